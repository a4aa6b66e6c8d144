/*
 * Shows a support prompt with three choices: Rate opens this app's store page through a market:
 * URI, More App opens a web page, and Later only closes the dialog.
 */
package com.WelbeLor.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.WelbeLor.R;

public class AlertDialogUtilVC {

	/**
	 * Used both to build the dialog and to start the view activities from the button listeners, so
	 * it must stay valid while the dialog is shown.
	 */
	private Context mContext;

	public AlertDialogUtilVC(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void set5Star() {
		final Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.icon)
				.setTitle("How to Support?")
				.setMessage(
						"Give me 5 Stars;\nShare with friends;\nTell me problems;")
				.setPositiveButton("Rate",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The package name is read from the stored context at click time,
								// so the store page opened is that of the running app.
								Intent it = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ mContext.getPackageName()));
								mContext.startActivity(it);
							}
						})
				.setNeutralButton("More App",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://moreapps.example"));
								mContext.startActivity(it);
							}
						})
				.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}//end of set5Star

}
