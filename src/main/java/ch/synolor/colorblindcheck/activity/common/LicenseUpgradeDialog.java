/*
 * Shows an alert that offers a license upgrade. The title has two lines joined from two string
 * resources, and the message has tappable links. Both buttons are created with null listeners, so
 * each only closes the dialog.
 */
package ch.synolor.colorblindcheck.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import ch.synolor.colorblindcheck.R;

public class LicenseUpgradeDialog {

    private Activity activity;

    public LicenseUpgradeDialog(final Activity activity) {
        this.activity = activity;
    }

    public void show() {

        final TextView message = new TextView(this.activity);
        message.setText(R.string.information_license_upgrade_text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setPadding(20, 10, 10, 10);

        String title = this.activity.getResources().getString(R.string.information_license_upgrade);
        // The newline puts the second resource string on its own title line.
        title += "\n";
        title += this.activity.getResources().getString(R.string.information_license_family);

        // show a message
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                .setTitle(title)
                .setView(message)
                .setPositiveButton(R.string.information_license_upgrade, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setIcon(android.R.drawable.ic_dialog_dialer);

        builder.show();
    }
}
