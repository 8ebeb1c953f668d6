/*
 * Uploads one check together with the installation it belongs to. On success it stores the
 * backend-assigned id on the check and saves it. It returns false without any request while the
 * installation has no uuid, and on any failure.
 */
package ch.synolor.colorblindcheck.service;

import android.util.Log;

import java.net.URL;

import org.json.JSONObject;

import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.Installation;

public class CheckService {
    public boolean uploadCheck(final Check check) {

        final Installation installation = Installation.getInstance();

        // only create check if installation was already created and uploaded
        if (installation.isUuidMissing()) {
            return false;
        }

        final BackendClient client = new BackendClient();

        Log.i("ColorBlindCheck.service", "Calling backend service: Check.create");

        try {
            final URL url = new URL(client.getBaseUrl() + "checks");
            final JSONObject payload = new JSONObject();
            // Each toJson result is wrapped under a key. The inner objects are taken out and
            // placed side by side in one payload: {"installation": ..., "check": ...}.
            payload.put("installation", installation.toJson().get("installation"));
            payload.put("check", check.toJson().get("check"));

            if (client.send(url, "POST", payload.toString(), 201)) {
                final JSONObject checkJson = client.getResponseJson();
                check.setBackendId(Integer.parseInt(checkJson.getString("id")));
                check.save();
                return true;
            }

        } catch (Exception e) {
            // Any exception, JSON or number-format errors in the reply included, is logged and
            // turned into false, and the check is then not saved with a backend id.
            Log.e("ColorBlindCheck.service", e.getLocalizedMessage());
        }
        return false;
    }
}
