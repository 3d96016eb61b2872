/*
 * Lists the market visit teams of one event and opens a team's map once location permission is
 * held. onCreate takes the event id from the intent and starts a cursor loader that queries that
 * event's visit groups, ordered by _id. The results are swapped into the adapter behind a spaced
 * TwoWayView. A tap stores the team's id, its prefixed name and the event id in mInternalBundle,
 * which is saved across recreation so the choice survives the permission dialog. If fine location
 * is missing, the tap requests it and stops, and proceedToMap then runs from onPermissionsGranted;
 * with permission already held it runs at once.
 */
package com.valvoria.rtmsummit.ui;

import android.Manifest;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.MarketVisitGroupAdapter;
import com.valvoria.rtmsummit.util.EasyPermissions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.SpacingItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

public class MarketVisitTeamsActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ItemClickSupport.OnItemClickListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions along with the request and handed back through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 1;
    /**
     * Filled in the constructor with fine location only, and used both for the check and for the
     * request.
     */
    private String[] permissionLocation;
    private TwoWayView mRecyclerView;
    private MarketVisitGroupAdapter mMarketVisitGroupAdapter;
    private String mEventId;
    /**
     * Extras for the map screen, built by the latest tap and read by proceedToMap; null until a
     * team is tapped or a saved one is restored.
     */
    private Bundle mInternalBundle;
    private static final String STATE_INTERNAL_BUNDLE = "state_internal_bundle";

    /**
     * Projection for the visit group query; _id is qualified with visit_group, and onItemClick
     * reads group_id and group_name from it by name.
     */
    private static final String[] COLS = {
            "visit_group._id",
            "group_id",
            "group_name"
    };

    public MarketVisitTeamsActivity() {
        permissionLocation = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_visit_teams_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.market_visit);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras mEventId stays null, and String.valueOf then passes the text "null"
            // as the loader's selection argument.
            mEventId = extras.getString("event_id");
        }
        // The chosen team survives a recreation while the permission dialog is shown.
        if (savedInstanceState != null) {
            mInternalBundle = savedInstanceState.getBundle(STATE_INTERNAL_BUNDLE);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Bundle bundle = new Bundle();
        bundle.putString("event_id", mEventId);

        mRecyclerView = (TwoWayView) findViewById(R.id.recycler_market_visit_teams);
        mRecyclerView.setHasFixedSize(true);

        // The same pixel offset is used for horizontal and vertical spacing between team cells.
        final int offset = getResources().getDimensionPixelOffset(R.dimen.spacing_visit_group);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(offset, offset));

        // RecyclerView has no item click listener of its own, so ItemClickSupport adds tap
        // detection and delivers taps to onItemClick.
        final ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(this);

        getLoaderManager().initLoader(0, null, this).forceLoad();

        // The adapter starts without a cursor, and rows appear once onLoadFinished swaps one in.
        mMarketVisitGroupAdapter = new MarketVisitGroupAdapter(this, null);
        mRecyclerView.setAdapter(mMarketVisitGroupAdapter);

        // initLoader returns the loader already registered under id 0 if there is one, and
        // forceLoad makes it query the visit groups again now.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever the latest tap built; before any tap this is null and a recreation
        // restores null.
        outState.putBundle(STATE_INTERNAL_BUNDLE, mInternalBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Market Visit Groups");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bResult = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The event id is bound through the selection argument instead of being written into the
        // clause.
        String WHERE = "evento_id = ?";

        return new CursorLoader(this, EventtoContract.VisitGroup.CONTENT_URI,
                COLS,
                WHERE,
                new String[]{String.valueOf(mEventId)},
                "visit_group._id ASC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // The new cursor is swapped in even when empty, so removed groups are no longer shown.
        if (data != null) {
            mMarketVisitGroupAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer reads one the loader is releasing.
        mMarketVisitGroupAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {

        // Reads the tapped row from the cursor the adapter returns for this position, and ignores
        // the tap when that is null.
        final Cursor cursor = ((MarketVisitGroupAdapter) parent.getAdapter()).getItem(position);
        if (cursor != null) {
            // getColumnIndexOrThrow throws when a column is missing, so COLS must keep group_id
            // and group_name.
            int groupIdIndex = cursor.getColumnIndexOrThrow("group_id");
            int groupNameIndex = cursor.getColumnIndexOrThrow("group_name");

            long groupId = cursor.getLong(groupIdIndex);
            String groupName = cursor.getString(groupNameIndex);

            // A fresh bundle on every tap, so values from an earlier team never carry over.
            mInternalBundle = new Bundle();
            mInternalBundle.putLong("group_id", groupId);
            // The prefix is added here, so a group named 3 reaches the map header as "Team 3".
            mInternalBundle.putString("group_name", "Team " + groupName);
            mInternalBundle.putString("event_id", mEventId);

            // Without permission the request is made and the tap ends here; the map opens later
            // from onPermissionsGranted with the bundle just built.
            if (!EasyPermissions.hasPermissions(this, permissionLocation)) {
                //No location permission
                EasyPermissions.requestPermissions(this, getString(R.string.location_rationale),
                        REQUEST_CODE_LOCATION, permissionLocation);
                return;
            }

            proceedToMap();

        }
    }


    private void proceedToMap() {
        final Intent intent = new Intent(this, MarketVisitMapActivity.class);
        // Copies the bundle's entries into the intent, so mInternalBundle must be non-null when
        // this runs.
        intent.putExtras(mInternalBundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions with this activity as the receiver of the granted
        // and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        // Opens the map once for each granted entry that is fine location, and not for grants of
        // any other permission.
        for (int i = 0; i < permissions.size(); i++) {

            if (permissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                proceedToMap();
            }
        }
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {

    }
}
