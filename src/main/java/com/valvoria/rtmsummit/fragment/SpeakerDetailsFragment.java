/*
 * Displays the details of one speaker. newInstance packs the eight strings into the fragment's
 * arguments Bundle under the KEY_ constants, and onCreateView reads them back when it builds the
 * view, so the values also come back when the framework re-creates the fragment from its
 * arguments. Each text field goes through setText, which hides empty fields. Picasso loads the
 * picture asynchronously, and only when a URL is present.
 */
package com.valvoria.rtmsummit.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvoria.rtmsummit.R;

/**
 * One speaker: name, position, company, CV, picture, twitter, email and linkedin, as handed over
 * by the session or speaker list.
 */
public class SpeakerDetailsFragment extends Fragment {

    /**
     * These Bundle keys are shared by newInstance and onCreateView; a key changed in only one of
     * them would leave that field null and therefore hidden.
     */
    private static final String KEY_NAME = "speaker_name";
    private static final String KEY_POSITION = "speaker_position";
    private static final String KEY_COMPANY = "speaker_company";
    private static final String KEY_CV = "speaker_cv";
    private static final String KEY_IMAGE_URL = "speaker_picture";
    private static final String KEY_TWITTER = "speaker_twitter";
    private static final String KEY_EMAIL = "speaker_email";
    private static final String KEY_LINKEDIN = "speaker_linkedin";

    /**
     * The framework re-creates fragments through this public no-argument constructor, so all data
     * has to travel in the arguments set by newInstance.
     */
    public SpeakerDetailsFragment() {

    }

    public static final SpeakerDetailsFragment newInstance(String name, String position, String company, String cv,
                                                           String imageUrl, String twitter, String email,
                                                           String linkedIn) {
        SpeakerDetailsFragment f = new SpeakerDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_NAME, name);
        arguments.putString(KEY_POSITION, position);
        arguments.putString(KEY_COMPANY, company);
        arguments.putString(KEY_CV, cv);
        arguments.putString(KEY_IMAGE_URL, imageUrl);
        arguments.putString(KEY_TWITTER, twitter);
        arguments.putString(KEY_EMAIL, email);
        arguments.putString(KEY_LINKEDIN, linkedIn);
        f.setArguments(arguments);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_speaker_details, container, false);

        Bundle arguments = getArguments();

        setText(v, R.id.tv_speaker_name, arguments.getString(KEY_NAME));
        setText(v, R.id.tv_speaker_position, arguments.getString(KEY_POSITION));
        setText(v, R.id.tv_speaker_company, arguments.getString(KEY_COMPANY));
        setText(v, R.id.tv_speaker_cv, arguments.getString(KEY_CV));
        setText(v, R.id.tv_speaker_twitter, arguments.getString(KEY_TWITTER));
        setText(v, R.id.tv_speaker_email, arguments.getString(KEY_EMAIL));
        setText(v, R.id.tv_speaker_linkedin, arguments.getString(KEY_LINKEDIN));

        // Picasso rejects an empty path, so a speaker without a picture shows no picture.
        String imageUrl = arguments.getString(KEY_IMAGE_URL);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView ivPicture = (ImageView) v.findViewById(R.id.iv_speaker_picture);
            Picasso.with(getActivity()).load(imageUrl).into(ivPicture);
        }

        return v;
    }

    /**
     * An empty value hides its line.
     */
    private void setText(View v, int id, String text) {
        // The id must name a TextView in fragment_speaker_details. TextUtils.isEmpty treats null
        // and "" alike, so a field passed as null to newInstance ends up GONE.
        TextView tv = (TextView) v.findViewById(id);
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
