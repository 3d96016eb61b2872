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
		// Returns the dialog passed to setDialog. A fragment restored after recreation has none, so
		// it then shows nothing instead of failing on a null dialog.
		if (mDialog == null) {
			setShowsDialog(false);
		}
		return mDialog;
	}

}
