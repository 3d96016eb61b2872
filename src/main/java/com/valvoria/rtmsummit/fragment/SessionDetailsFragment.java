/*
 * Shows one session and its poll questions using two CursorLoaders keyed by the ids in the
 * fragment arguments: one reads the session row joined with its speaker, the other reads one row
 * per question answer. Session rows fill the text views and keep the speaker fields for the host's
 * speaker listener. Answer rows are grouped per question and turned into child QuestionFragments,
 * replacing the previous set on each load. Answering writes to the pending poll table first; then,
 * when online, a background task sends every pending answer.
 */
package com.valvoria.rtmsummit.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.fragment.list.SpeakersListFragment;
import com.valvoria.rtmsummit.fragment.pager.QuestionFragment;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One session of the program: name, day, time, room, description and speaker, and its poll
 * questions, each shown through a QuestionFragment. A chosen answer is queued in the pending poll
 * table and sent to the server; a queued answer is removed once the server has it.
 */
public class SessionDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_SESSION_ID_INTERNAL = "session_id_internal";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Loader ids; onLoadFinished tells the two results apart by them.
     */
    private static final int LOADER_SESSION = 0;
    private static final int LOADER_QUESTIONS = 1;

    private static final String[] COLS_SESSION = new String[]{
        "session._id AS _id",
        "session_name",
        "session_date",
        "session_start",
        "session_end",
        "session_room",
        "session_description",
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
     * The question route joins the answers, so each row is one answer of one question.
     */
    private static final String[] COLS_QUESTIONS = new String[]{
        "question_id",
        "question_description",
        "answer_id",
        "answer_description",
    };

    /**
     * Set in onAttach; the loaders, the content resolver calls and the task's application context
     * all come from it.
     */
    private Context mContext;
    private long mEventId;
    private long mSessionId;
    private String mSessionIdInternal;
    private TextView tvSessionNumber, tvSessionName, tvSessionDate, tvSessionHour, tvSessionRoom,
            tvSessionDescription, tvSpeakerName, tvSpeakerPosition;
    private View rlSpeakerWrapper;
    /**
     * The eight speaker columns in the order the listener takes them; null until the session row
     * has loaded.
     */
    private String[] mSpeaker;
    /**
     * The question fragments currently added, kept so the next load can remove them before adding
     * the new set.
     */
    private ArrayList<Fragment> mQuestionFragments = new ArrayList<Fragment>();
    private SpeakersListFragment.OnSpeakerSelectedListener onSpeakerSelected;

    public SessionDetailsFragment() {

    }

    public static final SessionDetailsFragment newInstance(long eventId, String sessionIdInternal, long sessionId) {
        SessionDetailsFragment f = new SessionDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_EVENT_ID, eventId);
        arguments.putString(KEY_SESSION_ID_INTERNAL, sessionIdInternal);
        arguments.putLong(KEY_SESSION_ID, sessionId);
        f.setArguments(arguments);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
        // A host without the listener fails here at attach time instead of on the first speaker
        // tap.
        try {
            onSpeakerSelected = (SpeakersListFragment.OnSpeakerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnSpeakerSelectedListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_session_details, container, false);

        tvSessionNumber = (TextView) v.findViewById(R.id.tv_session_number);
        tvSessionName = (TextView) v.findViewById(R.id.tv_session_name);
        tvSessionDate = (TextView) v.findViewById(R.id.tv_session_date);
        tvSessionHour = (TextView) v.findViewById(R.id.tv_session_hour);
        tvSessionRoom = (TextView) v.findViewById(R.id.tv_session_room);
        tvSessionDescription = (TextView) v.findViewById(R.id.tv_session_description);
        tvSpeakerName = (TextView) v.findViewById(R.id.tv_speaker_name);
        tvSpeakerPosition = (TextView) v.findViewById(R.id.tv_speaker_position);
        rlSpeakerWrapper = v.findViewById(R.id.rl_speaker_wrapper);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are expected from newInstance; the ids must be set before the loaders start,
        // since onCreateLoader reads them.
        mEventId = arguments.getLong(KEY_EVENT_ID);
        mSessionId = arguments.getLong(KEY_SESSION_ID);
        mSessionIdInternal = arguments.getString(KEY_SESSION_ID_INTERNAL);

        // initLoader reuses a loader that already exists for the id, so returning to this fragment
        // does not query again unless updateQuestionsData restarts the loaders.
        getLoaderManager().initLoader(LOADER_SESSION, null, this);
        getLoaderManager().initLoader(LOADER_QUESTIONS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String eventId = String.valueOf(mEventId);

        if (id == LOADER_SESSION) {
            // Both the session and its joined speaker are filtered to this event, so a session
            // without a speaker row for this event gives no row and showSession returns early.
            return new CursorLoader(mContext, EventtoContract.Session.buildItemUri(mSessionId), COLS_SESSION,
                    "session.fk_event_id = ? AND speaker.fk_event_id = ?", new String[]{eventId, eventId}, null);
        }

        // Question.buildItemUri takes the session id: every question of the session, one row per
        // answer, in the order the questions and their answers were stored.
        return new CursorLoader(mContext, EventtoContract.Question.buildItemUri(mSessionId), COLS_QUESTIONS,
                "question.fk_event_id = ?", new String[]{eventId}, "question._id, answer._id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_SESSION) {
            showSession(cursor);
        } else {
            showQuestions(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void showSession(Cursor cursor) {
        // With no row, the views keep what they showed before and mSpeaker is left unchanged.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        String sessionDate = cursor.getString(cursor.getColumnIndexOrThrow("session_date")).trim();
        String sessionStart = cursor.getString(cursor.getColumnIndexOrThrow("session_start"));
        String sessionEnd = cursor.getString(cursor.getColumnIndexOrThrow("session_end"));

        // Same formats as the program rows: "14:05:00" shows as "2:05 PM" in an English locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        // Both times share one try: if start parses but end does not, start is shown formatted and
        // end as stored, such as "2:05 PM" next to a raw value.
        try {
            sessionStart = outputTimeFormat.format(timeFormat.parse(sessionStart));
            sessionEnd = outputTimeFormat.format(timeFormat.parse(sessionEnd));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The stored yyyy-MM-dd value is shown again in the long date style of the device
            // locale; if it doesn't parse, the trimmed stored string is shown instead.
            sessionDate = DateFormat.getDateInstance(DateFormat.LONG).format(dateFormat.parse(sessionDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Index order matters: onClick passes entries 0 to 7 straight into the listener's
        // parameters.
        mSpeaker = new String[]{
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_position")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_company")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_cv")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_picture")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_twitter")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_email")),
                cursor.getString(cursor.getColumnIndexOrThrow("speaker_linkedin"))};

        // The session number shows mSessionIdInternal from the arguments, not a value from the
        // loaded row.
        tvSessionNumber.setText(getString(R.string.program_session_order, mSessionIdInternal));
        tvSessionName.setText(cursor.getString(cursor.getColumnIndexOrThrow("session_name")));
        tvSessionDate.setText(sessionDate);
        // The to_hour string is placed between start and end with no added spaces.
        tvSessionHour.setText(sessionStart + getString(R.string.to_hour) + sessionEnd);
        tvSessionRoom.setText(cursor.getString(cursor.getColumnIndexOrThrow("session_room")));
        tvSessionDescription.setText(cursor.getString(cursor.getColumnIndexOrThrow("session_description")));
        tvSpeakerName.setText(mSpeaker[0]);
        tvSpeakerPosition.setText(mSpeaker[1]);

        // As in the program rows, a speaker name of one character or less is no speaker to open.
        if (mSpeaker[0].length() > 1) {
            rlSpeakerWrapper.setOnClickListener(this);
        } else {
            // Clearing the listener keeps a reload without a speaker from leaving an earlier click
            // handler active.
            rlSpeakerWrapper.setOnClickListener(null);
        }
    }

    private void showQuestions(Cursor cursor) {
        // QuestionFragment takes the question id and text, then the answer id/text pairs.
        ArrayList<ArrayList<String>> questions = new ArrayList<ArrayList<String>>();
        // Rows come sorted by question._id then answer._id, so one question's answers are
        // consecutive, and a new list starts whenever question_id changes. Example: rows (q1, a1),
        // (q1, a2), (q2, a3) give [q1, text1, a1, t1, a2, t2] and [q2, text2, a3, t3].
        ArrayList<String> question = null;
        String lastQuestionId = null;

        // An empty or null cursor leaves the list empty, so the old fragments are removed and none
        // are added.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String questionId = cursor.getString(cursor.getColumnIndexOrThrow("question_id"));
                if (!questionId.equals(lastQuestionId)) {
                    question = new ArrayList<String>();
                    question.add(questionId);
                    question.add(cursor.getString(cursor.getColumnIndexOrThrow("question_description")));
                    questions.add(question);
                    lastQuestionId = questionId;
                }
                question.add(cursor.getString(cursor.getColumnIndexOrThrow("answer_id")));
                question.add(cursor.getString(cursor.getColumnIndexOrThrow("answer_description")));
            } while (cursor.moveToNext());
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Removing and adding in one transaction means a reload never shows both the old and the
        // new question sets.
        for (Fragment f : mQuestionFragments) {
            ft.remove(f);
        }
        mQuestionFragments.clear();
        for (ArrayList<String> data : questions) {
            QuestionFragment questionFragment = QuestionFragment.newInstance(data);
            mQuestionFragments.add(questionFragment);
            ft.add(R.id.ll_session_questions, questionFragment);
        }
        // Called from onLoadFinished, which may come after the state was saved; the questions are
        // loaded again on return anyway.
        ft.commitAllowingStateLoss();
    }

    /**
     * restartLoader discards the current loaders and queries again, so fresh session and question
     * data replace what is shown.
     */
    public void updateQuestionsData() {
        getLoaderManager().restartLoader(LOADER_SESSION, null, this);
        getLoaderManager().restartLoader(LOADER_QUESTIONS, null, this);
    }

    /**
     * Queues the chosen answer of this session's poll, then sends what is queued.
     */
    public void setAnswerToQuestion(int answerId) {
        ContentValues values = new ContentValues();
        values.put("fk_session_id", mSessionId);
        values.put("poll_answer", String.valueOf(answerId));
        // The answer is stored before any network use, so it survives being offline or a failed
        // send.
        mContext.getContentResolver().insert(EventtoContract.PendingSessionPoll.CONTENT_URI, values);

        // Offline, the answer stays queued for the next time.
        if (Utils.isOnline(mContext)) {
            // The task gets the application context, so it keeps no reference to the activity
            // while it runs.
            new SendPollAnswersTask(mContext.getApplicationContext()).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // mSpeaker is null until the session has loaded, so a tap before then does nothing.
        if (v.getId() == R.id.rl_speaker_wrapper && mSpeaker != null) {
            onSpeakerSelected.onSpeakerSelected(mSpeaker[0], mSpeaker[1], mSpeaker[2], mSpeaker[3],
                    mSpeaker[4], mSpeaker[5], mSpeaker[6], mSpeaker[7]);
        }
    }

    /**
     * Sends the queued poll answers, oldest first, removing each one the server has taken. It stops
     * at the first failure, so that answer and the later ones stay queued.
     */
    private static class SendPollAnswersTask extends AsyncTask<Void, Void, Void> {

        private final Context mContext;

        SendPollAnswersTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every queued answer of any session is read, lowest _id first; a null cursor means
            // nothing is sent.
            Cursor cursor = mContext.getContentResolver().query(EventtoContract.PendingSessionPoll.CONTENT_URI,
                    new String[]{"_id", "fk_session_id", "poll_answer"}, null, null, "_id");

            if (cursor == null) {
                return null;
            }

            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    long sessionId = cursor.getLong(cursor.getColumnIndexOrThrow("fk_session_id"));
                    String answer = cursor.getString(cursor.getColumnIndexOrThrow("poll_answer"));

                    // The row is deleted only after sendPollAnswer returns, so an IOException
                    // keeps this answer and every later one queued for the next send.
                    NetworkOperations.sendPollAnswer(sessionId, answer);
                    mContext.getContentResolver().delete(EventtoContract.PendingSessionPoll.buildItemUri(id), null, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an IOException.
                cursor.close();
            }

            return null;
        }
    }
}
