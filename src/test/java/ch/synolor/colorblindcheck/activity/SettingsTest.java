/*
 * Robolectric tests for the settings, information and help screens, each opened from a main-screen
 * menu item by the open helper. setUp resets the app and stores the installation name "Lab", which
 * both tests read back. The first test changes the name through the preference's change listener.
 * It checks the title, the installation's dirty flag and how many registration tasks are queued
 * with sync on and off. The second test checks the information fields and the licence upgrade
 * dialog for a private and a family licence, then finds the help text.
 */
package ch.synolor.colorblindcheck.activity;

import static ch.synolor.colorblindcheck.activity.MainActivityTest.idle;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.next;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.prefs;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.model.Installation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppFixture.reset();
        // commit writes synchronously, so the name is stored before any screen reads it.
        prefs().edit().putString("pref_installationname", "Lab").commit();
    }

    /**
     * Clicks the menu item on a fresh main screen, then builds the target screen from the intent
     * that the main screen started.
     */
    private static <T extends Activity> T open(int menuItem, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        return Robolectric.buildActivity(cls, next(main, cls)).setup().get();
    }

    @Test
    public void nameChangeUpdatesTitleAndInstallation() {
        // The dirty flag starts out false, so the later isDirty check can only pass because of the
        // name change.
        prefs().edit().putBoolean("const_installation_dirtyflag", false).commit();
        // registration tasks are only collected, never run
        List<Runnable> tasks = new ArrayList<>();
        // Async tasks are added to the list instead of running, so the list size counts the
        // registrations started.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        SettingsActivity settings = open(R.id.action_settings, SettingsActivity.class);
        // The settings screen puts its preference fragment in the content view.
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // Opening settings has stored the defaults: sync on, touch feedback off, and no edition
        // preference.
        assertTrue(prefs().getBoolean("pref_sync", false));
        assertFalse(prefs().getBoolean("pref_touchfeedback", true));
        assertNull(f.findPreference("pref_edition"));

        Preference name = f.findPreference("pref_installationname");
        assertEquals("Installation name: Lab", name.getTitle().toString());
        // The listener is called directly; returning true means the new value is accepted.
        assertTrue(name.getOnPreferenceChangeListener().onPreferenceChange(name, "Kitchen"));
        assertEquals("Installation name: Kitchen", name.getTitle().toString());
        assertTrue(Installation.getInstance().isDirty());
        // With sync on, the name change queues exactly one registration task.
        assertEquals(1, tasks.size());

        // without sync nothing goes to the backend; a blank name gives the plain title
        ((CheckBoxPreference) f.findPreference("pref_sync")).setChecked(false);
        // A blank name gives the plain title. With sync now off, no second task is queued, so the
        // count stays at 1.
        name.getOnPreferenceChangeListener().onPreferenceChange(name, " ");
        assertEquals("Installation name", name.getTitle().toString());
        assertEquals(1, tasks.size());
    }

    @Test
    public void informationShowsInstallationAndUpgradeOnlyWhenPrivate() {
        InformationActivity info = open(R.id.action_information, InformationActivity.class);
        assertEquals(Installation.getInstance().getDeviceName(), text(info, R.id.information_device));
        assertEquals("Lab", text(info, R.id.information_name));
        assertEquals("Private", text(info, R.id.information_license));
        // No registration ran, so no UUID is stored.
        assertEquals("not set", text(info, R.id.information_uuid));
        assertEquals("0.7.0-1602051918", text(info, R.id.information_version));
        // With the "Private" licence the licence row is clickable, and the click opens the upgrade
        // dialog titled "Upgrade\nFamily".
        View licence = info.findViewById(R.id.part_license);
        assertTrue(licence.isClickable());
        licence.performClick();
        idle();
        assertEquals("Upgrade\nFamily",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Once the stored licence is "family", the row shows Family and is no longer clickable.
        prefs().edit().putString("const_license", "family").commit();
        info = open(R.id.action_information, InformationActivity.class);
        assertEquals("Family", text(info, R.id.information_license));
        assertFalse(info.findViewById(R.id.part_license).isClickable());

        HelpActivity help = open(R.id.action_help, HelpActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole help window for views showing this text; exactly one must match.
        help.getWindow().getDecorView().findViewsWithText(found, "How the check works",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
