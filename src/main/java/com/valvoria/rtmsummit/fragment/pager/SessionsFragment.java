/*
 * Hosts the session list and, in the same frame, either session details or speaker details.
 * onCreateView adds a fresh SessionListFragment through the parent fragment manager. The two set
 * methods push detail fragments through the child manager under one back-stack name, and onPause
 * pops that name so the list shows again. The other public methods forward refresh, scroll and
 * answer calls to the list or the details fragment, found by tag.
 */
package com.valvoria.rtmsummit.fragment.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.fragment.SessionDetailsFragment;
import com.valvoria.rtmsummit.fragment.SpeakerDetailsFragment;
import com.valvoria.rtmsummit.fragment.list.SessionListFragment;

public class SessionsFragment extends Fragment {

    private static final String FRAG_TAG_SESSION_DETAILS = "fragment_session_details";
    private static final String FRAG_TAG_SESSIONS_SPEAKER = "sessions_speaker";
    /**
     * Every detail transaction uses this back-stack name, which is what onPause pops.
     */
    private static final String STACK_SESSIONS = "sessions_stack";
    private static final String FRAG_TAG_SESSION_LIST_FRAGMENT = "fragment_session_list";

    public SessionsFragment() {

    }

    /**
     * With null arguments nothing is set, and the list fragment then gets null from
     * getArguments().
     */
    public static final SessionsFragment newInstance(Bundle arguments) {

        SessionsFragment f = new SessionsFragment();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.program_fragment, container, false);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The list goes into getFragmentManager(), not the child manager. Lookups by
        // FRAG_TAG_SESSION_LIST_FRAGMENT therefore use getFragmentManager(), while detail
        // fragments are found through getChildFragmentManager(). A list left from an earlier view
        // is removed, so only the one in this view stays.
        Fragment oldList = fm.findFragmentByTag(FRAG_TAG_SESSION_LIST_FRAGMENT);
        if (oldList != null) {
            ft.remove(oldList);
        }
        // A new list is built on every view creation, from the same arguments as this fragment.
        SessionListFragment mSessionListFragment = (SessionListFragment) SessionListFragment.newInstance(getArguments());
        ft.add(R.id.frame_program_list, mSessionListFragment, FRAG_TAG_SESSION_LIST_FRAGMENT);
        // commit only schedules the transaction, so a tag lookup in the same main-thread pass can
        // still miss the new list.
        ft.commit();

        return v;
    }

    /**
     * Unlike setSessionFragment, this one leaves the list unhidden and only replaces the frame's
     * content in the child manager.
     */
    public void setSpeakerFragment(String speakerName, String speakerPosition, String speakerCompany,
                                   String speakerCV, String speakerImageUrl, String speakerTwitter,
                                   String speakerEmail, String speakerLinkedIn) {

        Fragment speakerDetailFragment = SpeakerDetailsFragment.newInstance(speakerName,
                speakerPosition, speakerCompany, speakerCV, speakerImageUrl, speakerTwitter,
                speakerEmail, speakerLinkedIn);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack(STACK_SESSIONS);
        ft.replace(R.id.frame_program_list, speakerDetailFragment, FRAG_TAG_SESSIONS_SPEAKER);
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the inclusive flag, all matching STACK_SESSIONS entries are popped. That undoes
        // their replace and hide steps, so after a pause the list is shown instead of a detail.
        getChildFragmentManager().popBackStack(STACK_SESSIONS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setSessionFragment(long eventId, String sessionIdInternal, long sessionId) {
        // Any NullPointerException while building or committing the transaction is only printed,
        // and no detail appears.
        try {
            Fragment sessionDetailFragment = SessionDetailsFragment.newInstance(eventId, sessionIdInternal, sessionId);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Fragment listFragment = getFragmentManager().findFragmentByTag(FRAG_TAG_SESSION_LIST_FRAGMENT);
            ft.addToBackStack(STACK_SESSIONS);
            // The hidden list lives in the parent manager. Popping this entry undoes the hide.
            ft.hide(listFragment);
            ft.replace(R.id.frame_program_list, sessionDetailFragment, FRAG_TAG_SESSION_DETAILS);
            ft.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the list to be present under its tag; a missing list gives a NullPointerException.
     */
    public void scrollSessionToDay(int dayToGo) {

        SessionListFragment mSessionListFragment = (SessionListFragment)
                getFragmentManager().findFragmentByTag(FRAG_TAG_SESSION_LIST_FRAGMENT);

        mSessionListFragment.scrollSessionToDay(dayToGo);
    }

    /**
     * Same precondition as scrollSessionToDay: the list must be found by its tag.
     */
    public void reloadingData() {
        SessionListFragment mSessionListFragment = (SessionListFragment)
                getFragmentManager().findFragmentByTag(FRAG_TAG_SESSION_LIST_FRAGMENT);

        mSessionListFragment.reloadingData();
    }

    public void updateSessionsData() {

        FragmentManager fm = getFragmentManager();
        FragmentManager childFm = getChildFragmentManager();

        SessionListFragment mSessionListFragment = (SessionListFragment)
                fm.findFragmentByTag(FRAG_TAG_SESSION_LIST_FRAGMENT);

        SessionDetailsFragment mSessionDetailsFragment = (SessionDetailsFragment)
                childFm.findFragmentByTag(FRAG_TAG_SESSION_DETAILS);

        // The list counts as not visible while setSessionFragment has it hidden, so it is not
        // refreshed then.
        if (mSessionListFragment != null && mSessionListFragment.isVisible()) {
            mSessionListFragment.updateSessionsData();
        }
        
        // Details are refreshed only while shown. Otherwise the call does nothing.
        if (mSessionDetailsFragment != null && mSessionDetailsFragment.isVisible()) {
            mSessionDetailsFragment.updateQuestionsData();
        }
    }

    public void setAnswerToQuestion(int answerId) {
        SessionDetailsFragment sessionDetailFragment = (SessionDetailsFragment)
                getChildFragmentManager().findFragmentByTag(FRAG_TAG_SESSION_DETAILS);

        // Without a details fragment the answer is dropped.
        if (sessionDetailFragment != null) {
            sessionDetailFragment.setAnswerToQuestion(answerId);
        }
    }
}
