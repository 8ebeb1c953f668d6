/*
 * Tests RegistrationTask.processCommand with the REGISTER, UPDATE and COMMIT commands against a
 * local BackendStub. setUp points the backend.url property at the stub, and tearDown stops the
 * stub and clears the property. Each test checks the installation's id, UUID and dirty flag,
 * whether stored checks are still unsent, and the stub's counters. The last test covers a wrong
 * status, no active network and a stopped backend. storeCheck is shared with AppStartSyncTest.
 */
package ch.synolor.colorblindcheck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import backend.BackendStub;
import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.Installation;

import java.net.URL;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTaskTest {

    private final BackendStub stub = new BackendStub(0);
    private Installation installation;

    @Before
    public void setUp() {
        AppFixture.reset();
        ColorBlindCheckApp.setMode(AppMode.Normal);
        installation = Installation.getInstance();
        stub.start();
        System.setProperty("backend.url", stub.getBaseUrl());
    }

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("backend.url");
    }

    /**
     * Saves a check with score 42 and a 61 s duration. A backendId of -1 leaves it unsent; any
     * other id marks it as already on the backend.
     */
    static Check storeCheck(int backendId) {
        Check check = Check.start();
        check.setScore(42);
        check.setDuration(new Date(61000));
        check.setBackendId(backendId);
        check.saveAll();
        return check;
    }

    /**
     * Each call uses a fresh task on the test thread and returns whether the command succeeded.
     */
    private static boolean run(String command) {
        return new RegistrationTask().processCommand(command);
    }

    @Test
    public void registerStoresIdsAndUploadsCheck() {
        storeCheck(-1);

        assertTrue(run("REGISTER"));
        // The stub hands out id 1 for the first installation and id 1 for the first check.
        assertEquals(1, installation.getId());
        assertTrue(installation.isUuidSet());
        assertFalse(installation.isDirty());
        assertEquals(1, stub.getCheckCount());
        assertFalse(Check.hasUnsynced());
        assertEquals(1, Check.findLast().getBackendId());
    }

    @Test
    public void updateCreatesNewInstallationThenSendsNameChange() {
        // Never created: UPDATE falls back to creating it.
        assertTrue(run("UPDATE"));
        assertEquals(1, stub.getInstallationCount());
        // The fallback creates the installation, so no update request is counted.
        assertEquals(0, stub.getUpdateCount());
        assertTrue(installation.isUuidSet());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_installationname", "Kitchen").commit();
        // The installation is marked dirty after the name change, so the next UPDATE sends it.
        installation.setDirtyFlag(true);
        assertTrue(run("UPDATE"));
        assertEquals(1, stub.getUpdateCount());
        assertEquals(1, stub.getInstallationCount());
        assertFalse(installation.isDirty());
    }

    @Test
    public void commitSendsOnlyUnsyncedChecksAndCreatesUnregisteredInstallation() {
        // Never registered: the first upload is not tried, so the installation is created and
        // the upload tried once more.
        storeCheck(77);
        storeCheck(-1);

        assertTrue(run("COMMIT"));
        assertEquals(1, stub.getInstallationCount());
        assertEquals(1, stub.getCheckCount());
        assertFalse(Check.hasUnsynced());
        // The last stored check is the one that was sent, and it now holds the stub's id 1.
        assertEquals(1, Check.findLast().getBackendId());
    }

    @Test
    public void failuresReturnFalseAndKeepChecksUnsent() throws Exception {
        storeCheck(-1);
        String base = stub.getBaseUrl();

        // Wrong status: every path under this base answers 404.
        System.setProperty("backend.url", base + "missing/");
        assertFalse(run("REGISTER"));
        BackendClient client = new BackendClient();
        // A 404 where 201 is expected makes send return false; no response JSON is kept
        // afterwards, so reading it throws.
        assertFalse(client.send(new URL(base + "missing/installations"), "POST", "{}", 201));
        assertThrows(IllegalStateException.class, client::getResponseJson);

        // No active network: nothing is tried.
        System.setProperty("backend.url", base);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the next case.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(run("REGISTER"));
        assertEquals(0, stub.getInstallationCount());

        // Backend down.
        shadowOf(cm).setActiveNetworkInfo(up);
        // With the stub stopped, the request cannot connect and REGISTER fails.
        stub.stop();
        assertFalse(run("REGISTER"));

        // After all three failures the installation still has no UUID and the check is still
        // unsent.
        assertTrue(installation.isUuidMissing());
        assertTrue(Check.hasUnsynced());
    }
}
