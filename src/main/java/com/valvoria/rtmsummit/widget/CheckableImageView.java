/*
 * Adds a checked flag to an image view and exposes it through the drawable state, so any drawable
 * that reacts to state_checked follows setChecked and toggle.
 */
package com.valvoria.rtmsummit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An ImageView that can be ticked. The checked state is added to the drawable state, so a
 * selector drawable with state_checked shows the tick.
 */
public class CheckableImageView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	private boolean mChecked;

	public CheckableImageView(Context context) {
		super(context);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested because mergeDrawableStates writes state_checked into the
		// array's free space, and without it the merge would have no room.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Only a real change refreshes the drawable state, so repeated calls with the same value
		// do no work.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
