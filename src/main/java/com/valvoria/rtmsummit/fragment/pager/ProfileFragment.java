/*
 * Shows the current user's profile for one event as an editable form, and draws a QR code for that
 * user. Once the view exists, a CursorLoader queries the user rows for the event named in the
 * "event_id" argument. onLoadFinished fills the form from the first row, keeps that row's user id
 * and event id in fields, and encodes a URL built from the user id as a QR bitmap. The save button
 * reads the form on the UI thread, then an AsyncTask sends it with NetworkOperations.registerUser
 * and writes it to the local row. Saving uses the ids from the load, so it expects a load to have
 * found a row first.
 */
package com.valvoria.rtmsummit.fragment.pager;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.qr.BarcodeFormat;
import com.valvoria.rtmsummit.util.qr.QRCodeEncoder;
import com.valvoria.rtmsummit.util.qr.WriterException;

import java.io.IOException;

/**
 * The fragment is both the loader callback, passed to initLoader, and the click listener of the
 * save button.
 */
public class ProfileFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Set in onAttach and used for the dialog, font assets, system services and the content
     * resolver.
     */
    private Context mContext;
    private EditText etName, etLastName, etCompany, etPosition, etPhone, etPhonePrefix;
    private TextView tvEmail;
    private AppCompatSpinner spinnerCountry;
    private ImageView ivQRCode;
    /**
     * Built once in onAttach, shown while a save runs and cancelled in onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Taken from the "id_user" column, not from "user._id". It feeds the QR URL, the registerUser
     * call and the local update. It stays 0 until a load returns a row.
     */
    private long mUserId;
    /**
     * Taken from "fk_event_id" of the loaded row and passed to registerUser. It is null until a
     * load returns a row.
     */
    private String mEventId;

    /**
     * onLoadFinished looks up columns by name with getColumnIndexOrThrow, so each name it reads
     * must be in this projection or the lookup throws IllegalArgumentException.
     */
    private static final String[] COLS = new String[]{
        "user._id",
        "user_company",
        "user_email",
        "id_user",
        "user_name",
        "user_position",
        "fk_event_id",
        "user_last_name",
        "user_country",
        "user_phone",
        "user_phone_prefix",
    };

    /**
     * The framework recreates fragments through a public no-argument constructor, so state goes
     * through arguments instead.
     */
    public ProfileFragment() {

    }

    /**
     * The bundle must hold a String under "event_id". onCreateLoader reads it from the same
     * arguments without a null check.
     */
    public static final ProfileFragment newInstance(Bundle arguments) {

        ProfileFragment f = new ProfileFragment();

        f.setArguments(arguments);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;

        // setCancelable(false) keeps back presses from closing the dialog, so only onPostExecute
        // dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.loading_update_data));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.profile_fragment, container, false);

        etName = (EditText) v.findViewById(R.id.et_name);
        etLastName = (EditText) v.findViewById(R.id.et_last_name);
        tvEmail = (TextView) v.findViewById(R.id.tv_email);
        etCompany = (EditText) v.findViewById(R.id.et_company);
        etPosition = (EditText) v.findViewById(R.id.et_position);
        etPhonePrefix = (EditText) v.findViewById(R.id.et_phone_prefix);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        spinnerCountry = (AppCompatSpinner) v.findViewById(R.id.spinner_country);

        TextView tvProfileTitle = (TextView) v.findViewById(R.id.tv_registration_title);

        // The saved "user_country" value is a position in R.array.countries, not a country name.
        // Reordering that array changes which country each stored profile shows.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_profile_country,
                getResources().getStringArray(R.array.countries));
        spinnerCountry.setAdapter(arrayAdapter);

        Button btnSaveChanges = (Button) v.findViewById(R.id.btn_save_profile);
        btnSaveChanges.setOnClickListener(this);

        Typeface arialItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialItalic.ttf");
        Typeface arial = Typeface.createFromAsset(mContext.getAssets(), "fonts/Arial.ttf");

        etName.setTypeface(arialItalic);
        tvEmail.setTypeface(arialItalic);
        etCompany.setTypeface(arialItalic);
        etPosition.setTypeface(arialItalic);
        etLastName.setTypeface(arialItalic);
        tvProfileTitle.setTypeface(arialItalic);
        etPhonePrefix.setTypeface(arialItalic);
        etPhone.setTypeface(arialItalic);
        btnSaveChanges.setTypeface(arial);

        ivQRCode = (ImageView) v.findViewById(R.id.iv_qr_image);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loader id 0 receives the fragment arguments as its args. forceLoad asks the loader to
        // run its query now, even when initLoader hands back an existing loader.
        getLoaderManager().initLoader(0, getArguments(), this).forceLoad();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Only rows of the requested event match. No sort order is given, and onLoadFinished uses
        // just the first row.
        String where = "fk_event_id = " + args.getString("event_id");

        return new CursorLoader(mContext, EventtoContract.User.CONTENT_URI,
                COLS, where, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null or empty cursor leaves the form blank and keeps mUserId and mEventId at their
        // previous values (0 and null at first).
        if (cursor != null && cursor.moveToFirst()) {
            int eventIdIndex = cursor.getColumnIndexOrThrow("fk_event_id");
            int nameIndex = cursor.getColumnIndexOrThrow("user_name");
            int lastNameIndex = cursor.getColumnIndexOrThrow("user_last_name");
            int emailIndex = cursor.getColumnIndexOrThrow("user_email");
            int companyIndex = cursor.getColumnIndexOrThrow("user_company");
            int positionIndex = cursor.getColumnIndexOrThrow("user_position");
            int userIdIndex = cursor.getColumnIndexOrThrow("id_user");
            int countryIdIndex = cursor.getColumnIndexOrThrow("user_country");
            int phoneIndex = cursor.getColumnIndexOrThrow("user_phone");
            int phonePrefixIndex = cursor.getColumnIndexOrThrow("user_phone_prefix");

            // The stored position goes straight to setSelection below, matching how onClick saves
            // it.
            int countryPosition = cursor.getInt(countryIdIndex);

            String name = cursor.getString(nameIndex);
            String lastName = cursor.getString(lastNameIndex);
            String email = cursor.getString(emailIndex);
            String company = cursor.getString(companyIndex);
            String position = cursor.getString(positionIndex);
            String phone = cursor.getString(phoneIndex);
            String phonePrefix = cursor.getString(phonePrefixIndex);
            mUserId = cursor.getLong(userIdIndex);
            mEventId = cursor.getString(eventIdIndex);

            etName.setText(name);
            tvEmail.setText(email);
            etCompany.setText(company);
            etPosition.setText(position);
            etLastName.setText(lastName);
            etPhone.setText(phone);
            etPhonePrefix.setText(phonePrefix);

            spinnerCountry.setSelection(countryPosition);

            // The QR code carries only the text NetworkOperations builds from mUserId.
            String data = NetworkOperations.buildUserQRUrl(mUserId);

            // QR code size: three quarters of the smaller screen dimension
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            int smallerDimension = width < height ? width : height;
            // Multiplying before dividing keeps precision. For a 1082 x 1920 screen, 1082 * 3 / 4
            // = 811, while 1082 / 4 * 3 would give 810.
            smallerDimension = smallerDimension * 3 / 4;

            // The encoder gets the URL, the QR_CODE format name and the square side in pixels
            // computed above.
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, null, "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(), smallerDimension);

            // On WriterException the trace is printed and the image view keeps whatever it showed
            // before.
            try {
               Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
               ivQRCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * All values are copied into views and fields in onLoadFinished and no cursor is kept, so
     * nothing needs releasing here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Only the save button registers this listener, so the clicked view is not checked.
     */
    @Override
    public void onClick(View v) {

        // Views may only be read on the main thread, so every field is captured into final locals
        // before the background task starts.
        final String name = etName.getText().toString().trim();
        final String lastName = etLastName.getText().toString().trim();
        final String company = etCompany.getText().toString().trim();
        final String position = etPosition.getText().toString().trim();
        final String email = tvEmail.getText().toString().trim();
        final String phonePrefix = etPhonePrefix.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        // The server gets the country name, while the local row stores its position.
        final String country = spinnerCountry.getSelectedItem().toString();
        final int countryPosition = spinnerCountry.getSelectedItemPosition();

        // The dialog goes up before execute(), so it covers the whole network and database step.
        mProgressDialog.show();

        AsyncTask<Void, Void, Boolean> updateProfile = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    // The server call comes first. If it throws IOException, the local update is
                    // skipped and false is returned, so the local row changes only after the call
                    // returns normally. Other exceptions are not caught here.
                    NetworkOperations.registerUser(name, lastName, company, position, email, phonePrefix,
                            phone, country, mEventId, mUserId);

                    // The row is chosen by the server user id, both in the selection and in the
                    // item URI.
                    String where = "id_user = " + mUserId;

                    ContentValues values = new ContentValues();
                    values.put("user_name", name);
                    values.put("user_last_name", lastName);
                    values.put("user_company", company);
                    values.put("user_position", position);
                    values.put("user_email", email);
                    values.put("user_phone_prefix", phonePrefix);
                    values.put("user_phone", phone);

                    values.put("user_country", countryPosition);

                    // The update goes through the content resolver, the same provider the loader
                    // queries.
                    mContext.getContentResolver().update(EventtoContract.User.buildItemUri(mUserId),
                            values, where, null);

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);

                // The null and isShowing checks keep cancel from acting on a missing or already
                // closed dialog.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                // False comes only from the IOException path, so a successful save shows no
                // message.
                if (!saved) {
                    Toast.makeText(mContext, R.string.service_unavailable, Toast.LENGTH_LONG).show();
                }
            }
        };

        updateProfile.execute();
    }
}
