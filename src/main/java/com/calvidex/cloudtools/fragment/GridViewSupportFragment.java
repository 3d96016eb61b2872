package com.calvidex.cloudtools.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvidex.cloudtools.R;

/**
 * Support-library counterpart of GridViewFragment, with the same layout, state key and show/hide
 * rules.
 */
public class GridViewSupportFragment extends Fragment {

	private TextView mEmptyTextView;
	private ListAdapter mAdapter;
	protected GridView mGridView;
	private TextView tvGridHeader;

	/**
	 * Same key string as GridViewFragment.
	 */
	private static final String INSTANCE_STATE_GRID_VIEW_SHOWN = "instance_state_gridview_shown";
	private ViewGroup mProgressContainer;
	private ViewGroup mGridViewContainer;
	/**
	 * Saved and restored, so a show call after recreation does not fade in again.
	 */
	private boolean mGridViewShown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gallery_content, container, false);
		mGridView = (GridView) v.findViewById(R.id.grid_view);
		tvGridHeader = (TextView) v.findViewById(R.id.tv_header_grid);
		mEmptyTextView = (TextView) v.findViewById(android.R.id.empty);
		mProgressContainer = (ViewGroup) v.findViewById(R.id.progress_container);
		mGridViewContainer = (ViewGroup) v.findViewById(R.id.grid_view_container);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Null on first creation; the flag then stays false.
		if (savedInstanceState != null) {
			// Restore state
			mGridViewShown = savedInstanceState.getBoolean(INSTANCE_STATE_GRID_VIEW_SHOWN, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save state
		outState.putBoolean(INSTANCE_STATE_GRID_VIEW_SHOWN, mGridViewShown);
	}


    /**
     * Control the grid view's visibility with an animation.
     * 
     * @param shown If true, the view is shown; if false, the view is hidden.
     * @see #setGridViewShownNoAnimation(boolean)
     */
    public void setGridViewShown(boolean shown) {
        setGridViewShown(shown, true);
    }

    /**
     *@param shown If true, the view is shown; if false, the view is hidden. 
     * @see #setGridViewShown(boolean)
     */
    public void setGridViewShownNoAnimation(boolean shown) {
        setGridViewShown(shown, false);
    }

    /**
     * Helper for setGridViewShown(boolean) and
     * setGridViewShownNoAnimation(boolean).
     * 
     * @param shown
     * @param animate
     *            If true, an animation will be used.
     */
    private void setGridViewShown(boolean shown, boolean animate) {

        Context context = getActivity();

        if (shown) {
            // True only when the grid was hidden before and animation was requested; repeat show
            // calls just clear animations.
            boolean animateTransition = mGridViewShown != shown && shown && animate;
            
            if (animateTransition) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_out));
                mGridViewContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in));
            } else {
                // Cancels fades still running from a previous call before the visibilities are
                // forced below.
                mProgressContainer.clearAnimation();
                mGridViewContainer.clearAnimation();
                mEmptyTextView.clearAnimation();
            }

            mProgressContainer.setVisibility(View.GONE);
            mGridViewContainer.setVisibility(View.VISIBLE);
            
            // No adapter, or an adapter with zero items, shows the empty text. This is evaluated
            // only when this method runs.
            if(mAdapter == null || mAdapter.getCount() == 0){
            	if(animateTransition){
            		mEmptyTextView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            	}
            	
            	mEmptyTextView.setVisibility(View.VISIBLE);
            }else{
            	if(animateTransition){
            		mEmptyTextView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            	}
            	
            	mEmptyTextView.setVisibility(View.GONE);
            }

        } else {
            // The hide branch animates on every call with animate true, whether or not the grid
            // was visible.
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in));
                mGridViewContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_out));
                mEmptyTextView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mGridViewContainer.clearAnimation();
                mEmptyTextView.clearAnimation();
            }

            mProgressContainer.setVisibility(View.VISIBLE);
            mGridViewContainer.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
        }
        // Updated last so the next call sees the state that was just applied.
        mGridViewShown = shown;
    }
	
	protected void setHeaderVisibility(int visibility){
		tvGridHeader.setVisibility(visibility);
	}
	
	protected void setHeaderText(int resource){
		setHeaderText(getString(resource));
	}

	protected void setHeaderText(String text){
		tvGridHeader.setVisibility(View.VISIBLE);
		tvGridHeader.setText(text);
	}
	
	public void setEmptyTextColor(int resource){
		int color = getResources().getColor(resource);
		// Guarded, so it may run before onCreateView; the color itself is resolved first and
		// throws on an unknown id.
		if(mEmptyTextView != null)
			mEmptyTextView.setTextColor(color);
	}
	
    /**
     * Set the message that is displayed in the view used for the empty list.
     * @param text the string to use
     */
	public void setEmptyText(CharSequence text) {
		// Unlike setEmptyTextColor there is no null check, so this needs onCreateView to have run.
		mEmptyTextView.setText(text);
	}
	
	/**
     * Set the message that is displayed in the view used for the empty list.
     * @param resId The resource id of the string to use.
     */
	public void setEmptyText(int resId) {
		setEmptyText(getString(resId));
	}
	
	public ListAdapter getGridViewAdapter() {
		return mAdapter;
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setGridViewAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// setGridViewShown reads the stored adapter; the empty text is not updated until the next
		// show call.
		mGridView.setAdapter(adapter);
	}
}
