package com.calvidex.cloudtools.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvidex.cloudtools.R;

/**
 * Base fragment that switches between a progress container and a grid container, with an
 * empty-text view shown when the adapter has no items. All views are looked up in onCreateView, so
 * every method that touches them needs that to have run first.
 */
public abstract class GridViewFragment extends Fragment {

	private TextView mEmptyTextView;
	private ListAdapter mAdapter;
	protected GridView mGridView;
	private TextView tvGridHeader;

	/**
	 * Bundle key for mGridViewShown; GridViewSupportFragment uses the same string.
	 */
	private static final String INSTANCE_STATE_GRID_VIEW_SHOWN = "instance_state_gridview_shown";
	private ViewGroup mProgressContainer;
	private ViewGroup mGridViewContainer;
	/**
	 * Whether the grid was last shown. It is restored after recreation, so showing the grid again
	 * after a restore does not replay the fade.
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Null on a fresh creation, so the flag keeps its default of false.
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
            // Only a hidden-to-shown change animates. A repeat show while the grid is already
            // visible just clears running animations.
            boolean animateTransition = mGridViewShown != shown && shown && animate;
            
            if (animateTransition) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_out));
                mGridViewContainer.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in));
            } else {
                // Stops any fade left over from an earlier call, so the visibility set below takes
                // effect at once.
                mProgressContainer.clearAnimation();
                mGridViewContainer.clearAnimation();
                mEmptyTextView.clearAnimation();
            }

            mProgressContainer.setVisibility(View.GONE);
            mGridViewContainer.setVisibility(View.VISIBLE);
            
            // A null adapter counts as empty. The check runs only inside this method, so later
            // adapter changes do not update the empty text until the next show call.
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
            // Hiding animates whenever asked, even if the grid is already hidden, unlike showing.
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
        // Stored after the views change, so the next call compares against this state.
        mGridViewShown = shown;
    }
	
    /**
     * Set the message that is displayed in the view used for the empty list.
     * @param text the string to use
     */
	public void setEmptyText(CharSequence text) {
		// Lets this be called before onCreateView without failing; the color setter guards the
		// same way.
		if(mEmptyTextView != null) 
			mEmptyTextView.setText(text);
	}
	
	public void setEmptyTextColor(int resource){
		// The color is resolved before the null check, so an unknown resource id throws even when
		// no view exists yet.
		int color = getResources().getColor(resource);
		if(mEmptyTextView != null)
			mEmptyTextView.setTextColor(color);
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
		// The adapter is kept for the empty check in setGridViewShown. Setting one does not by
		// itself hide or show the empty text.
		mGridView.setAdapter(adapter);
	}
}
