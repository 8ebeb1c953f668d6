/*
 * Builds and shows an informational alert from a title resource and a message resource. The
 * message sits in a TextView whose links respond to taps. An optional positive-button listener
 * must be set before show(), because show() reads it while building the dialog.
 */
package ch.synolor.colorblindcheck.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class InfoDialog {

    private int titleResId;
    private int messageResId;
    private Activity activity;
    private DialogInterface.OnClickListener positiveListener;

    public InfoDialog(final int titleResId, final int messageResId, final Activity activity) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.activity = activity;
        // Stays null until setPositiveListener is called; with a null listener the yes button only
        // closes the dialog.
        this.positiveListener = null;
    }

    public void show() {

        final TextView message = new TextView(this.activity);
        message.setText(this.messageResId);
        // Without a link movement method, links in the message text would not react to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setPadding(20, 10, 10, 10);

        // show a message
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                .setTitle(this.titleResId)
                .setView(message)
                .setPositiveButton(android.R.string.yes, this.positiveListener)
                .setIcon(android.R.drawable.ic_dialog_info);

        builder.show();
    }

    public void setPositiveListener(final DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }
}
