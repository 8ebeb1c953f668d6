package ch.synolor.colorblindcheck.service;

import android.os.AsyncTask;

import ch.synolor.colorblindcheck.BuildConfig;
import ch.synolor.colorblindcheck.BuildType;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.Installation;

import java.util.List;

/**
 * Registers/updates/commit installation and checks data on the backend server
 *
 */
public class RegistrationTask extends AsyncTask<String, Boolean, Boolean> {

    /**
     * Stops at the first failed check and returns false, so later checks are not tried in that
     * run. With no checks it returns true.
     */
    private boolean uploadChecks() {
        CheckService checkService = new CheckService();
        for (Check check : (List<Check>) Check.findUnsynced()) {
            if (!checkService.uploadCheck(check)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return processCommand(params);
    }

    protected Boolean processCommand(final String... params) {
        Boolean result;
        InstallationService installationService = new InstallationService();
        // params[0] must be present: execute() with no arguments throws on the index, and an
        // unknown command returns false.
        switch (params[0]) {
            case "REGISTER":
                if (!installationService.createInstallation()) {
                    result = false;
                    break;
                }
                result = uploadChecks();
                break;
            case "UPDATE":
                // UPDATE falls back to creation only for an installation that was never
                // registered; a failed update of a registered one returns false.
                if (installationService.updateInstallation()) {
                    result = true;
                    break;
                }
                result = Installation.getInstance().isUuidMissing() && installationService.createInstallation();
                break;
            // COMMIT tries the upload first; only if that fails for an installation that was never
            // registered does it create the installation and try the whole upload once more.
            case "COMMIT":
                if (uploadChecks()) {
                    result = true;
                    break;
                }

                if (Installation.getInstance().isUuidSet() || !installationService.createInstallation()) {
                    result = false;
                    break;
                }

                result = uploadChecks();
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * An AsyncTask can be executed only once, so each call needs a new RegistrationTask. TESTING
     * builds never send anything.
     */
    public void register() {
        if (BuildConfig.environment != BuildType.TESTING) {
            this.execute("REGISTER");
        }
    }

    public void update() {
        if (BuildConfig.environment != BuildType.TESTING) {
            this.execute("UPDATE");
        }
    }

    public void commit() {
        if (BuildConfig.environment != BuildType.TESTING) {
            this.execute("COMMIT");
        }
    }
}
