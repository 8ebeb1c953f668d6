/*
 * Reacts to edits of the installation name preference. It marks the installation dirty, starts a
 * background update when syncing is on, and refreshes the preference title with the new name.
 */
package ch.synolor.colorblindcheck.activity.common;

import android.preference.Preference;

import ch.synolor.colorblindcheck.model.Installation;
import ch.synolor.colorblindcheck.service.RegistrationTask;

class InstallationNameChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment fragment;

    InstallationNameChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Update installation over api
        Installation.getInstance().setDirtyFlag(true);
        // The dirty flag is set even when syncing is off. The installation stays marked as changed
        // until a create or update succeeds, which clears the flag.
        if (Installation.getInstance().isSyncEnabled()) {
            // Update installation
            final RegistrationTask registrationTask = new RegistrationTask();
            registrationTask.update();
        }

        // Update title
        this.fragment.updateInstallationTitle((String) newValue);

        return true; // update the preference
    }
}
