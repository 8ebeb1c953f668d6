/*
 * Loads the preference screen from XML and shows the installation name in that preference's title.
 * A change listener keeps the title current, and another listener reacts to a language change. In
 * production builds the fast-check and edition options are removed from the screen.
 */
package ch.synolor.colorblindcheck.activity.common;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ch.synolor.colorblindcheck.BuildConfig;
import ch.synolor.colorblindcheck.BuildType;
import ch.synolor.colorblindcheck.R;

/**
 * A fragment containing the settings preferences
 *
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * With no argument the stored preference text is used; with one or more arguments the first
     * one wins. This lets onCreate show the saved name, while the change listener passes the new
     * value, which is not yet stored while onPreferenceChange runs.
     */
    final void updateInstallationTitle(final String... newValue) {

        final EditTextPreference editTextPreference = (EditTextPreference) findPreference("pref_installationname");

        String name;
        if (newValue.length == 0) {
            name = editTextPreference.getText();
        } else {
            name = newValue[0];
        }

        // A null, empty or blank name shows the bare title. Otherwise a name such as "Lab 2" gives
        // the title followed by ": Lab 2".
        if (name == null || name.trim().equals("")) {
            editTextPreference.setTitle(getString(R.string.pref_installationname));
        } else {
            editTextPreference.setTitle(getString(R.string.pref_installationname) + ": " + name);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        // Load title with name
        updateInstallationTitle();

        // Add a listener when installation name is changed
        final Preference installationNamePref = findPreference("pref_installationname");
        // findPreference returns null for a key that is not in the loaded XML, so these keys must
        // match the ones in R.xml.preferences.
        installationNamePref.setOnPreferenceChangeListener(new InstallationNameChangeListener(this));

        // Add listener for language change
        final Preference languagePref = findPreference("pref_language");
        languagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this));

        // Removal needs the preference objects found by key. The entries stay defined in the XML
        // and are only taken off the shown screen.
        if(BuildConfig.environment == BuildType.PRODUCTION) {
            final CheckBoxPreference fastCheckPref = (CheckBoxPreference) findPreference("pref_fastcheck");
            getPreferenceScreen().removePreference(fastCheckPref);

            final CheckBoxPreference editionPref = (CheckBoxPreference) findPreference("pref_edition");
            getPreferenceScreen().removePreference(editionPref);
        }
    }
}
