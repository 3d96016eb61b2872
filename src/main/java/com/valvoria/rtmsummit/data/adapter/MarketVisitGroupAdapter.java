/*
 * Lists the visit groups read from a cursor, one row each. The row text is the group_name column
 * put into a string resource. The bold font is set once when a holder is created.
 */
package com.valvoria.rtmsummit.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.util.CursorRecyclerAdapter;

/**
 * One row per visit group of the event, shown as its team name. Rows are read by the column
 * "group_name".
 */
public class MarketVisitGroupAdapter extends CursorRecyclerAdapter<MarketVisitGroupAdapter.ViewHolder> {

	/**
	 * Kept for getString, because the bound text comes from a formatted resource.
	 */
	private final Context mContext;
	private final Typeface mArialBold;

	public MarketVisitGroupAdapter(Context context, Cursor cursor) {
		super(cursor);
		mContext = context;
		mArialBold = Typeface.createFromAsset(context.getAssets(), "fonts/ArialBold.ttf");
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvGroupName;

		public ViewHolder(View itemView) {
			super(itemView);
			tvGroupName = (TextView) itemView.findViewById(R.id.tv_visit_group_name);
		}
	}

	@Override
	public void onBindViewHolderCursor(ViewHolder holder, Cursor cursor) {
		// Throws IllegalArgumentException when the cursor has no group_name column.
		final int groupNameIndex = cursor.getColumnIndexOrThrow("group_name");
		// The group name is the format argument of visits_team_name, so the resource decides how
		// the team label reads.
		holder.tvGroupName.setText(mContext.getString(R.string.visits_team_name,
				cursor.getString(groupNameIndex)));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.market_visit_group_adapter_item, parent, false);

		final ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		viewHolder.tvGroupName.setTypeface(mArialBold);
		return viewHolder;
	}
}
