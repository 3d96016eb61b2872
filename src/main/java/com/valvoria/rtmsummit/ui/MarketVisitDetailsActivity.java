/*
 * Shows one market visit and lets the user score it, tick check options, attach commented photos
 * and send the result. onCreate reads the visit and event ids from the intent extras and starts
 * five cursor loaders through mCursorLoaderCallbacks. Their results fill the header, the option
 * checks, two image pagers and the development list. A tap on a development starts a sixth cursor
 * loader that opens a detail dialog. Saving runs two Bundle loaders in a fixed order: first the
 * visit upload, then, from onSuccess, the photo upload, which needs the id returned by the first.
 * A photo path goes from the camera or gallery into newFilePath, and the upload button moves it
 * into the ChooserAdapter queue.
 */
package com.valvoria.rtmsummit.ui;

import android.Manifest;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.ChooserAdapter;
import com.valvoria.rtmsummit.data.adapter.DevelopmentAdapter;
import com.valvoria.rtmsummit.data.adapter.MarketVisitOptionsAdapter;
import com.valvoria.rtmsummit.data.loaders.UploadVisitLoader;
import com.valvoria.rtmsummit.data.loaders.UploadVisitPhotoLoader;
import com.valvoria.rtmsummit.fragment.dialog.DevelopmentDialogFragment;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;
import com.valvoria.rtmsummit.widget.CursorPagerAdapter;
import com.valvoria.rtmsummit.widget.NestedListView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MarketVisitDetailsActivity extends AbstractLoadingActivity
        implements View.OnClickListener, ChooserAdapter.onPhotoTagsChangedListener {

    /**
     * Instance field rather than static, so each activity object computes its own copy of the
     * simple class name for log messages.
     */
    private final String TAG = MarketVisitDetailsActivity.class.getSimpleName();
    /**
     * Base id for the loader ids below. Each of them is derived from it by a fixed offset, giving
     * the values 0 to 7.
     */
    private static final int LOADER_CLIENT_VISIT = 0;
    /**
     * Loader ids must stay distinct across both callback sets. The cursor loaders
     * (mCursorLoaderCallbacks) and the Bundle upload loaders (this activity) share one
     * LoaderManager, so a reused id would restart the other kind's loader.
     */
    private static final int LOADER_VISIT_CHECKS = LOADER_CLIENT_VISIT + 1;
    private static final int LOADER_SUCCESS_IMAGES = LOADER_CLIENT_VISIT + 2;
    private static final int LOADER_CUSTOMER_INFO = LOADER_CLIENT_VISIT + 3;
    private static final int LOADER_DEVELOPMENTS = LOADER_CLIENT_VISIT + 4;
    private static final int LOADER_UPLOAD_VISIT = LOADER_CLIENT_VISIT + 5;
    private static final int LOADER_UPLOAD_PHOTOS = LOADER_CLIENT_VISIT + 6;
    private static final int LOADER_DEVELOPMENT_IMAGE = LOADER_CLIENT_VISIT + 7;

    /**
     * Request code for the storage permission dialog. onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Starts false in every new activity instance, so a recreated screen asks for storage
     * permission once more in onResume.
     */
    private boolean mStoragePermissionAsked;

    /**
     * Visit id from the "client_visit_id" extra. Bundle.getLong returns 0 when the key is missing.
     * It drives every cursor query and both uploads.
     */
    private long mVisitId;

    private TextView mClientVisitDescription;
    private TextView mClientVisitName;
    /**
     * Comment text for the photo being attached, not for the visit. It is stored with the path
     * when the upload button queues a photo.
     */
    private EditText mInputComment;
    private MarketVisitOptionsAdapter mMarketVisitOptionsAdapter;
    /**
     * Holds the queued photo maps. Its item count enables or disables the photo controls, and its
     * items are what LOADER_UPLOAD_PHOTOS sends.
     */
    private ChooserAdapter mChooserAdapter;

    private SuccessPagerAdapter mSuccessPagerAdapter;
    private InfoPagerAdapter mInfoPagerAdapter;
    private DevelopmentAdapter mDevelopAdapter;

    private NestedListView developmentList;
    private RatingBar ratingBar;
    private ImageView thumbnailView;

    /**
     * Comment for the whole visit, sent as "prefix_client_visit_comment" when saving.
     */
    private EditText mEvalComment;

    private RelativeLayout infoView;
    /**
     * Both expansion flags start false, meaning collapsed. They flip only when a fade animation
     * ends.
     */
    private boolean infoIsExpanded;
    private boolean developIsExpanded;

    /**
     * Kept as the raw string extra and parsed to a long only when saving.
     */
    private String mEventId;
    /**
     * Name and description of the last tapped development. They are captured on click and read
     * later when the image loader finishes and the dialog is built.
     */
    private String mDevelopmentName;
    private String mDevelopmentDescription;
    /**
     * Bundle key that carries the tapped development id to the LOADER_DEVELOPMENT_IMAGE query.
     */
    private static final String PREFIX_DEVELOPMENT_ID = "prefix_development_id";
    /**
     * PREFIX_NEW_FILE_PATH_STRING and PREFIX_COMMENT_STRING are the two keys of each photo map
     * queued in mChooserAdapter.
     */
    public static final String PREFIX_NEW_FILE_PATH_STRING = "prefix_new_file_path_string";
    public static final String PREFIX_COMMENT_STRING = "prefix_comment_string";
    /**
     * Prepended to a bare file path so Picasso loads it as a local file rather than treating it as
     * a web address.
     */
    private static final String PREFIX_FILE = "file://";

    private static final int REQUEST_LOAD_IMAGE = 100;
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    /**
     * Path of the photo waiting to be queued. createImageFile sets it before the camera starts, a
     * gallery result sets it, and queuing a photo clears it.
     */
    private String newFilePath;
    private Button btnSaveMarketVisit;
    private Button btnCameraRoll;
    private Button btnCamera;
    /**
     * Made visible by disableViews to show that the visit can no longer be edited.
     */
    private TextView tvAlreadyAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, fonts, adapters and listeners, then starts the cursor queries. The
        // intent must carry extras, otherwise the method throws before any loader starts.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_visit_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Typeface arial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        final Typeface arialBold = Typeface.createFromAsset(getAssets(), "fonts/ArialBold.ttf");
        final Typeface arialItalic = Typeface.createFromAsset(getAssets(), "fonts/ArialItalic.ttf");
        final TextView tvCustomerPhotos = (TextView) findViewById(R.id.tv_photos_header_text);
        final TextView tvCustomerPhotosWarning = (TextView) findViewById(R.id.tv_photos_header_warning);
        final TextView tvCustomerPhotosDescription = (TextView) findViewById(R.id.photos_subheader_text);
        final TextView tvCheckSectionHeader = (TextView) findViewById(R.id.tv_mark_options_text);
        final TextView tvPictureSuccessHeader = (TextView) findViewById(R.id.tv_picture_success_text);
        final TextView tvCustomerInformationHeader = (TextView) findViewById(R.id.tv_information_header_text);
        final TextView tvCustomerDevelopmentProgramHeader = (TextView) findViewById(R.id.tv_development_header_text);
        final TextView tvEvaluationHeader = (TextView) findViewById(R.id.evaluation_header_text);
        final TextView tvRateHeader = (TextView) findViewById(R.id.tv_feedback_text);
        tvAlreadyAnswered = (TextView) findViewById(R.id.tv_visit_already_answered);

        tvRateHeader.setTypeface(arialBold);
        tvCustomerPhotos.setTypeface(arialBold);
        tvPictureSuccessHeader.setTypeface(arialBold);
        tvEvaluationHeader.setTypeface(arialBold);
        tvCustomerInformationHeader.setTypeface(arialBold);
        tvCustomerDevelopmentProgramHeader.setTypeface(arialBold);
        tvCustomerPhotosWarning.setTypeface(arialItalic);
        tvCustomerPhotosDescription.setTypeface(arialItalic);
        tvCheckSectionHeader.setTypeface(arialItalic);

        developmentList = (NestedListView) findViewById(R.id.development_list);
        final NestedListView marketVisitOptionsList = (NestedListView) findViewById(R.id.options_list);
        final NestedListView photoupList = (NestedListView) findViewById(R.id.photoup_list);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        final TextView tvGroupName = (TextView) findViewById(R.id.group_name_text);
        infoView = (RelativeLayout) findViewById(R.id.customer_information_child_view);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail);

        final ViewPager successViewPager = (ViewPager) findViewById(R.id.viewpager_picture_success);
        final CirclePageIndicator successIndicator = (CirclePageIndicator) findViewById(R.id.success_indicator);

        final ViewPager infoViewPager = (ViewPager) findViewById(R.id.viewpager_information);
        final CirclePageIndicator infoIndicator = (CirclePageIndicator) findViewById(R.id.information_indicator);

        // For a layered rating drawable, layer 0 gets the empty colour and layers 1 and 2 get the
        // full colour, so partly and fully filled stars look the same. Any other drawable is
        // tinted as a whole with the full colour.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            final LayerDrawable ratingBarDrawables = (LayerDrawable) ratingBar.getProgressDrawable();
            final Resources res = getResources();
            Drawable empty = DrawableCompat.wrap(ratingBarDrawables.getDrawable(0));
            DrawableCompat.setTint(empty, res.getColor(R.color.rating_bar_empty));
            Drawable progress = DrawableCompat.wrap(ratingBarDrawables.getDrawable(1));
            DrawableCompat.setTint(progress, res.getColor(R.color.rating_bar_full));
            Drawable one = DrawableCompat.wrap(ratingBarDrawables.getDrawable(2));
            DrawableCompat.setTint(one, res.getColor(R.color.rating_bar_full));
        } else {
            final Drawable tintDrawable = ratingBar.getProgressDrawable();
            DrawableCompat.setTint(tintDrawable, ContextCompat.getColor(this, R.color.rating_bar_full));
        }

        mClientVisitDescription = (TextView) findViewById(R.id.client_visit_description);
        mClientVisitName = (TextView) findViewById(R.id.client_visit_name);
        mInputComment = (EditText) findViewById(R.id.comment);
        mEvalComment = (EditText) findViewById(R.id.evaluation_comment);

        mClientVisitName.setTypeface(arialBold);
        tvGroupName.setTypeface(arial);
        mClientVisitDescription.setTypeface(arial);

        Bundle extras = getIntent().getExtras();

        // Every loader below reads its ids from these same extras, so the screen cannot work
        // without them.
        if (extras == null) {
            throw new IllegalArgumentException("extras cannot be null");
        }

        mVisitId = extras.getLong("client_visit_id");

        // All adapters start without a cursor. The loaders fill them later through swapCursor.
        mMarketVisitOptionsAdapter = new MarketVisitOptionsAdapter(this, null, 0);
        mChooserAdapter = new ChooserAdapter(this, null);
        // The activity receives photo count changes and uses them to enable or disable the photo
        // controls.
        mChooserAdapter.setOnPhotoTagsChangedListener(this);
        mSuccessPagerAdapter = new SuccessPagerAdapter(this);
        mInfoPagerAdapter = new InfoPagerAdapter(this);
        mDevelopAdapter = new DevelopmentAdapter(this, null, 0);

        marketVisitOptionsList.setAdapter(mMarketVisitOptionsAdapter);
        developmentList.setAdapter(mDevelopAdapter);
        photoupList.setAdapter(mChooserAdapter);
        successViewPager.setAdapter(mSuccessPagerAdapter);
        successIndicator.setViewPager(successViewPager);
        infoViewPager.setAdapter(mInfoPagerAdapter);
        infoIndicator.setViewPager(infoViewPager);

        developmentList.setFocusable(false);
        marketVisitOptionsList.setFocusable(false);
        photoupList.setFocusable(false);

        developmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the cursor moved to the tapped row. Columns are read by Query index,
                // so the indexes must match DEVELOP_PROJECTION: 1 is the id, 3 the name, 4 the
                // description.
                Cursor cursor = (Cursor) mDevelopAdapter.getItem(position);
                if (cursor != null) {
                    String developmentId = cursor.getString(Query.DEVELOPMENT_ID);
                    mDevelopmentName = cursor.getString(Query.DEVELOPMENT_NAME);
                    mDevelopmentDescription = cursor.getString(Query.DEVELOPMENT_DESCRIPTION);

                    Bundle params = new Bundle();
                    params.putString(PREFIX_DEVELOPMENT_ID, developmentId);

                    // restartLoader throws away any earlier image query, so only the latest tap
                    // opens a dialog. forceLoad runs the query at once.
                    getLoaderManager().restartLoader(LOADER_DEVELOPMENT_IMAGE, params, mCursorLoaderCallbacks).forceLoad();
                }
            }
        });

        final String groupName = extras.getString("group_name");
        mEventId = extras.getString("event_id");

        tvGroupName.setText(groupName);

        btnCameraRoll = (Button) findViewById(R.id.btn_use_docs);
        btnSaveMarketVisit = (Button) findViewById(R.id.btn_save);

        btnCameraRoll.setOnClickListener(this);

        btnCamera = (Button) findViewById(R.id.btn_use_camera);
        btnCamera.setOnClickListener(this);

        View btnUpload = findViewById(R.id.btn_upload_photo);
        btnUpload.setOnClickListener(this);
        btnSaveMarketVisit.setOnClickListener(this);

        View developToggle = findViewById(R.id.development_toggle);
        developToggle.setOnClickListener(this);
        View informationToggle = findViewById(R.id.information_toggle);
        informationToggle.setOnClickListener(this);

        // All five queries get the same extras Bundle, so each reads the same "client_visit_id".
        // forceLoad makes each one query straight away instead of waiting for the loader to start
        // on its own.
        final LoaderManager loaderManager = getLoaderManager();
        loaderManager.restartLoader(LOADER_VISIT_CHECKS, extras, mCursorLoaderCallbacks).forceLoad();
        loaderManager.restartLoader(LOADER_CLIENT_VISIT, extras, mCursorLoaderCallbacks).forceLoad();
        loaderManager.restartLoader(LOADER_SUCCESS_IMAGES, extras, mCursorLoaderCallbacks).forceLoad();
        loaderManager.restartLoader(LOADER_CUSTOMER_INFO, extras, mCursorLoaderCallbacks).forceLoad();
        loaderManager.restartLoader(LOADER_DEVELOPMENTS, extras, mCursorLoaderCallbacks).forceLoad();
    }

    /**
     * Returns true only when write storage is already granted. Otherwise it opens the system
     * request and returns false at once; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkHasStoragePermission() {
        final String[] PERMISSIONS_WRITE_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        boolean hasPermission = false;

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_WRITE_STORAGE,
                    REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked once per screen: the permission dialog itself pauses and resumes the activity,
        // so asking on every resume would ask again at once after each answer.
        if (!mStoragePermissionAsked) {
            mStoragePermissionAsked = true;
            checkHasStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes are passed to the superclass and otherwise ignored here.
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_DENIED){
                        checkHasStoragePermission();
                    }
                }
                break;
        }
    }

    /**
     * Locks the form after the visit has been sent. It is called both when the stored visit is
     * already marked as sent and after a successful upload. The upload button and the toggles stay
     * enabled.
     */
    private void disableViews() {
        ratingBar.setEnabled(false);
        btnSaveMarketVisit.setEnabled(false);
        mEvalComment.setEnabled(false);
        btnCameraRoll.setEnabled(false);
        btnCamera.setEnabled(false);
        mInputComment.setEnabled(false);
        mMarketVisitOptionsAdapter.setEnableChecks(false);
        tvAlreadyAnswered.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for a null view or one that is already hidden, so it is safe to call again on
     * repeated loads.
     */
    private void onHideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and newFilePath keeps whatever value it had.
        if (resultCode == RESULT_OK) {

            String pNewFilePath = null;
            // The thumbnail is shown before the path is known, so a gallery result that carries no
            // data still shows an empty thumbnail.
            showThumbnailView();

            // Gallery picks return a content Uri. Utils.getDataColumn turns it into the path kept
            // in newFilePath.
            if (requestCode == REQUEST_LOAD_IMAGE && data != null) {
                final Uri selectedImageUri = data.getData();
                newFilePath = Utils.getDataColumn(this, selectedImageUri, null, null);
                pNewFilePath = PREFIX_FILE + newFilePath;
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                pNewFilePath = PREFIX_FILE + newFilePath;
            }

            Picasso.with(this).load(pNewFilePath).fit().centerCrop().into(thumbnailView);

        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered in onCreate must have a case here; any other id throws.
        switch (v.getId()) {
            case R.id.development_toggle:
                // The flag says what to do next: expanded collapses and collapsed expands. It only
                // changes when the 200 ms fade ends, so a second tap during the fade still sees
                // the old value.
                if (developIsExpanded) {
                    peekDevelopmentSheet();
                } else {
                    expandDevelopmentSheet();
                }
                break;

            case R.id.information_toggle:
                if (infoIsExpanded) {
                    peekInfoSheet();
                } else {
                    expandInfoSheet();
                }
                break;
            case R.id.btn_use_docs:

                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // resolveActivity returns null when no app can handle the intent, and then the tap
                // does nothing.
                if (galleryIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(galleryIntent, REQUEST_LOAD_IMAGE);
                }

                break;
            case R.id.btn_use_camera:

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // The file must exist before the camera starts, because its Uri is passed as
                    // EXTRA_OUTPUT. If the file cannot be created, the camera is not launched.
                    File photoFile = createImageFile();
                    if (photoFile != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }

                break;
            case R.id.btn_upload_photo:
                // Does nothing until a photo has been picked or taken. After queuing, the comment,
                // newFilePath and thumbnail are all cleared, so the same photo cannot be queued
                // twice by tapping again.
                if (!TextUtils.isEmpty(newFilePath)) {
                    final String comment = mInputComment.getText().toString();
                    final HashMap<String, String> params = new HashMap<>();
                    params.put(PREFIX_NEW_FILE_PATH_STRING, newFilePath);
                    params.put(PREFIX_COMMENT_STRING, comment);
                    // Adding to the adapter is expected to report the new count through
                    // onPhotoTagsChanged, which may disable these controls.
                    mChooserAdapter.add(params);
                    mInputComment.setText(null);
                    newFilePath = null;
                    hideThumbnailView();
                }
                break;
            case R.id.btn_save:

                showProgressDialog();
                final Bundle params = new Bundle();
                // mEventId must hold a decimal number; Long.parseLong throws on null or on any
                // other text.
                params.putLong("event_id", Long.parseLong(mEventId));
                params.putLong("client_visit_id", mVisitId);
                String evalComment = mEvalComment.getText().toString();
                final String checks = mMarketVisitOptionsAdapter.getCheckedItems();
                if (TextUtils.isEmpty(evalComment)) {
                    evalComment = "";
                }
                params.putString("prefix_client_visit_comment", evalComment);
                // The rating is truncated to an int, so 3.5 stars is sent as 3.
                params.putInt("prefix_client_visit_rating", (int) ratingBar.getRating());
                params.putString("prefix_client_visit_checks", checks);
                // Runs on this activity's Bundle callbacks, not mCursorLoaderCallbacks. The
                // response is handled in onSuccess under LOADER_UPLOAD_VISIT.
                getLoaderManager().restartLoader(LOADER_UPLOAD_VISIT, params, this).forceLoad();

                break;
            default:
                throw new UnsupportedOperationException("OnClick has not been implemented for " +
                        getResources().getResourceName(v.getId()));
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures directory and stores its absolute path in
     * newFilePath as a side effect. createTempFile adds a unique part after the prefix, for
     * example JPEG_<timestamp>_<digits>.jpg. On IOException it logs and returns null, and
     * newFilePath is left unchanged.
     */
    private File createImageFile() {
        File imageFile = null;

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            newFilePath = imageFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Error creating image file");
        }

        return imageFile;
    }

    /**
     * hideThumbnailView and showThumbnailView only toggle between VISIBLE and GONE. A thumbnail in
     * INVISIBLE state is left as it is.
     */
    private void hideThumbnailView() {
        if (thumbnailView.getVisibility() == View.VISIBLE) {
            thumbnailView.setVisibility(View.GONE);
        }
    }

    private void showThumbnailView() {
        if (thumbnailView.getVisibility() == View.GONE) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle params) {
        AsyncTaskLoader<Bundle> loader = null;
        if (id == LOADER_UPLOAD_VISIT) {
            loader = new UploadVisitLoader(getContext(), params);
        } else if (id == LOADER_UPLOAD_PHOTOS && mChooserAdapter != null) {
            // The photo list is read when the loader is created. Photos queued after that point
            // are not part of this upload.
            final List<HashMap<String, String>> list = mChooserAdapter.getItems();
            final String encuestaId = params.getString("prefix_encuesta_id");
            loader = new UploadVisitPhotoLoader(getContext(), list, encuestaId, mVisitId);
        }

        return loader;
    }

    @Override
    protected void onSuccess(@NonNull final Bundle response, final int loaderId) {
        // Chains the uploads. The visit upload's response carries "prefix_encuesta_id", which the
        // photo upload needs, so photos can only be sent after the visit succeeds. With no queued
        // photos, only the form is locked.
        if (LOADER_UPLOAD_VISIT == loaderId) {
            String encuestaId = response.getString("prefix_encuesta_id");
            Bundle params = new Bundle();
            params.putString("prefix_encuesta_id", encuestaId);
            if (mChooserAdapter != null && mChooserAdapter.getItems().size() > 0) {
                showProgressDialog();
                getLoaderManager().restartLoader(LOADER_UPLOAD_PHOTOS, params, this).forceLoad();
            }
            disableViews();
        }
    }

    @Override
    protected void onNetworkFailure(@NonNull final Bundle response, final int loaderId) {

    }

    @Override
    protected void onServerFailure(@NonNull final Bundle response, final int loaderId) {

    }

    @Override
    protected void onFailure(@NonNull final Bundle response, final int loaderId) {

    }

    @Override
    public void onPhotoTagsChanged(int count) {
        // Controls stay enabled while fewer than five photos are queued: a count of 4 keeps them
        // on, and 5 turns them off.
        final boolean enabled = (count < 5);
        findViewById(R.id.btn_use_docs).setEnabled(enabled);
        findViewById(R.id.btn_use_camera).setEnabled(enabled);
        findViewById(R.id.btn_upload_photo).setEnabled(enabled);
        findViewById(R.id.comment).setEnabled(enabled);
    }

    /**
     * Makes the list visible at alpha 0 and fades it in over 200 ms. The arrow icon and
     * developIsExpanded change only when the animation ends.
     */
    private void expandDevelopmentSheet() {
        developmentList.setVisibility(View.VISIBLE);
        ViewCompat.setAlpha(developmentList, 0.0f);
        ViewCompat.animate(developmentList)
                .alpha(1f)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ((ImageButton) findViewById(R.id.development_toggle))
                                .setImageResource(R.drawable.btn_flecha_arriba);
                        developIsExpanded = true;
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }

                });
    }

    /**
     * Fades the list out over 200 ms, and only then sets it GONE, so it keeps its space during the
     * fade.
     */
    private void peekDevelopmentSheet() {

        ViewCompat.animate(developmentList)
                .alpha(0f)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        developmentList.setVisibility(View.GONE);
                        developIsExpanded = false;
                        ((ImageButton) findViewById(R.id.development_toggle))
                                .setImageResource(R.drawable.btn_flecha_abajo);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
    }

    /**
     * Same fade-in as the development sheet, applied to the customer information view and the
     * infoIsExpanded flag.
     */
    private void expandInfoSheet() {
        infoView.setVisibility(View.VISIBLE);
        ViewCompat.setAlpha(infoView, 0.0f);
        ViewCompat.animate(infoView)
                .alpha(1f)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ((ImageButton) findViewById(R.id.information_toggle))
                                .setImageResource(R.drawable.btn_flecha_arriba);
                        infoIsExpanded = true;
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }

                });
    }

    /**
     * Fades the information view out over 200 ms, then hides it and resets the flag and arrow.
     */
    private void peekInfoSheet() {

        ViewCompat.animate(infoView)
                .alpha(0f)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        infoView.setVisibility(View.GONE);
                        infoIsExpanded = false;
                        ((ImageButton) findViewById(R.id.information_toggle))
                                .setImageResource(R.drawable.btn_flecha_abajo);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
    }

    /**
     * A separate callbacks object is needed because the activity already handles Bundle loaders,
     * and a Java class cannot implement the same generic interface twice with different type
     * arguments. Its ids share the activity's LoaderManager with the upload loaders.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mCursorLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle params) {
            // Every query except the development image query filters on this visit id.
            // Bundle.getLong gives 0 when the key is absent, as it is in the development click
            // Bundle.
            final long visitId = params.getLong("client_visit_id");
            CursorLoader loader = null;

            switch (id) {
                case LOADER_CLIENT_VISIT:
                    // Selections are built by concatenating the numeric id into the WHERE clause,
                    // with no selection arguments.
                    final String CLIENT_VISIT_WHERE = "client_visit_id=" + visitId;
                    loader = new CursorLoader(getContext(), EventtoContract.ClientVisit.CONTENT_URI,
                            Query.CLIENT_VISIT_PROJECTION, CLIENT_VISIT_WHERE, null, null);
                    break;
                case LOADER_VISIT_CHECKS:
                    final String VISIT_CHECKS_WHERE = "fk_client_visit_id=" + visitId;
                    loader = new CursorLoader(getContext(), EventtoContract.VisitCheck.CONTENT_URI,
                            Query.VISIT_CHECKS_PROJECTION, VISIT_CHECKS_WHERE, null, null);
                    break;
                case LOADER_SUCCESS_IMAGES:
                    final String SUCCESS_WHERE = "fk_client_visit_id=" + visitId;
                    loader = new CursorLoader(getContext(), EventtoContract.SuccessImage.CONTENT_URI,
                            Query.SUCCESS_IMAGES_PROJECTION, SUCCESS_WHERE, null, null);
                    break;
                case LOADER_CUSTOMER_INFO:
                    final String INFO_WHERE = "fk_client_visit_id=" + visitId;
                    loader = new CursorLoader(getContext(), EventtoContract.CustomerInfo.CONTENT_URI,
                            Query.CUSTOMER_INFO_PROJECTION, INFO_WHERE, null, null);
                    break;
                case LOADER_DEVELOPMENTS:
                    final String DEVELOP_WHERE = "fk_client_visit_id=" + visitId;
                    loader = new CursorLoader(getContext(), EventtoContract.CustomerDevelopment.CONTENT_URI,
                            Query.DEVELOP_PROJECTION, DEVELOP_WHERE, null, null);
                    break;
                // The only query keyed by development rather than by visit. Its id comes from the
                // Bundle built in the development list click handler.
                case LOADER_DEVELOPMENT_IMAGE:
                    final String developId = params.getString(PREFIX_DEVELOPMENT_ID);
                    final String DEVELOP_IMAGE_WHERE = "fk_customer_development_id=" + developId;
                    loader = new CursorLoader(getContext(), EventtoContract.CustomerDevelopmentImages.CONTENT_URI,
                            Query.DEVELOP_IMAGE_PROJECTION, DEVELOP_IMAGE_WHERE, null, null);
                    break;
            }
            // An id not handled above returns null.
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            String imageName = null;
            String imageUUID = null;
            String clientVisitName = null;
            String clientVisitDesc = null;
            String imageUrl = null;

            switch (loader.getId()) {
                // Only the first row is used. Columns are looked up by name, so this branch does
                // not depend on the order of CLIENT_VISIT_PROJECTION, and getColumnIndexOrThrow
                // throws if a column is missing.
                case LOADER_CLIENT_VISIT:
                    if (cursor != null && cursor.moveToFirst()) {
                        final int clientVisitNameIndex =
                                cursor.getColumnIndexOrThrow("client_visit_name");
                        final int clientVisitDescriptionIndex =
                                cursor.getColumnIndexOrThrow("client_visit_description");
                        final int clientVisitImageUUIDIndex =
                                cursor.getColumnIndexOrThrow("client_visit_image_uuid");
                        final int clientVisitImageNameIndex =
                                cursor.getColumnIndexOrThrow("client_visit_image");

                        clientVisitName = cursor.getString(clientVisitNameIndex);
                        clientVisitDesc = cursor.getString(clientVisitDescriptionIndex);
                        imageUUID = cursor.getString(clientVisitImageUUIDIndex);
                        imageName = cursor.getString(clientVisitImageNameIndex);

                        final int visitSentIndex = cursor
                                .getColumnIndexOrThrow("client_visit_visit_info_sent_status");
                        final int visitSentStatus = cursor.getInt(visitSentIndex);
                        // Any positive sent status means the visit was already submitted, so the
                        // form is locked before the user can edit it.
                        if (visitSentStatus > 0) {
                            disableViews();
                        }

                        imageUrl = NetworkOperations.buildVisitImageURL(imageUUID, imageName);

                        mClientVisitName.setText(clientVisitName);
                        mClientVisitDescription.setText(clientVisitDesc);

                        if (imageUrl != null && imageUrl.startsWith("http://")) {
                            Picasso.with(getContext()).load(imageUrl).fit().centerCrop().into(
                                    ((ImageView) findViewById(R.id.photo_view)));
                        }
                    }
                    break;
                case LOADER_VISIT_CHECKS:
                    // An empty result does not swap, so the options list keeps its previous
                    // cursor, which is null at first.
                    if (cursor != null && cursor.moveToFirst()) {
                        mMarketVisitOptionsAdapter.swapCursor(cursor);
                    }
                    break;
                case LOADER_SUCCESS_IMAGES:
                    // An empty result hides the whole section. The Success, Info and Development
                    // branches all follow this pattern, each with its own container.
                    if (cursor != null && cursor.moveToFirst()) {
                        mSuccessPagerAdapter.swapCursor(cursor);
                    } else {
                        onHideView(findViewById(R.id.picture_success_container));
                    }
                    break;
                case LOADER_CUSTOMER_INFO:
                    if (cursor != null && cursor.moveToFirst()) {
                        mInfoPagerAdapter.swapCursor(cursor);
                    } else {
                        onHideView(findViewById(R.id.customer_information_container));
                    }
                    break;
                case LOADER_DEVELOPMENTS:
                    if (cursor != null && cursor.moveToFirst()) {
                        mDevelopAdapter.swapCursor(cursor);
                    } else {
                        onHideView(findViewById(R.id.development_container));
                    }
                    break;
                case LOADER_DEVELOPMENT_IMAGE:
                    // Only the first image row is used, and nothing is shown when the development
                    // has no image row.
                    if (cursor != null && cursor.moveToFirst()) {
                        imageUUID = cursor.getString(Query.DEVELOPMENT_IMAGE_UUID);
                        imageName = cursor.getString(Query.DEVELOPMENT_IMAGE_NAME);
                        imageUrl = NetworkOperations.buildVisitImageURL(imageUUID, imageName);

                        final String finalImageUrl = imageUrl;
                        // The dialog is shown from a posted Runnable because a fragment
                        // transaction may not be committed inside onLoadFinished. The name and
                        // description come from the fields set at the time of the tap.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {//show image
                                DevelopmentDialogFragment developDetails = DevelopmentDialogFragment
                                        .newInstance(mDevelopmentName, mDevelopmentDescription, finalImageUrl);
                                developDetails.show(getFragmentManager().beginTransaction(), "develop");
                            }
                        });
                    }

                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Column indexes into the projections below, so each index must match its array's order.
     * DEVELOPMENT_ID, NAME and DESCRIPTION index DEVELOP_PROJECTION, while DEVELOPMENT_IMAGE_UUID
     * and NAME index DEVELOP_IMAGE_PROJECTION. That is why DEVELOPMENT_NAME and
     * DEVELOPMENT_IMAGE_NAME can both be 3.
     */
    interface Query {
        int DEVELOPMENT_IMAGE_UUID = 2;
        int DEVELOPMENT_IMAGE_NAME = 3;
        int DEVELOPMENT_ID = 1;
        int DEVELOPMENT_NAME = 3;
        int DEVELOPMENT_DESCRIPTION = 4;

        int CUSTOMER_INFO_IMAGE_UUID = 2;
        int CUSTOMER_INFO_IMAGE_NAME = 3;

        int SUCCESS_IMAGE_UUID = 2;
        int SUCCESS_IMAGE_NAME = 3;

        String[] VISIT_CHECKS_PROJECTION = {
                "_id",
                "check_id",
                "fk_client_visit_id",
                "check_name"
        };

        /**
         * The _id column is qualified with a table name, unlike the other projections. The client
         * visit branch reads the remaining columns by name.
         */
        String[] CLIENT_VISIT_PROJECTION = {
                "client_visits._id",
                "client_visit_id",
                "client_visit_name",
                "client_visit_description",
                "client_visit_image_uuid",
                "client_visit_image",
                "client_visit_visit_info_sent_status"
        };

        String[] SUCCESS_IMAGES_PROJECTION = {
                "_id",
                "fk_client_visit_id",
                "success_image_uudi",
                "success_image_name"
        };

        String[] CUSTOMER_INFO_PROJECTION = {
                "_id",
                "fk_client_visit_id",
                "customer_info_image_uudi",
                "customer_info_image_name"
        };

        String[] DEVELOP_PROJECTION = {
                "_id",
                "customer_development_id",
                "fk_client_visit_id",
                "customer_development_name",
                "customer_development_description"
        };

        String[] DEVELOP_IMAGE_PROJECTION = {
                "_id",
                "fk_customer_development_id",
                "customer_development_image_uudi",
                "customer_development_image_name"
        };
    }

    /**
     * One page per success image row. Each page loads the image URL built from the UUID and name
     * columns, with fit() scaling it to the view.
     */
    static class SuccessPagerAdapter extends CursorPagerAdapter {

        public SuccessPagerAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public void bindView(View itemView, Context context, Cursor cursor) {
            final ImageView photoView = (ImageView) itemView.findViewById(R.id.photoview);

            String imageUrl;

            // Indexes 2 and 3 match SUCCESS_IMAGES_PROJECTION: image UUID, then image name.
            final String imageUUID = cursor.getString(Query.SUCCESS_IMAGE_UUID);
            final String imageName = cursor.getString(Query.SUCCESS_IMAGE_NAME);

            imageUrl = NetworkOperations.buildVisitImageURL(imageUUID, imageName);

            if (imageUrl != null && imageUrl.startsWith("http://")) {
                Picasso.with(photoView.getContext()).load(imageUrl).fit().into(photoView);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup container) {
            return LayoutInflater.from(context).inflate(R.layout.visit_image_pager_item, container, false);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // The page object is the view itself, so identity comparison is enough.
            return v == o;
        }
    }

    /**
     * Same as SuccessPagerAdapter but for customer information rows. centerInside() keeps the
     * whole image visible instead of filling the view.
     */
    static class InfoPagerAdapter extends CursorPagerAdapter {

        public InfoPagerAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public void bindView(View itemView, Context context, Cursor cursor) {
            final ImageView photoView = (ImageView) itemView.findViewById(R.id.photoview);

            String imageUrl;

            // Indexes 2 and 3 match CUSTOMER_INFO_PROJECTION: image UUID, then image name.
            final String imageUUID = cursor.getString(Query.CUSTOMER_INFO_IMAGE_UUID);
            final String imageName = cursor.getString(Query.CUSTOMER_INFO_IMAGE_NAME);

            imageUrl = NetworkOperations.buildVisitImageURL(imageUUID, imageName);

            if (imageUrl != null && imageUrl.startsWith("http://")) {
                Picasso.with(photoView.getContext()).load(imageUrl).fit().centerInside().into(photoView);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup container) {
            return LayoutInflater.from(context).inflate(R.layout.visit_image_pager_item, container, false);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // The page object is compared by identity with its view.
            return v == o;
        }
    }

}
