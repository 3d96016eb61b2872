// Stand-in for TwoWayView's ItemClickSupport (a RecyclerView add-on that is not served): a click on
// a row's view reaches the OnItemClickListener with the row's adapter position and item id.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

	public interface OnItemClickListener {
		void onItemClick(RecyclerView parent, View view, int position, long id);
	}

	private static final Map<RecyclerView, ItemClickSupport> sAttached =
			new WeakHashMap<RecyclerView, ItemClickSupport>();

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mItemClickListener;

	private final View.OnClickListener mRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mItemClickListener == null) {
				return;
			}
			RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
			int position = holder.getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			long id = mRecyclerView.getAdapter().getItemId(position);
			mItemClickListener.onItemClick(mRecyclerView, view, position, id);
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		recyclerView.addOnChildAttachStateChangeListener(
				new RecyclerView.OnChildAttachStateChangeListener() {
					@Override
					public void onChildViewAttachedToWindow(View view) {
						view.setOnClickListener(mRowClickListener);
					}

					@Override
					public void onChildViewDetachedFromWindow(View view) {
						view.setOnClickListener(null);
					}
				});
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			recyclerView.getChildAt(i).setOnClickListener(mRowClickListener);
		}
	}

	/**
	 * Returns the ItemClickSupport of the RecyclerView, attaching one on the first call.
	 */
	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		synchronized (sAttached) {
			ItemClickSupport support = sAttached.get(recyclerView);
			if (support == null) {
				support = new ItemClickSupport(recyclerView);
				sAttached.put(recyclerView, support);
			}
			return support;
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}
}
