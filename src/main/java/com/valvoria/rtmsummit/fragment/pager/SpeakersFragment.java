/*
 * Hosts the speakers list and, in the same frame, a speaker details panel. onCreateView adds a
 * fresh list through the parent fragment manager under a fixed tag. setFragment pushes details
 * through the child manager under a named back-stack entry, which onPause pops. updateSpeakersData
 * forwards refreshes to the list only while it is visible.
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
import com.valvoria.rtmsummit.fragment.SpeakerDetailsFragment;
import com.valvoria.rtmsummit.fragment.list.SpeakersListFragment;

public class SpeakersFragment extends Fragment {

    private static final String FRAG_TAG_SPEAKERS_LIST_FRAGMENT = "fragment_speakers_list";
    /**
     * Back-stack name shared by setFragment and onPause.
     */
    private static final String STACK_SPEAKERS = "stack_speakers";

    public SpeakersFragment() {

    }

    /**
     * Null arguments are not set, so the list then receives null.
     */
    public static final SpeakersFragment newInstance(Bundle arguments) {

        SpeakersFragment f = new SpeakersFragment();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    public void setFragment(String speakerName, String speakerPosition, String speakerCompany,
                            String speakerCV, String speakerImageUrl, String speakerTwitter,
                            String speakerEmail, String speakerLinkedIn) {

        Fragment speakerDetailFragment = SpeakerDetailsFragment.newInstance(speakerName,
                speakerPosition, speakerCompany, speakerCV, speakerImageUrl, speakerTwitter,
                speakerEmail, speakerLinkedIn);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack(STACK_SPEAKERS);
        // The details are added without a tag, and the list is not hidden.
        ft.replace(R.id.frame_speaker_list, speakerDetailFragment);
        ft.commit();
    }

    public void updateSpeakersData() {

        // The list is looked up in the parent manager, where onCreateView added it.
        SpeakersListFragment mSpeakersListFragment = (SpeakersListFragment)
                getFragmentManager().findFragmentByTag(FRAG_TAG_SPEAKERS_LIST_FRAGMENT);

        // Nothing happens while the list is absent or not visible.
        if (mSpeakersListFragment != null && mSpeakersListFragment.isVisible()) {
            mSpeakersListFragment.updateSpeakersData();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.speaker_fragment, container, false);

        Bundle mBundle = getArguments();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A list left from an earlier view is removed, so only the one in this view stays.
        Fragment oldList = fm.findFragmentByTag(FRAG_TAG_SPEAKERS_LIST_FRAGMENT);
        if (oldList != null) {
            ft.remove(oldList);
        }
        // Each view creation builds a new list from this fragment's arguments, which may be null.
        SpeakersListFragment mSpeakersListFragment =
                (SpeakersListFragment) SpeakersListFragment.newInstance(mBundle);
        ft.add(R.id.frame_speaker_list, mSpeakersListFragment, FRAG_TAG_SPEAKERS_LIST_FRAGMENT);
        ft.commit();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the inclusive flag, all STACK_SPEAKERS entries are popped, so the speaker details
        // are gone when the fragment resumes.
        getChildFragmentManager().popBackStack(STACK_SPEAKERS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
