/*
 * Holds process-wide static state for the app: the current check, mode, result, language and the
 * application context. It also prepares the app when the process starts. onCreate stores the
 * context, initializes ActiveAndroid with the Check and ColorResult models, starts registration
 * sync tasks, resets the result to NOTSET and applies the language preference. getContext and
 * applyLanguage read the context that onCreate stores, so onCreate must run first. Analytics
 * trackers are created on first request and cached per TrackerType.
 */
package ch.synolor.colorblindcheck;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.ColorResult;
import ch.synolor.colorblindcheck.model.Installation;
import ch.synolor.colorblindcheck.service.RegistrationTask;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

public class ColorBlindCheckApp extends Application {

    private static Check colorRecord;

    public static boolean languageChanged = false;

    private static AppState result;

    private static String language;

    private static AppMode mode;

    /**
     * Returns null until onCreate has stored the application context.
     */
    public static Context getContext() {
        return context;
    }

    public static void setColorRecord(Check colorRecord) {
        ColorBlindCheckApp.colorRecord = colorRecord;
    }

    public static void setMode(AppMode mode) {
        ColorBlindCheckApp.mode = mode;
    }

    public static void setResult(AppState result) {
        ColorBlindCheckApp.result = result;
    }

    public static AppMode getMode() {
        return mode;
    }

    public static Check getColorRecord() {
        return colorRecord;
    }

    public static AppState getResult() {
        return result;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * An empty preference applies the system locale. Requires onCreate to have set the context.
     */
    public static void applyLanguage() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext());
        String locLanguage = preferences.getString("pref_language", "");

        Locale locale = locLanguage.isEmpty()
                ? Resources.getSystem().getConfiguration().locale : new Locale(locLanguage);
        // Only the language code of the chosen locale is kept in this field.
        language = locale.getLanguage();
        // Setting the JVM default and the resource configuration makes later resource lookups
        // follow the chosen locale.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(config, null);
    }

    private static Context context;

    private HashMap trackers = new HashMap();

    public synchronized Tracker getTracker(TrackerType trackerId) {
        // One tracker per type is built on first request; every type other than APP_TRACKER uses
        // the global tracker configuration.
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            }
            else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);

        }
        return (Tracker) trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        com.activeandroid.Configuration.Builder builder = new com.activeandroid.Configuration.Builder(this);
        builder.addModelClasses(Check.class);
        builder.addModelClasses(ColorResult.class);

        ActiveAndroid.initialize(builder.create());

        // An outdated version on a registered installation marks it dirty, and a dirty registered
        // installation sends an update.
        Installation installation = Installation.getInstance();
        if (installation.isUuidSet()) {
            if (installation.isVersionOutdated()) {
                installation.setDirtyFlag(true);
            }

            // Update registration
            if (installation.isDirty()) {
                new RegistrationTask().update();
            }
        }

        // Unsynced checks are committed when the installation already has a UUID; otherwise
        // registration is started instead.
        if (Check.hasUnsynced()) {
            if (installation.isUuidSet()) {
                new RegistrationTask().commit();
            }
            else {
                new RegistrationTask().register();
            }
        }

        result = AppState.NOTSET;

        // Runs after the context field is set, because applyLanguage reads it.
        applyLanguage();
    }
}
