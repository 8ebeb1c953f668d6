/*
 * Calls refresh on its MainActivity for any dialog button; the dialog and which arguments are
 * ignored.
 */
package ch.synolor.colorblindcheck.activity;

import android.content.DialogInterface;

class MainDialogDismissListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;
	
	MainDialogDismissListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.refresh();
	}

}
