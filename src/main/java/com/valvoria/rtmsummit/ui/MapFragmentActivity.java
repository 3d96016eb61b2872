/*
 * Shows one place on a map. The caller puts a name, address, latitude and longitude into the
 * launching intent under the KEY_ constants. onCreate reads them and adds a MapFragment built from
 * them into the pager_fragment container. The toolbar serves as the action bar, its home item goes
 * back, and each resume reports a "Map" screen view to the shared analytics tracker. Other
 * screens, such as the points of interest list, build their intents with these public keys, so
 * changing a key's value breaks those launches.
 */
package com.valvoria.rtmsummit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.fragment.MapFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MapFragmentActivity extends AppCompatActivity {

    /**
     * Tag under which the map fragment is added, so the FragmentManager can find it again by tag.
     */
    private static final String FRAG_TAG_MAP_FRAGMENT = "map_fragment";

    //Fragment bundle args
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_ADDRESS = "event_address";
    /**
     * Latitude and longitude must be put into the intent as doubles; stored under another type,
     * getDouble finds no double and yields 0.0.
     */
    public static final String KEY_EVENT_LATITUDE = "event_latitude";
    public static final String KEY_EVENT_LONGITUDE = "event_longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_home layout, which must provide both the toolbar and the
        // pager_fragment container used below.
        setContentView(R.layout.activity_home);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just before.
        getSupportActionBar().setTitle(R.string.map);

        /*
        * Get info to pass it as arguments
        * to MapFragment
        * */
        final Bundle extras = getIntent().getExtras();
        // Without extras no fragment is added, so only the toolbar shows; a recreated screen keeps
        // the fragment the FragmentManager restores. A missing latitude or
        // longitude reads as 0.0, because getDouble returns zero for an absent key.
        if (extras != null && savedInstanceState == null) {
            final String mEventName = extras.getString(KEY_EVENT_NAME);
            final String mEventAddress = extras.getString(KEY_EVENT_ADDRESS);
            final double mLatitude = extras.getDouble(KEY_EVENT_LATITUDE);
            final double mLongitude = extras.getDouble(KEY_EVENT_LONGITUDE);

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            final Fragment mapFragment =
                    MapFragment.newInstance(mEventName, mEventAddress, mLatitude, mLongitude);

            // add rather than replace is enough because the container is empty on a first
            // creation, which the savedInstanceState check guarantees.
            ft.add(R.id.pager_fragment, mapFragment, FRAG_TAG_MAP_FRAGMENT);
            // commit is asynchronous, so the fragment attaches on a later pass of the main thread,
            // not before onCreate returns.
            ft.commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name is set on the shared tracker before the hit so the view counts as Map;
        // the name stays on the tracker for later hits until another screen sets its own.
        final Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Map");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the home case reports the item as handled; any other item takes the
        // superclass result.
        boolean bResult = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts as back, finishing this screen and returning to whichever activity
                // started it.
                onBackPressed();
                break;
            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }
}
