/*
 * Shows the event list with a menu item that opens AddEventActivity, and shows the privacy dialog
 * on resume. When an event is picked, it looks up the user id for that event and checks Google
 * Play services. It then either registers with Google Cloud Messaging, when no registration id is
 * stored, or re-sends the stored id. Both paths send the id and user id to the backend on an
 * AsyncTask and store the id through Utils. The fields gcm and regid are written both on the main
 * thread and inside those tasks.
 */
package com.valvoria.rtmsummit.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.fragment.dialog.PrivacyDialogFragment;
import com.valvoria.rtmsummit.fragment.list.EventListFragment;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.NetworkUtils;
import com.valvoria.rtmsummit.util.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Allows the user to view a list of events.
 */

public class EventsActivity extends AppCompatActivity implements EventListFragment.OnEventSelectedListener {
	/**
	 * Tags of the fragments shown by this activity.
	 */
	private static final String FRAG_TAG_EVENT_FRAGMENT = "frag_tag_events_fragment";
	/**
	 * onResume looks up this tag so it does not stack a second privacy dialog.
	 */
	private static final String FRAG_TAG_PRIVACY_POLICY = "frag_tag_privacy_policy";

	private Toolbar mToolbar;

	private Context mContext;

	/**
	 * Tag for the activity
	 */
	public static final String TAG = "EventsActivity";

	/**
	 * Request code of the Google Play Services error dialog
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Id read from Utils or returned by register; an empty value is treated as not registered.
	 */
	private String regid;
	private GoogleCloudMessaging gcm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.menu_event);
		}
		mContext = this;
		// After recreation the FragmentManager restores the list fragment, so it is only added on
		// first creation.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			EventListFragment mEventsListFragment = (EventListFragment) EventListFragment.newInstance();
			ft.add(R.id.frame_event_list, mEventsListFragment, FRAG_TAG_EVENT_FRAGMENT);
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the add_event item, which onOptionsItemSelected turns into an AddEventActivity
		// launch.
		getMenuInflater().inflate(R.menu.menu_add_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;
		switch (item.getItemId()) {
		case R.id.add_event:
			Intent addEventIntent = new Intent(this, AddEventActivity.class);
			startActivity(addEventIntent);
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}


	@Override
	protected void onResume() {
		super.onResume();
		Tracker mTracker = TrackingApp.tracker();
		mTracker.setScreenName("Event List");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Checked on every resume, so the privacy dialog returns until Utils reports the policy as
		// read. A dialog still shown, or restored, is not added again.
		if (!Utils.userReadPrivacyPolicy(mContext)
				&& getFragmentManager().findFragmentByTag(FRAG_TAG_PRIVACY_POLICY) == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			PrivacyDialogFragment.newInstance().show(ft, FRAG_TAG_PRIVACY_POLICY);
		} 
	}

	/* (non-Javadoc)
	 * @see com.valvoria.rtmsummit.fragment.list.EventListFragment.OnEventSelectedListener#onEventSelected(long)
	 */
	@Override
	public void onEventSelected(long eventId) {
		// Looked up on every selection, so each event sends its own user id with the same device
		// id.
		long userId = Utils.getUserID(mContext, eventId);	
		if(checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = Utils.getGCMRegistrationId(mContext);
			// No stored id means this device must register first; otherwise the stored id is sent
			// again for this event's user.
			if (regid.isEmpty()) {
				registerInBackground(userId);
			}else {
				sendInBackground(userId);
			}
		}else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}	

	/**
	 * Returns true only for ConnectionResult.SUCCESS. A recoverable error shows the Play services
	 * dialog, any other error is logged, and a NoClassDefFoundError from missing Play services
	 * classes shows a toast. Each of these returns false, so no registration runs for that
	 * selection.
	 */
	private boolean checkPlayServices() {
		boolean supported = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			try {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					Log.i(TAG, getString(R.string.device_not_supported));	
				}
			} catch (NoClassDefFoundError e) {
				Toast.makeText(mContext, R.string.device_not_supported, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			supported = true;
		}
		return supported;
	}

	private void registerInBackground(final long userId) {
		// register and the backend call are network operations, so they run off the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}
					// A local copy is sent and stored, since another selection may reset the field.
					final String id = gcm.register(NetworkUtils.GCM_SENDER_ID);
					regid = id;
					msg = "Device registered, registration ID=" + id;
					// sendRegistrationIdToBackend catches its own IOException, so the id is stored
					// even when the backend send fails.
					sendRegistrationIdToBackend(userId, id);
					Utils.storeGCMRegistrationId(mContext, id);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute();
	}

	private void sendInBackground(final long userId) {
		// The id is read here on the main thread, since another selection may reset the field.
		final String id = regid;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				sendRegistrationIdToBackend(userId, id);
				Utils.storeGCMRegistrationId(mContext, id);
				return null;
			}
		}.execute();
	}

	private void sendRegistrationIdToBackend(long userId, String token) {
		// The URL carries both the user id and the token, and a failed send is only printed.
		String registryUrl = NetworkOperations.buildDeviceRegistrationURL(userId, token);
		try {
			NetworkOperations.sendRegistrationToBackend(registryUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
