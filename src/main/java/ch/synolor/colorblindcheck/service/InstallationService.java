/*
 * Registers the shared installation with the backend or pushes changes to it. Creating stores the
 * uuid and id that the backend returns; updating needs that uuid and puts the id in the resource
 * path. Each method clears the dirty flag only after the backend confirms the request, and leaves
 * it set on failure.
 */
package ch.synolor.colorblindcheck.service;

import android.util.Log;

import java.net.URL;

import org.json.JSONObject;

import ch.synolor.colorblindcheck.model.Installation;

public class InstallationService {
    public boolean createInstallation() {

        final BackendClient client = new BackendClient();

        final Installation installation = Installation.getInstance();
        Log.i("ColorBlindCheck.service", "Calling backend service: Installation.create");
        try {
            // Creation expects 201, and the reply carries the new uuid and an id sent as a string.
            if (client.send(new URL(client.getBaseUrl() + "installations"), "POST",
                    installation.toJson().toString(), 201)) {

                // get and set installation uuid
                final JSONObject installationJson = client.getResponseJson();
                // The uuid is stored before the id is parsed, so an unparsable id leaves the uuid
                // set and the call returns false.
                installation.setUuid(installationJson.getString("uuid"));
                installation.setId(Integer.parseInt(installationJson.getString("id")));

            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("ColorBlindCheck.service", e.toString());
            return false;
        }

        // installation created - mark it here
        installation.setDirtyFlag(false);
        return true;
    }

    public boolean updateInstallation() {

        final Installation installation = Installation.getInstance();

        // only update installation if it was created already before
        if (installation.isUuidMissing()) {
            // With no uuid there is nothing to update; RegistrationTask falls back to
            // createInstallation in that case.
            return false;
        }

        final BackendClient client = new BackendClient();

        Log.i("ColorBlindCheck.service", "Calling backend service: Installation.update");
        try {
            // For example, id 42 gives base + "installations/42", and the backend must answer 204.
            if (!client.send(new URL(client.getBaseUrl() + "installations/" +
                            Integer.toString(installation.getId())), "PUT",
                    installation.toJson().toString(), 204)) {
                return false;
            }
        } catch (Exception e) {
            Log.e("ColorBlindCheck.service", e.getLocalizedMessage());
            return false;
        }

        // installation updated - mark it here
        installation.setDirtyFlag(false);
        return true;
    }
}
