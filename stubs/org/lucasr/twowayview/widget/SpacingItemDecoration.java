// Stand-in for TwoWayView's SpacingItemDecoration (not served): puts verticalSpacing between rows
// and horizontalSpacing between columns (a plain list has one column), none at the outer edges.
package org.lucasr.twowayview.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int mVerticalSpacing;
	private final int mHorizontalSpacing;

	public SpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
		mVerticalSpacing = verticalSpacing;
		mHorizontalSpacing = horizontalSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, 0);
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		int columns = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
		int column = position % columns;
		outRect.left = column * mHorizontalSpacing / columns;
		outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / columns;
		int lastRow = (state.getItemCount() - 1) / columns;
		if (position / columns < lastRow) {
			outRect.bottom = mVerticalSpacing;
		}
	}
}
