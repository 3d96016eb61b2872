/*
 * Builds an alert dialog for one development from three strings that newInstance passes as
 * arguments. onCreateDialog inflates the description and image layout and starts the Picasso load.
 * It then wraps the view in an AlertDialog whose title is the name.
 */
package com.valvoria.rtmsummit.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvoria.rtmsummit.R;

/**
 * Shows one customer development: its name as the title, its image and its description.
 */
public class DevelopmentDialogFragment extends DialogFragment {

	private static final String ARG_NAME = "development_name";
	private static final String ARG_DESCRIPTION = "development_description";
	private static final String ARG_IMAGE_URL = "development_image_url";

	public static DevelopmentDialogFragment newInstance(String name, String description, String imageUrl) {
		final DevelopmentDialogFragment fragment = new DevelopmentDialogFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		args.putString(ARG_DESCRIPTION, description);
		args.putString(ARG_IMAGE_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.development_dialog_fragment, null);
		final TextView tvDescription = (TextView) view.findViewById(R.id.tv_development_description);
		final ImageView ivImage = (ImageView) view.findViewById(R.id.iv_development_image);

		tvDescription.setText(args.getString(ARG_DESCRIPTION));

		// Only http URLs are loaded, as everywhere else the visit images are shown.
		final String imageUrl = args.getString(ARG_IMAGE_URL);
		if (imageUrl != null && imageUrl.startsWith("http://")) {
			// fit() scales to the ImageView's laid-out size, so the load waits until the view is
			// measured; centerInside keeps the whole image visible.
			Picasso.with(getActivity()).load(imageUrl).fit().centerInside().into(ivImage);
		}

		// The OK button has a null listener, so it only closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_NAME))
				.setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
