package com.calvidex.cloudtools.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

	private Dialog mDialog = null;

	public ErrorDialogFragment() {
		super();
	}

	public void setDialog(Dialog dialog) {
		this.mDialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns the dialog passed to setDialog, or null if none was set on this instance.
		return mDialog;
	}

}
