/*
 * Shows one event's screens inside a single container. onCreate reads the event's name and place
 * from the content provider once, then switches between page fragments by adding, showing and
 * hiding them by tag. The tag of the visible page is the state the rest of the class depends on.
 * It is saved across recreation, and the callbacks from the list fragments (session, speaker,
 * answer) use it to reach the right page. A refresh restarts a loader for the event's other data.
 * When that loader finishes, the program and speakers pages reload their lists and the loader is
 * destroyed. Back first closes a detail opened in the visible page.
 */
package com.valvoria.rtmsummit.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.SessionCursorAdapter;
import com.valvoria.rtmsummit.data.loaders.BaseDataLoader;
import com.valvoria.rtmsummit.data.loaders.OthersDataLoader;
import com.valvoria.rtmsummit.fragment.list.NotificationListFragment;
import com.valvoria.rtmsummit.fragment.list.SpeakersListFragment;
import com.valvoria.rtmsummit.fragment.pager.ProfileFragment;
import com.valvoria.rtmsummit.fragment.pager.QuestionFragment;
import com.valvoria.rtmsummit.fragment.pager.SessionsFragment;
import com.valvoria.rtmsummit.fragment.pager.SpeakersFragment;
import com.valvoria.rtmsummit.util.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Home of one event, started with the event id as an "event_id" String extra. Shows one page at a
 * time in pager_fragment (program, speakers, profile, notifications), chosen from the toolbar menu,
 * which also opens the event's other screens, refreshes the event and goes to a day of the program.
 * Pages are added once and then only shown or hidden, so each keeps its state.
 */
public class HomeActivity extends AppCompatActivity implements SessionCursorAdapter.OnSessionSelectedListener,
        SpeakersListFragment.OnSpeakerSelectedListener, QuestionFragment.OnAnswerSelectedListener,
        LoaderManager.LoaderCallbacks<BaseDataLoader.Register> {

    /**
     * The same key carries the event id in the incoming intent, in each page's arguments and in
     * the intents of the screens started from the menu.
     */
    public static final String KEY_EVENT_ID = "event_id";

    /**
     * Page tags; they must differ from the tags the pages give their own list fragments, since
     * those are added to this activity's FragmentManager too.
     */
    private static final String PAGE_SESSIONS = "home_page_sessions";
    private static final String PAGE_SPEAKERS = "home_page_speakers";
    private static final String PAGE_PROFILE = "home_page_profile";
    private static final String PAGE_NOTIFICATIONS = "home_page_notifications";
    /**
     * showPage walks this array in order. A page whose tag is missing here would never be hidden
     * when another page is shown.
     */
    private static final String[] PAGES = {PAGE_SESSIONS, PAGE_SPEAKERS, PAGE_PROFILE, PAGE_NOTIFICATIONS};

    /**
     * Bundle key under which onSaveInstanceState keeps mShownPage.
     */
    private static final String STATE_SHOWN_PAGE = "state_shown_page";

    /**
     * The only loader id; onCreateLoader ignores the id and always builds the same loader.
     */
    private static final int LOADER_OTHERS_DATA = 0;

    /**
     * Projection for loadEvent. Each name read there must be present, since getColumnIndexOrThrow
     * throws IllegalArgumentException for a missing column.
     */
    private static final String[] COLS_EVENT = {
            "event_name",
            "location_name",
            "location_address",
            "location_latitude",
            "location_longitude"
    };

    private String mEventId;
    /**
     * Filled by loadEvent. When no row matches they keep their defaults (null and 0.0), so the
     * title is empty and the map gets 0,0.
     */
    private String mEventName;
    private String mEventAddress;
    private double mLatitude;
    private double mLongitude;
    /**
     * Tag of the visible page. It is null until showPage runs or the saved state is read back, and
     * getShownPage then finds nothing.
     */
    private String mShownPage;
    /**
     * Created once in onCreate and reused by every refresh; onLoadFinished dismisses it, and
     * onDestroy dismisses it too if it is still up.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is required: loadEvent passes it to Long.parseLong, which throws
            // NumberFormatException when it is null or not a number.
            mEventId = extras.getString(KEY_EVENT_ID);
        }
        // Must run before setTitle, which reads the mEventName that loadEvent fills.
        loadEvent();
        getSupportActionBar().setTitle(mEventName);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so the user waits until onLoadFinished or onDestroy dismisses it.
        mProgressDialog.setCancelable(false);

        // Only a fresh start adds the first page. After recreation the FragmentManager has already
        // restored the added pages with their shown or hidden state, so only the tag is read back,
        // defaulting to the program page.
        if (savedInstanceState == null) {
            showPage(PAGE_SESSIONS);
        } else {
            mShownPage = savedInstanceState.getString(STATE_SHOWN_PAGE, PAGE_SESSIONS);
        }
    }

    /**
     * Reads the event's name and place. The single-event route joins the location and keeps only
     * an active event.
     */
    private void loadEvent() {
        Cursor cursor = getContentResolver().query(
                EventtoContract.Event.buildItemUri(Long.parseLong(mEventId)), COLS_EVENT, null, null, null);
        // A null cursor or one with no rows leaves every event field unchanged. Only the first row
        // is read.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mEventName = cursor.getString(cursor.getColumnIndexOrThrow("event_name"));
                mEventAddress = cursor.getString(cursor.getColumnIndexOrThrow("location_address"));
                mLatitude = cursor.getDouble(cursor.getColumnIndexOrThrow("location_latitude"));
                mLongitude = cursor.getDouble(cursor.getColumnIndexOrThrow("location_longitude"));
            }
            cursor.close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SHOWN_PAGE, mShownPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Event Home");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a page with a new Bundle holding only the event id. Any tag that is not one of the
     * three named cases falls to the program page.
     */
    private Fragment newPage(String page) {
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_EVENT_ID, mEventId);
        Fragment fragment;
        switch (page) {
            case PAGE_SPEAKERS:
                fragment = SpeakersFragment.newInstance(arguments);
                break;
            case PAGE_PROFILE:
                fragment = ProfileFragment.newInstance(arguments);
                break;
            case PAGE_NOTIFICATIONS:
                fragment = NotificationListFragment.newInstance(arguments);
                break;
            default:
                fragment = SessionsFragment.newInstance(arguments);
                break;
        }
        return fragment;
    }

    /**
     * Shows the page, adding it the first time, and hides the others. The transaction runs at
     * once so that callers can reach the page right after.
     */
    private void showPage(String page) {
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Example: the first time speakers is chosen while the program page is showing, the
        // program page is hidden and speakers is added. The profile and notifications pages are
        // not yet added, so they are skipped.
        for (String tag : PAGES) {
            final Fragment fragment = fm.findFragmentByTag(tag);
            if (tag.equals(page)) {
                if (fragment == null) {
                    ft.add(R.id.pager_fragment, newPage(tag), tag);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        fm.executePendingTransactions();
        // Set after the transaction has run, so that getShownPage's lookup by this tag finds the
        // page at once.
        mShownPage = page;
    }

    private Fragment getShownPage() {
        // Returns null when mShownPage is null or no fragment carries that tag.
        return getFragmentManager().findFragmentByTag(mShownPage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true; unknown ids go to the superclass.
        boolean bResult = true;
        switch (item.getItemId()) {
            case R.id.menu_home_program:
                showPage(PAGE_SESSIONS);
                break;
            case R.id.menu_home_speakers:
                showPage(PAGE_SPEAKERS);
                break;
            case R.id.menu_home_profile:
                showPage(PAGE_PROFILE);
                break;
            case R.id.menu_home_notifications:
                showPage(PAGE_NOTIFICATIONS);
                break;
            case R.id.menu_home_day:
                showDays();
                break;
            case R.id.menu_home_refresh:
                refreshEvent();
                break;
            case R.id.menu_home_documents:
                startEventActivity(DocumentsActivity.class);
                break;
            case R.id.menu_home_emergency_numbers:
                startEventActivity(EmergencyNumbersActivity.class);
                break;
            case R.id.menu_home_points_interest:
                startEventActivity(PointsInterestActivity.class);
                break;
            case R.id.menu_home_market_visit:
                startEventActivity(MarketVisitTeamsActivity.class);
                break;
            case R.id.menu_home_map:
                // The map screen gets the name, address and coordinates read by loadEvent rather
                // than the event id.
                final Intent mapIntent = new Intent(this, MapFragmentActivity.class);
                mapIntent.putExtra(MapFragmentActivity.KEY_EVENT_NAME, mEventName);
                mapIntent.putExtra(MapFragmentActivity.KEY_EVENT_ADDRESS, mEventAddress);
                mapIntent.putExtra(MapFragmentActivity.KEY_EVENT_LATITUDE, mLatitude);
                mapIntent.putExtra(MapFragmentActivity.KEY_EVENT_LONGITUDE, mLongitude);
                startActivity(mapIntent);
                break;
            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }

    private void startEventActivity(Class<?> activity) {
        // Every event screen receives the id under KEY_EVENT_ID, which is the same key this
        // activity reads.
        final Intent intent = new Intent(this, activity);
        intent.putExtra(KEY_EVENT_ID, mEventId);
        startActivity(intent);
    }

    /**
     * Offers the program's days, one per distinct session date in the order the program lists
     * them, and scrolls the program to the chosen one.
     */
    private void showDays() {
        // Distinct dates in the order they first appear. Rows are sorted by session_date as text,
        // so days come out in that order. Example: rows dated d1, d1, d2 give two items numbered 1
        // and 2, and choosing the second passes which = 1.
        final ArrayList<String> days = new ArrayList<String>();
        final Cursor cursor = getContentResolver().query(EventtoContract.Session.CONTENT_URI,
                new String[]{"session._id", "session_date"}, "session.fk_event_id = ? AND speaker.fk_event_id = ?",
                new String[]{mEventId, mEventId}, "session_date ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Trimmed before the duplicate check, so the same date with stray spaces is not
                // listed twice.
                final String date = cursor.getString(cursor.getColumnIndexOrThrow("session_date")).trim();
                if (!days.contains(date)) {
                    days.add(date);
                }
            }
            cursor.close();
        }
        final String[] items = new String[days.size()];
        for (int i = 0; i < items.length; i++) {
            // Numbering starts at 1 for display, while the click handler gets the 0-based
            // position.
            items[i] = getString(R.string.home_day_item, i + 1, days.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_go_to_day)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // showPage runs first so that the cast holds. It sets mShownPage to the
                        // program tag, and newPage builds a SessionsFragment for that tag. The
                        // 0-based position is passed as the day index.
                        showPage(PAGE_SESSIONS);
                        ((SessionsFragment) getShownPage()).scrollSessionToDay(which);
                    }
                })
                .show();
    }

    private void refreshEvent() {
        // When offline it returns before touching the program page, the dialog or the loader.
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        final SessionsFragment sessionsFragment = (SessionsFragment)
                getFragmentManager().findFragmentByTag(PAGE_SESSIONS);
        if (sessionsFragment != null) {
            // The program page is told a reload is starting before the load begins. onLoadFinished
            // always calls updateSessionsData to end that state, on failure too.
            sessionsFragment.reloadingData();
        }
        mProgressDialog.show();
        // restartLoader discards any loader already running under this id. forceLoad starts the
        // load now instead of waiting for the loader to start on its own.
        getLoaderManager().restartLoader(LOADER_OTHERS_DATA, null, this).forceLoad();
    }

    @Override
    public Loader<BaseDataLoader.Register> onCreateLoader(int id, Bundle args) {
        return new OthersDataLoader(this, mEventId);
    }

    @Override
    public void onLoadFinished(Loader<BaseDataLoader.Register> loader, BaseDataLoader.Register data) {
        // The dialog is dismissed only if it is showing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The lists are reloaded on failure too: the program shows its progress since the refresh
        // started and only a reload brings the (old) rows back.
        final FragmentManager fm = getFragmentManager();
        final SessionsFragment sessionsFragment = (SessionsFragment) fm.findFragmentByTag(PAGE_SESSIONS);
        final SpeakersFragment speakersFragment = (SpeakersFragment) fm.findFragmentByTag(PAGE_SPEAKERS);
        if (sessionsFragment != null) {
            sessionsFragment.updateSessionsData();
        }
        if (speakersFragment != null) {
            speakersFragment.updateSpeakersData();
        }
        // Any result other than SUCCESS, null included, shows the unavailable message, after the
        // lists have been reloaded.
        if (data != BaseDataLoader.Register.SUCCESS) {
            Toast.makeText(this, R.string.service_unavailable, Toast.LENGTH_LONG).show();
        }
        // The result is used once; a later refresh restarts the loader.
        getLoaderManager().destroyLoader(LOADER_OTHERS_DATA);
    }

    /**
     * Nothing here keeps the loader's result, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<BaseDataLoader.Register> loader) {

    }

    @Override
    public void onSessionSelected(String sessionOrder, long sessionId) {
        // A chosen session opens a detail only while the program page is visible; with any other
        // page the call is ignored.
        final Fragment page = getShownPage();
        if (page instanceof SessionsFragment) {
            ((SessionsFragment) page).setSessionFragment(Long.parseLong(mEventId), sessionOrder, sessionId);
        }
    }

    @Override
    public void onSpeakerSelected(String speakerName, String speakerPosition, String speakerCompany,
                                  String speakerCV, String speakerImageUrl, String speakerTwitter,
                                  String speakerEmail, String speakerLinkedIn) {
        // A speaker chosen from the program page opens in that page, one chosen from the speakers
        // page opens there, and other pages ignore it.
        final Fragment page = getShownPage();
        if (page instanceof SessionsFragment) {
            ((SessionsFragment) page).setSpeakerFragment(speakerName, speakerPosition, speakerCompany,
                    speakerCV, speakerImageUrl, speakerTwitter, speakerEmail, speakerLinkedIn);
        } else if (page instanceof SpeakersFragment) {
            ((SpeakersFragment) page).setFragment(speakerName, speakerPosition, speakerCompany,
                    speakerCV, speakerImageUrl, speakerTwitter, speakerEmail, speakerLinkedIn);
        }
    }

    @Override
    public void onAnswerSelected(int answerId) {
        // Poll answers only come from the program page; with any other page visible the call does
        // nothing.
        final Fragment page = getShownPage();
        if (page instanceof SessionsFragment) {
            ((SessionsFragment) page).setAnswerToQuestion(answerId);
        }
    }

    /**
     * Details opened over a page sit on that page's child back stack, which the platform does not
     * pop on its own; back closes them first.
     */
    @Override
    public void onBackPressed() {
        final Fragment page = getShownPage();
        // Only the visible page's child back stack is checked. Details left open in hidden pages
        // stay until that page is shown again.
        if (page != null && page.getChildFragmentManager().getBackStackEntryCount() > 0) {
            page.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
