/*
 * Keeps installation data (id, uuid, dirty flag, gpu, app version) in the default
 * SharedPreferences and builds the JSON sent for it. The single instance is created when the class
 * loads, so the application context from ColorBlindCheckApp must be available by then. All setters
 * share one editor and apply each change at once. Unset string values fall back to the
 * misc_not_set resource text, which the uuid and name checks compare against.
 */
package ch.synolor.colorblindcheck.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles installation related settings
 */
public class Installation {

	private static Installation instance = new Installation();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private Installation() {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext());
		this.editor = this.prefs.edit();
	}

	public static Installation getInstance() {
		return instance;
	}

	public void setId(int id) {
		this.editor.putInt("const_installation_id", id);
		// apply writes to disk in the background, but the new value is readable from prefs right
		// away.
		this.editor.apply();
	}

    public void setUuid(String uuid) {
        this.editor.putString("const_installation_uuid", uuid);
        this.editor.apply();
    }

	public void setDirtyFlag(boolean flag) {
		this.editor.putBoolean("const_installation_dirtyflag", flag);
		this.editor.apply();
	}

	public void setGpu(String gpu) {
		this.editor.putString("const_installation_gpu", gpu);
		this.editor.apply();
	}

	/**
	 * Checks if uuid is missing.
	 * @return True if the UUID is not yet set
	 */
	public boolean isUuidMissing() {
		// The uuid counts as missing while it equals the fallback text that getUuid returns.
		return getUuid().equals(getUnsetText());
	}

	/**
	 * Checks if uuid is set.
	 * @return True if the UUID is set
	 */
	public boolean isUuidSet() {
		return !isUuidMissing();
	}

	public boolean isVersionOutdated() {
		// Compares the stored version with the hard-coded string written by saveAppVersion; a
		// version never saved reads as the unset text, so it counts as outdated.
		return !getAppVersion().equals("0.7.0-1602051918");
	}

	public String getUuid() {
        return this.prefs.getString("const_installation_uuid", getUnsetText());
    }

	public String getName() {
        return this.prefs.getString("pref_installationname", getUnsetText());
    }

	public String getAppVersion() {
		return this.prefs.getString("const_installation_appversion", getUnsetText());
	}

	/**
	 * Saves the current version number.
	 */
	public void saveAppVersion() {
		this.editor.putString("const_installation_appversion", "0.7.0-1602051918");
		this.editor.apply();
	}

	public boolean isDirty() {
		// Defaults to true, so an installation that never stored the flag is treated as dirty.
		return this.prefs.getBoolean("const_installation_dirtyflag", true);
	}

	public boolean isSyncEnabled() {
		// The sync switch of the settings screen, on by default.
		return this.prefs.getBoolean("pref_sync", true);
	}

	public int getId() {
		// 0 when no id was ever stored.
		return this.prefs.getInt("const_installation_id", 0);
	}

	public String getGpu() {
		return this.prefs.getString("const_installation_gpu", getUnsetText());
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Example: manufacturer "abc" with model "abc Z9" gives "Abc Z9"; manufacturer "abc" with
		// model "Z9" gives "Abc Z9" as well. The prefix test is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Build JSON representation of installation
	 * @return JSON object
	 */
	public JSONObject toJson() throws JSONException {
		// Storing the current version first means isVersionOutdated returns false after any call
		// to this method.
		saveAppVersion();
		JSONObject result = new JSONObject();
		result.accumulate("device", getDeviceName());
		result.accumulate("appversion", getAppVersion());
		result.accumulate("gpu", getGpu());

		// name and uuid are sent only when set; device, appversion and gpu are always sent, gpu
		// possibly as the unset text.
		if(hasName()) {
            result.accumulate("name", getName());
        }
		if(hasUuidSet()) {
            result.accumulate("uuid", getUuid());
        }

		JSONObject main = new JSONObject();
		main.accumulate("installation", result);
		return main;
	}

	/**
	 * Just returns the uuid.
	 * @return JSON object
	 * @throws JSONException
	 */
	public JSONObject toUuidJson() throws JSONException {
		JSONObject result = new JSONObject();
		// Sends the uuid even when it still equals the unset text.
		result.accumulate("uuid", getUuid());
		JSONObject main = new JSONObject();
		main.accumulate("installation", result);
		return main;
	}

    private boolean hasUuidSet() {
        return !getUuid().equals(getUnsetText());
    }

	private boolean hasName() {
		return !getName().equals(getUnsetText());
	}

    private String getUnsetText() {
        return ColorBlindCheckApp.getContext().getString(R.string.misc_not_set);
    }

    private String capitalize(String strIn) {
		char first;
		// null or empty input returns an empty string, and input already starting with an
		// uppercase letter is returned unchanged.
		if(strIn != null && strIn.length() != 0) {
			first = strIn.charAt(0);
			if(Character.isUpperCase(first)) {
				return strIn;
			}
		} else {
			return "";
		}
		return Character.toUpperCase(first) + strIn.substring(1);
	}

}
