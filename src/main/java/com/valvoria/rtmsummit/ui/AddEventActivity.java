/*
 * Screen where the user types an event key and submits it with the OK button or Enter. After a
 * connectivity and empty-field check, the submit restarts AddEventDataLoader, and onCreateLoader
 * shows a progress dialog. On SUCCESS the result bundle starts a second loader, OthersDataLoader,
 * whose result is ignored, and the screen closes at once. On SERVER_ERROR or FAIL the field
 * shakes, a toast shows the message, and the field is cleared for another try.
 */
package com.valvoria.rtmsummit.ui;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.data.loaders.AddEventDataLoader;
import com.valvoria.rtmsummit.data.loaders.BaseDataLoader;
import com.valvoria.rtmsummit.data.loaders.OthersDataLoader;
import com.valvoria.rtmsummit.util.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AddEventActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Bundle>, View.OnClickListener, View.OnKeyListener {

	private Context mContext;
	private TextView tv_title;
	private Button btn_cancel, btn_ok;
	
	private EditText txtKeyEvent;
	
	private Typeface arial;
	private Typeface arialBold;
	
	/**
	 * Separate ids because the two loaders report to different callback objects: this activity for
	 * the key lookup, loaderCallbackSilent for the follow-up load.
	 */
	private static final int LOADER_EVENT_DATA = 0;
	private static final int LOADER_OTHERS_DATA = 1;
		
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_event);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_event);
		
		mContext=this;
		tv_title=(TextView)findViewById(R.id.tv_main_title);
		arial =Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
		arialBold =Typeface.createFromAsset(getAssets(), "fonts/ArialBold.ttf");
		tv_title.setTypeface(arial);
		
		btn_cancel=(Button)findViewById(R.id.btn_cancel_add_event);
		btn_ok=(Button)findViewById(R.id.btn_add_event);
		btn_cancel.setTypeface(arialBold);
		btn_ok.setTypeface(arialBold);
		
		txtKeyEvent=(EditText)findViewById(R.id.txtaddkey_event);
		txtKeyEvent.setTypeface(arial);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();						
			}
		});
		
		btn_ok.setOnClickListener(this);
		
		txtKeyEvent.setOnKeyListener(this);
		
	}

	@Override
    protected void onResume() {
        super.onResume();
        Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Add Event");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}

	/**
	 * Callbacks for the follow-up loader. Its args are the key lookup's result bundle, and nothing
	 * is done with what it returns.
	 */
	private LoaderManager.LoaderCallbacks<? extends BaseDataLoader.Register> loaderCallbackSilent = new LoaderManager.LoaderCallbacks<BaseDataLoader.Register>() {

		@Override
		public Loader<BaseDataLoader.Register> onCreateLoader(int id, Bundle data) {
			// getLong returns 0 if the result bundle has no "event_id", so the loader is then
			// built with "0".
			long mEventID = data.getLong("event_id");
			String eventId=String.valueOf(mEventID);
			return new OthersDataLoader(AddEventActivity.this, eventId);
		}

		@Override
		public void onLoadFinished(Loader<BaseDataLoader.Register> loader, BaseDataLoader.Register data) {
		}

		@Override
		public void onLoaderReset(Loader<BaseDataLoader.Register> loader) {					
		}
	};
	@Override
	public Loader<Bundle> onCreateLoader(int id, Bundle args) {
    	String eventKey = txtKeyEvent.getText().toString().trim();        
        // restartLoader always calls onCreateLoader, so each submit builds a new dialog. Every
        // branch of onLoadFinished dismisses it.
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading_wait));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
        return new AddEventDataLoader(this, eventKey);
	}

	@Override
	public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
		String errorMessage = "";
		BaseDataLoader.Register result = (BaseDataLoader.Register) data.get("app_status");
		switch (result) {
		case SUCCESS:
			// The lookup's result bundle itself becomes the second loader's args. The dialog is
			// dismissed and the activity finishes without waiting for that loader.
			getLoaderManager().restartLoader(LOADER_OTHERS_DATA, data, loaderCallbackSilent).forceLoad();
			mProgressDialog.dismiss();
			finish();
			return;
		case SERVER_ERROR:
			errorMessage = getString(R.string.service_unavailable);
			break;
		case FAIL:
			// For FAIL the text comes from Utils; removeErrorMessage below runs only after the
			// toast has taken it.
			errorMessage = Utils.getErrorMessage(mContext);
			break;
		}
		// Both error cases reach this block: shake the field, show the message, then clear and
		// refocus it so the user can type the key again.
		Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		findViewById(R.id.txtaddkey_event).startAnimation(shake);
		Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		txtKeyEvent.setText("");
		txtKeyEvent.requestFocus();	
		
		mProgressDialog.dismiss();
		Utils.removeErrorMessage(mContext);
	}

	@Override
	public void onLoaderReset(Loader<Bundle> loader) {
	}

	@Override
	public void onClick(View v) {	
		if (Utils.isOnline(this)) {
		            // This is the length of the raw text, before the trim done in onCreateLoader.
		            if (txtKeyEvent.length() == 0) {
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
					findViewById(R.id.txtaddkey_event).startAnimation(shake);
					Toast.makeText(getApplicationContext(), R.string.no_empty_code_enter, Toast.LENGTH_SHORT).show();			
					txtKeyEvent.requestFocus();					
		            } else {
		                // restartLoader drops any earlier loader with this id, so each tap starts
		                // a fresh lookup, and forceLoad starts loading at once.
		                getLoaderManager().restartLoader(LOADER_EVENT_DATA, null, this).forceLoad();	                
		            }
		        } else {
		            Toast.makeText(this, R.string.no_internet_connection_again, Toast.LENGTH_SHORT).show();
		        }	
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key-down half of Enter submits, so one press sends one request. Unlike the
		// button path, an empty field here shows only a toast, with no shake or refocus.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_ENTER) {
				if (Utils.isOnline(this)) {
		            if (txtKeyEvent.length() == 0) {
		                Toast.makeText(this, R.string.no_empty_code_enter, Toast.LENGTH_SHORT).show();
		            } else {
		                getLoaderManager().restartLoader(LOADER_EVENT_DATA, null, this).forceLoad();
		            }
		        } else {
		            Toast.makeText(this, R.string.no_internet_connection_again, Toast.LENGTH_SHORT).show();
		        }				
				// Enter is consumed even when offline or the field is empty, so it never reaches
				// the EditText.
				handled = true;
			}
		}
		return handled;
	}
}
