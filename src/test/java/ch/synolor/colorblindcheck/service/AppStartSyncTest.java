/*
 * Runs the app's start-up code against a local BackendStub. setUp points the backend.url property
 * at the stub and makes async tasks run inline; tearDown stops the stub and clears the property.
 * The two tests cover a first start that registers the installation and uploads an unsent check,
 * and a start after a stored app version change that updates the installation and commits the
 * check.
 */
package ch.synolor.colorblindcheck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.preference.PreferenceManager;

import backend.BackendStub;
import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.Installation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * ColorBlindCheckApp.onCreate run again, as a new process start would; its RegistrationTasks run
 * at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartSyncTest {

    private final BackendStub stub = new BackendStub(0);
    private Application app;

    @Before
    public void setUp() {
        AppFixture.reset();
        ColorBlindCheckApp.setMode(AppMode.Normal);
        app = RuntimeEnvironment.getApplication();
        stub.start();
        // The backend address comes from this system property, so every request goes to the stub.
        System.setProperty("backend.url", stub.getBaseUrl());
        // Running each task at once means the stub's counters are final as soon as onCreate
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void startRegistersAndUploadsUnsentCheck() {
        // A backend id of -1 marks the check as not yet sent.
        RegistrationTaskTest.storeCheck(-1);

        app.onCreate();
        assertEquals(1, stub.getInstallationCount());
        assertEquals(1, stub.getCheckCount());
        assertFalse(Check.hasUnsynced());
    }

    @Test
    public void startAfterVersionChangeUpdatesAndCommits() {
        // Registering first means the installation already exists on the backend, so the start-up
        // must update it rather than create another one.
        new RegistrationTask().processCommand("REGISTER");
        // A stored app version that differs from the running one is what triggers the update on
        // start-up.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("const_installation_appversion", "0.6.0").commit();
        RegistrationTaskTest.storeCheck(-1);

        app.onCreate();
        assertEquals(1, stub.getUpdateCount());
        assertEquals(1, stub.getInstallationCount());
        assertEquals(1, stub.getCheckCount());
        assertFalse(Installation.getInstance().isDirty());
        assertFalse(Check.hasUnsynced());
    }
}
