/*
 * Shows the map for one market visit team. It reads the team name, team id and event id from the
 * launching intent and puts the name in a header set in Arial. On a first creation it adds a
 * VisitGroupMapFragment built from those three values. The toolbar shows an up arrow whose home
 * item goes back, and each resume reports a "Market Visit Map" screen view to the shared tracker.
 */
package com.valvoria.rtmsummit.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.fragment.VisitGroupMapFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MarketVisitMapActivity extends AppCompatActivity {

    /**
     * Tag for the visit map fragment, so the FragmentManager can look it up after a recreation.
     */
    private static final String FRAG_TAG_MAP_FRAGMENT_VISIT = "map_fragment_visit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_visit_map);
        final TextView tvGroupName = (TextView) findViewById(R.id.tv_market_visit_group_name);
        // The font is loaded from assets on every creation, and the fonts/Arial.ttf asset must
        // exist or createFromAsset throws.
        final Typeface arial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        tvGroupName.setTypeface(arial);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Bundle extras = getIntent().getExtras();
        // Without extras the team header stays empty and no map fragment is added. A recreated
        // screen keeps the map fragment the FragmentManager restores.
        if (extras != null) {
            // These keys match the extras MarketVisitTeamsActivity builds, where the group name
            // already carries the "Team " prefix.
            final String mGroupName = extras.getString("group_name");
            final String mEventId = extras.getString("event_id");
            // The header is filled on every creation, recreations included, because views are
            // rebuilt each time while the fragment is not.
            tvGroupName.setText(mGroupName);
            // getLong yields 0 when group_id is absent.
            final long mGroupId = extras.getLong("group_id");

            // Only the first creation adds the fragment; after a recreation a second add would
            // stack a new map over the restored one.
            if (savedInstanceState == null) {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                final Fragment mapFragment = VisitGroupMapFragment.newInstance(mGroupId, mGroupName, mEventId);
                ft.add(R.id.group_visit_map_fragment, mapFragment, FRAG_TAG_MAP_FRAGMENT_VISIT);

                ft.commit();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        final Tracker mTracker = TrackingApp.tracker();
        // The name is set before the hit so this screen view is recorded as Market Visit Map.
        mTracker.setScreenName("Market Visit Map");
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
}
