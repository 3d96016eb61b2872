/*
 * Shows the sessions of one event in a single-column grid through SessionCursorAdapter. The event
 * id from the arguments is bound twice into the join selection, and the loader's cursor is swapped
 * into the adapter. On the first non-empty load the list jumps to the position for the current
 * date. The host can later jump to a day with scrollSessionToDay, hide the list with reloadingData
 * and re-query with updateSessionsData.
 */
package com.valvoria.rtmsummit.fragment.list;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.SessionCursorAdapter;

import java.util.Date;

/**
 * The program of the event named in the arguments: its active sessions with their speaker, sorted
 * by date and start, through SessionCursorAdapter (day headers and per-day numbers).
 */
public class SessionListFragment extends GridViewFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String KEY_EVENT_ID = "event_id";
    private static final int LOADER_SESSIONS = 0;

    /**
     * SessionCursorAdapter reads these columns by name. CursorAdapter needs _id, which both joined
     * tables have, so it is taken from session.
     */
    private static final String[] COLS = new String[]{
        "session._id AS _id",
        "session_id",
        "session_name",
        "session_date",
        "session_start",
        "session_end",
        "session_room",
        "speaker_name",
        "speaker_position",
        "speaker_company",
        "speaker_cv",
        "speaker_picture",
        "speaker_twitter",
        "speaker_email",
        "speaker_linkedin",
    };

    /**
     * Both joined tables hold fk_event_id; the speaker row is taken from the same event so a
     * speaker id stored for two events does not double the session.
     */
    private static final String WHERE = "session.fk_event_id = ? AND speaker.fk_event_id = ?";

    /**
     * The adapter puts a header wherever session_date changes, so rows must come sorted by date.
     */
    private static final String SORT = "session_date, session_start";

    private SessionCursorAdapter mSessionAdapter;
    private String mEventId;
    /**
     * This is set once the first non-empty load has scrolled, so later reloads keep the user's
     * scroll position.
     */
    private boolean mScrolledToNow;

    public SessionListFragment() {

    }

    /**
     * A null Bundle is simply not set, but onActivityCreated calls getArguments().getString, so
     * callers must pass a Bundle carrying "event_id".
     */
    public static Fragment newInstance(Bundle arguments) {

        SessionListFragment f = new SessionListFragment();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEventId = getArguments().getString(KEY_EVENT_ID);

        // The adapter sends its clicks to the activity, which must implement its listeners.
        mSessionAdapter = new SessionCursorAdapter(getActivity(), null, 0);
        // One column gives each session row the full width.
        getGridView().setNumColumns(1);
        setGridViewAdapter(mSessionAdapter);
        setEmptyText(R.string.program_no_sessions);
        setGridViewShownNoAnimation(false);

        getLoaderManager().initLoader(LOADER_SESSIONS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // mEventId fills both placeholders of WHERE in order: the session clause first, then the
        // speaker clause.
        return new CursorLoader(getActivity(), EventtoContract.Session.CONTENT_URI, COLS, WHERE,
                new String[]{mEventId, mEventId}, SORT);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mSessionAdapter.swapCursor(cursor);

        // The first time there are sessions, the list opens at the session going on now (or the
        // first one when the event has not started).
        if (!mScrolledToNow && cursor != null && cursor.getCount() > 0) {
            mScrolledToNow = true;
            // getDayPosition(Date) gives the adapter row for the current time. The scroll runs
            // after swapCursor so that the adapter already holds the new rows.
            getGridView().setSelection(mSessionAdapter.getDayPosition(new Date()));
        }

        setGridViewShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mSessionAdapter.swapCursor(null);
    }

    /**
     * Scrolls to the first session of the day at dayToGo (0 is the first day); a day past the
     * last goes to the last day's first session.
     */
    public void scrollSessionToDay(int dayToGo) {
        // The count check skips scrolling before the first load and on an empty program, when
        // there is no row to select.
        if (mSessionAdapter != null && mSessionAdapter.getCount() > 0) {
            getGridView().setSelection(mSessionAdapter.getDayPosition(dayToGo));
        }
    }

    /**
     * Shows the progress while the event's data is fetched again; updateSessionsData shows the
     * list once it is stored.
     */
    public void reloadingData() {
        // The call is skipped while there is no grid view yet.
        if (getGridView() != null) {
            setGridViewShown(false);
        }
    }

    public void updateSessionsData() {
        // restartLoader drops the current query and runs onCreateLoader again. The result arrives
        // through onLoadFinished, which shows the list again and does not scroll once
        // mScrolledToNow is set.
        getLoaderManager().restartLoader(LOADER_SESSIONS, null, this);
    }
}
