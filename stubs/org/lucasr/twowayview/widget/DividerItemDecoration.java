// Stand-in for TwoWayView's DividerItemDecoration (not served): draws the drawable between the
// rows of a vertical list and offsets each row but the last by the drawable's intrinsic height.
package org.lucasr.twowayview.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	public DividerItemDecoration(Drawable divider) {
		mDivider = divider;
	}

	private int getDividerHeight() {
		return Math.max(0, mDivider.getIntrinsicHeight());
	}

	private static boolean isLastRow(View child, RecyclerView parent) {
		int position = parent.getChildAdapterPosition(child);
		RecyclerView.Adapter adapter = parent.getAdapter();
		return position == RecyclerView.NO_POSITION || adapter == null
				|| position >= adapter.getItemCount() - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, isLastRow(view, parent) ? 0 : getDividerHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int height = getDividerHeight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLastRow(child, parent)) {
				continue;
			}
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
			mDivider.setBounds(left, top, right, top + height);
			mDivider.draw(c);
		}
	}
}
