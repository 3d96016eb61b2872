/*
 * Presents the privacy text in a modal alert dialog with a single accept button. Clicking that
 * button records the acceptance through Utils.
 */
package com.valvoria.rtmsummit.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.util.Utils;

/**
 * Shows the privacy policy. It cannot be dismissed without accepting; accepting marks the policy
 * as read, so EventsActivity does not show it again.
 */
public class PrivacyDialogFragment extends DialogFragment {

	/**
	 * The framework needs this empty public constructor to re-create the fragment.
	 */
	public PrivacyDialogFragment() {

	}

	public static PrivacyDialogFragment newInstance() {
		return new PrivacyDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Called on the DialogFragment rather than the builder, because the fragment owns the
		// dialog and controls back-button and outside-touch dismissal.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.home_privacy_title)
				.setMessage(R.string.home_privacy_text)
				.setPositiveButton(R.string.home_privacy_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.setUserReadPrivacyPolicy(getActivity(), true);
					}
				})
				.create();
	}
}
