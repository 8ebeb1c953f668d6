/*
 * Sends one JSON request to the backend and keeps the response body for later parsing. send()
 * returns false without any request in testing builds or with no connected network. It also
 * returns false when the status differs from the expected code or any I/O fails. A true result
 * means the body was read in full, so getResponseJson() is meant to follow a successful send on
 * the same instance.
 */
package ch.synolor.colorblindcheck.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ch.synolor.colorblindcheck.BuildConfig;
import ch.synolor.colorblindcheck.BuildType;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BackendClient {
    /**
     * Null until a send reads a response; each read starts a new builder and replaces the previous
     * body.
     */
    private StringBuilder responseBody;

    public Boolean send(final URL url, final String method, final String data, final int expectedCode) {

        if (BuildConfig.environment == BuildType.TESTING) {
            return false;
        }

        final ConnectivityManager connManager = (ConnectivityManager) ColorBlindCheckApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // No active network gives null, and a known but unconnected network is treated the same
        // way, so offline calls fail fast with false.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream, because every request here writes a
            // body, PUT included.
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/vnd.colorblindcheck; v=1");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestMethod(method);

            final OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // getResponseCode waits for the reply. For example, an update that expects 204 but
            // gets 200 counts as a failure, even though 200 is a success status.
            if (connection.getResponseCode() != expectedCode) {
                Log.i("ColorBlindCheck.service", "Backend service returned unsuccessfully: " + Integer.toString(connection.getResponseCode()) + " - " + connection.getResponseMessage());
                return false;
            }

            // read response
            final InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            final BufferedReader responseBuffer = new BufferedReader(isr);
            // A fresh builder per response keeps text from piling up across calls. Each line gets
            // its newline back because readLine strips it.
            this.responseBody = new StringBuilder();
            String inputLine;
            while ((inputLine = responseBuffer.readLine()) != null) {
                this.responseBody.append(inputLine).append("\n");
            }
            responseBuffer.close();

        } catch (IOException e) {
            Log.i("ColorBlindCheck.service", "Backend service could not be created ");
            return false;
        } finally {
            // Closing the connection also ends a writer or reader left open by a failed call.
            if (connection != null) {
                connection.disconnect();
            }
        }

        Log.i("ColorBlindCheck.service", "Backend service returned successfully");
        return true;
    }

    /**
     * The system property backend.url points the client at another backend, such as a local one.
     */
    public String getBaseUrl() {
        // Callers append a path such as "checks" directly, so the base must end with a slash.
        return System.getProperty("backend.url", "https://backend.example/api/");
    }

    public JSONObject getResponseJson() throws JSONException {
        // Thrown when no send on this instance has read a response yet.
        if (this.responseBody == null) {
            throw new IllegalStateException("No response available");
        }
        final JSONTokener tokener = new JSONTokener(this.responseBody.toString());
        return new JSONObject(tokener);
    }
}
