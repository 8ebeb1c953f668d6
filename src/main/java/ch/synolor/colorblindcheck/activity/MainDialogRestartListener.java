/*
 * Dialog button listener that calls refresh on the MainActivity it was built with, whichever
 * button was pressed.
 */
package ch.synolor.colorblindcheck.activity;

import android.content.DialogInterface;

class MainDialogRestartListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;
	
	MainDialogRestartListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.refresh();
	}

}
