/*
 * Lists the speakers of one event, sorted by name, in a single-column grid with name, position and
 * company per row. The host activity must implement OnSpeakerSelectedListener, which onAttach
 * checks. The loader binds the event id into both event clauses of WHERE. On a tap, all eight
 * speaker columns of the row are read and passed to the activity in the same order that
 * SpeakerDetailsFragment.newInstance takes them.
 */
package com.valvoria.rtmsummit.fragment.list;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;

/**
 * The active speakers of the event named in the arguments, each once. A tap hands the speaker to
 * the activity, which shows the details.
 */
public class SpeakersListFragment extends GridViewFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final String KEY_EVENT_ID = "event_id";
    private static final int LOADER_SPEAKERS = 0;

    /**
     * speaker._id is aliased to _id for the cursor adapter; the other eight columns feed both the
     * list row and onItemClick.
     */
    private static final String[] COLS = new String[]{
        "speaker._id AS _id",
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
     * The speaker route joins the speaker's sessions and their event and groups by name. A name of
     * one character or less stands for a session without a speaker, as in the program rows.
     */
    private static final String WHERE = "speaker.fk_event_id = ? AND session.fk_event_id = ? AND length(speaker_name) > 1";

    /**
     * Receives the speaker's fields as strings; any of them is null where the column is null.
     */
    public interface OnSpeakerSelectedListener {
        void onSpeakerSelected(String name, String position, String company, String cv, String imageUrl,
                               String twitter, String email, String linkedIn);
    }

    private OnSpeakerSelectedListener onSpeakerSelected;
    private SimpleCursorAdapter mSpeakersAdapter;
    private String mEventId;

    public SpeakersListFragment() {

    }

    /**
     * A Bundle carrying "event_id" must be passed, because onActivityCreated reads it from
     * getArguments().
     */
    public static Fragment newInstance(Bundle arguments) {

        SpeakersListFragment f = new SpeakersListFragment();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails at attach time if the activity cannot receive speaker taps, rather
            // than at the first tap.
            onSpeakerSelected = (OnSpeakerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnSpeakerSelectedListener!");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEventId = getArguments().getString(KEY_EVENT_ID);

        // The three from-columns map one-to-one onto the three view ids, and flag 0 leaves change
        // tracking to the loader.
        mSpeakersAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_speakers_list, null,
                new String[]{"speaker_name", "speaker_position", "speaker_company"},
                new int[]{R.id.tv_speaker_name, R.id.tv_speaker_position, R.id.tv_speaker_company}, 0);
        getGridView().setNumColumns(1);
        getGridView().setOnItemClickListener(this);
        setGridViewAdapter(mSpeakersAdapter);
        setEmptyText(R.string.program_no_speakers);
        setGridViewShownNoAnimation(false);

        getLoaderManager().initLoader(LOADER_SPEAKERS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both placeholders get mEventId, and sorting by speaker_name keeps equal names next to
        // each other.
        return new CursorLoader(getActivity(), EventtoContract.Speaker.CONTENT_URI, COLS, WHERE,
                new String[]{mEventId, mEventId}, "speaker_name");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mSpeakersAdapter.swapCursor(cursor);
        // The reveal is animated after every load, including restarts from updateSpeakersData.
        setGridViewShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mSpeakersAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) mSpeakersAdapter.getItem(position);

        // Columns are looked up by name, so their order in COLS does not matter, but the argument
        // order must match the parameters of onSpeakerSelected.
        onSpeakerSelected.onSpeakerSelected(
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_position")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_company")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_cv")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_picture")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_twitter")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_email")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_linkedin")));
    }

    /**
     * restartLoader runs onCreateLoader again, and the new cursor replaces the old one through
     * onLoadFinished.
     */
    public void updateSpeakersData() {
        getLoaderManager().restartLoader(LOADER_SPEAKERS, null, this);
    }
}
