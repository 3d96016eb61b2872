/*
 * Shows one poll question with up to five radio-button answers and reports the picked answer's id
 * to the host activity. newInstance stores a flat string list in the arguments. onCreateView
 * parses that list into the title and answer buttons and keeps each numeric id as the view's tag.
 * onCheckedChanged reads the tag back and passes it to the OnAnswerSelectedListener that onAttach
 * takes from the activity. Attaching to an activity that does not implement the interface throws.
 */
package com.valvoria.rtmsummit.fragment.pager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;

import java.util.ArrayList;

public class QuestionFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private Context context;

    /**
     * Argument key that newInstance writes and onCreateView reads.
     */
    private static final String KEY_DATA = "data";

    public QuestionFragment() {

    }

    /**
     * The list is question id, question text, then id and text for each answer. Example: ["7",
     * "Pick one", "21", "Yes", "22", "No"] fills two buttons.
     */
    public static final QuestionFragment newInstance(ArrayList<String> data) {
        QuestionFragment f = new QuestionFragment();

        Bundle arguments = new Bundle();

        arguments.putStringArrayList(KEY_DATA, data);

        f.setArguments(arguments);

        return f;
    }

    public interface OnAnswerSelectedListener {
        /**
         * Receives the id stored as the tag of the button that became checked.
         */
        void onAnswerSelected(int answerId);
    }
    
    /**
     * Holds the host activity cast in onAttach. onCheckedChanged calls it with no null check.
     */
    private OnAnswerSelectedListener onAnswerSelected;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        // A failed cast is rethrown with a message naming the activity, so a host without the
        // interface fails at attach time rather than on the first answer.
        try {
            onAnswerSelected = (OnAnswerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnAnswerSelectedListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_question, container, false);

        TextView tvQuestionTitle = (TextView) v.findViewById(R.id.tv_question_title);

        RadioButton answer1 = (RadioButton) v.findViewById(R.id.question_one);
        RadioButton answer2 = (RadioButton) v.findViewById(R.id.question_two);
        RadioButton answer3 = (RadioButton) v.findViewById(R.id.question_three);
        RadioButton answer4 = (RadioButton) v.findViewById(R.id.question_four);
        RadioButton answer5 = (RadioButton) v.findViewById(R.id.question_five);

        // All five buttons share one handler, which tells them apart only by tag.
        answer1.setOnCheckedChangeListener(this);
        answer2.setOnCheckedChangeListener(this);
        answer3.setOnCheckedChangeListener(this);
        answer4.setOnCheckedChangeListener(this);
        answer5.setOnCheckedChangeListener(this);

        final Bundle arguments = getArguments();
        Typeface arial = Typeface.createFromAsset(context.getAssets(),
                "fonts/Arial.ttf");
        Typeface arialBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/ArialBold.ttf");

        tvQuestionTitle.setTypeface(arialBold);
        answer1.setTypeface(arial);
        answer2.setTypeface(arial);
        answer3.setTypeface(arial);
        answer4.setTypeface(arial);
        answer5.setTypeface(arial);

        // With no arguments, a null list or fewer than two items, the title and buttons keep their
        // inflated layout state.
        if (arguments != null) {
            // Layout: question id, question text, then pairs of answer id and answer text
            ArrayList<String> mData = arguments.getStringArrayList(KEY_DATA);

            int questionId;
            String questionDescription;

            if (mData != null) {

                int dataSize = mData.size();
                // The size check covers only the id and text. Answers depend on the
                // IndexOutOfBoundsException catch below. A non-numeric id throws
                // NumberFormatException, which is not caught.
                if (dataSize > 1) {
                    questionId = Integer.parseInt(mData.get(0));
                    questionDescription = mData.get(1);
                    // The question id goes on the title as a tag; nothing in this class reads it
                    // back.
                    tvQuestionTitle.setTag(questionId);
                    tvQuestionTitle.setText(questionDescription);


                    // Answers are filled in order and stop at the first missing index. In the
                    // two-answer example, get(6) throws, so buttons three to five are left as
                    // inflated.
                    try {
                        int answerId = Integer.parseInt(mData.get(2));
                        String answer = mData.get(3);
                        answer1.setTag(answerId);
                        answer1.setVisibility(View.VISIBLE);
                        // A single space is prepended to each answer's text.
                        answer1.setText(" " + answer);


                        answerId = Integer.parseInt(mData.get(4));
                        answer = mData.get(5);
                        answer2.setTag(answerId);
                        answer2.setVisibility(View.VISIBLE);
                        answer2.setText(" " + answer);

                        answerId = Integer.parseInt(mData.get(6));
                        answer = mData.get(7);
                        answer3.setTag(answerId);
                        answer3.setVisibility(View.VISIBLE);
                        answer3.setText(" " + answer);

                        answerId = Integer.parseInt(mData.get(8));
                        answer = mData.get(9);
                        answer4.setTag(answerId);
                        answer4.setVisibility(View.VISIBLE);
                        answer4.setText(" " + answer);

                        answerId = Integer.parseInt(mData.get(10));
                        answer = mData.get(11);
                        answer5.setTag(answerId);
                        answer5.setVisibility(View.VISIBLE);
                        answer5.setText(" " + answer);
                    } catch (IndexOutOfBoundsException e) {
                        // fewer than five answers: the remaining buttons are left untouched
                    }
                } 
            }
        }

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking also fires this callback, with isChecked false, so only a newly checked
        // button reports.
        if (isChecked) {
            // Unboxes the Integer that onCreateView stored as the tag.
            int answerId = (int) buttonView.getTag();
            
            onAnswerSelected.onAnswerSelected(answerId);
        }
    }
}
