/*
 * Lists the emergency numbers of one event and dials the one the user taps. A CursorLoader queries
 * EventtoContract.EmergencyNumber rows whose evento_id matches the intent's "event_id", and
 * EmergencyNumberAdapter shows them in a TwoWayView. A tap reads the row's "telefono" and starts
 * an ACTION_CALL intent. Without CALL_PHONE, the number is kept in a field and the permission is
 * requested. onRequestPermissionsResult then places the call if the permission is granted.
 */
package com.valvoria.rtmsummit.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.EmergencyNumberAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

public class EmergencyNumbersActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, 
	ItemClickSupport.OnItemClickListener{

	/**
	 * Projection for the query. The adapter and onItemClick read these columns by name, so a
	 * renamed column must change there too.
	 */
	private static final String[] COLS = new String[] {
		"emergency_numbers._id",
		"telefono",
		"nombre",
		"descripcion"
	};
	
	private EmergencyNumberAdapter mEmergencyNumberAdapter;
	private TwoWayView mRecyclerView;

	private String mEventId;
	/**
	 * Number from the most recent tap, kept so the call can go ahead after the permission dialog
	 * returns.
	 */
	private String emergencyNumber;

	private static final int REQUEST_PERMISSION_CALL = 1;

	// Permissions needed to place a phone call
	 private static String[] PERMISSIONS_CALL = {
		Manifest.permission.CALL_PHONE,
	 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_numbers_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_emergency_numbers);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mEventId = extras.getString("event_id");
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		Bundle bundle = new Bundle();
		bundle.putString("event_id", mEventId);
		
		mRecyclerView = (TwoWayView) findViewById(R.id.recycler_emergency);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.emergency_divider)));
		
		// TwoWayView has no item-click callback of its own; ItemClickSupport adds one that calls
		// onItemClick.
		ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
		itemClick.setOnItemClickListener(this);
		getLoaderManager().initLoader(0, null, this).forceLoad();
		
		// The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
		mEmergencyNumberAdapter = new EmergencyNumberAdapter(this, null);
		mRecyclerView.setAdapter(mEmergencyNumberAdapter);
		getLoaderManager().initLoader(0, null, this).forceLoad();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Emergency Numbers");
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

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows belong to the event from the intent and are sorted by _id, oldest first.
		String WHERE = "evento_id = " + mEventId;
		return new CursorLoader(this, EventtoContract.EmergencyNumber.CONTENT_URI, COLS, WHERE, null, "emergency_numbers._id ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null) {
			// An empty cursor is swapped in too, so removed numbers are no longer shown.
			mEmergencyNumberAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so it stops reading one the loader is about to close.
		mEmergencyNumberAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position, long id) {
		EmergencyNumberAdapter adapter = (EmergencyNumberAdapter) parent.getAdapter();
		// A null from the adapter means there is no row to dial, and the tap is ignored.
		Cursor cursor =adapter.getItem(position);
		if (cursor != null) {
			int emergencyNumberIndex=cursor.getColumnIndexOrThrow("telefono");
			String emergencyNumber= cursor.getString(emergencyNumberIndex);
			this.emergencyNumber=emergencyNumber;
			callToLocation(emergencyNumber);
		}
	}


	private void callToLocation(String phoneRaw) {
		// Call the phone number, asking for the permission first if needed
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phoneRaw));
		// Where the permission is already held, the call starts directly. Otherwise only the
		// request is made, and the call waits for onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, PERMISSIONS_CALL, REQUEST_PERMISSION_CALL);
		}else {
			startActivity(callIntent);
		}



	}

	/**
	 * Looks only at this screen's request code and pairs permissions[i] with grantResults[i]. If
	 * CALL_PHONE was granted, it retries with the saved number. A denial, or empty arrays from an
	 * interrupted request, does nothing.
	 */
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_PERMISSION_CALL) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				if (permission.equals(Manifest.permission.CALL_PHONE)) {
					if (grantResult== PackageManager.PERMISSION_GRANTED) {
						// The check in callToLocation now passes, so this starts the call instead
						// of asking again.
						callToLocation(emergencyNumber);
					}
				}
			}
		}
	}
}
