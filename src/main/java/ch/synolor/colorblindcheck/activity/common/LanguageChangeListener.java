package ch.synolor.colorblindcheck.activity.common;

import android.preference.Preference;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;

class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    LanguageChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // remember that the language was changed
        ColorBlindCheckApp.languageChanged = true;

        // recreate activity to change language
        this.fragment.getActivity().recreate();

        // The value is saved after this listener returns, so the recreated activity may start
        // before the new language is stored.
        return true; // update the preference
    }
}
