/*
 * Feeds a RecyclerView from a cursor of points of interest, showing the nombre column as a bold
 * name and direccion as a regular-weight address. Both typefaces are loaded once in the
 * constructor. onCreateViewHolder applies them to each new holder, so onBindViewHolderCursor only
 * reads the two columns from the cursor it is given and sets the text.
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

public class PointsInterestAdapter extends CursorRecyclerAdapter<PointsInterestAdapter.ViewHolder> {

	/**
	 * Loaded from the app's assets once per adapter and shared by every holder it creates.
	 */
	final Typeface mArial,mArialBold;


	public PointsInterestAdapter(Context mContext, Cursor cursor) {
		super(cursor);
		mArial = Typeface.createFromAsset(mContext.getAssets(), "fonts/Arial.ttf");
		mArialBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialBold.ttf");
	}

	/**
	 * Finds the two text views once, when the holder is created, so binding doesn't repeat
	 * findViewById.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder  {

		public TextView tvPointInterestName,tvPointInterestAddress;

		public ViewHolder(View itemView) {
			super(itemView);

			tvPointInterestName = (TextView) itemView.findViewById(R.id.tv_point_interest_name);
			tvPointInterestAddress = (TextView) itemView.findViewById(R.id.tv_point_interest_address);
		}


	}

	@Override
	public void onBindViewHolderCursor(ViewHolder holder, Cursor cursor) {

		// Column lookup throws IllegalArgumentException if the cursor lacks either column.
		int pointInterestNameIndex = cursor.getColumnIndexOrThrow("nombre");
		int pointInterestAddressIndex = cursor.getColumnIndexOrThrow("direccion");

		String pointInterestName = cursor.getString(pointInterestNameIndex);
		String pointInterestAddress = cursor.getString(pointInterestAddressIndex);
		
		holder.tvPointInterestName.setText(pointInterestName);
		holder.tvPointInterestAddress.setText(pointInterestAddress);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_point_interest, parent, false);

		ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		// Fonts are set at creation rather than on bind because they are the same for every row
		// and stay on the view when it is recycled.
		viewHolder.tvPointInterestName.setTypeface(mArialBold);
		viewHolder.tvPointInterestAddress.setTypeface(mArial);

		return viewHolder;
	}



}
