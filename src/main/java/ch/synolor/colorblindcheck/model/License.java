/*
 * Reports the license level from shared preferences, "private" unless another value is stored;
 * each getInstance call makes a new object that holds no state.
 */
package ch.synolor.colorblindcheck.model;

import android.preference.PreferenceManager;

import ch.synolor.colorblindcheck.BuildConfig;
import ch.synolor.colorblindcheck.BuildType;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;

public class License {
	
	private License() { }

	public String getLicense() {
        // Outside production builds, the pref_edition setting forces "family" regardless of the
        // stored license.
        if (BuildConfig.environment != BuildType.PRODUCTION && PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext()).getBoolean("pref_edition", false)) {
            return "family";
        }
		return PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext()).getString("const_license", "private");
	}
	
	public static License getInstance() {
		return new License();
	}

}
