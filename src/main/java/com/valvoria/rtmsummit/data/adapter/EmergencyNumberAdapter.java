/*
 * Binds cursor rows of emergency numbers into RecyclerView rows. onCreateViewHolder inflates the
 * layout, caches the three text views in a ViewHolder and sets their fonts once.
 * onBindViewHolderCursor only writes text from the cursor it is handed, so recycled holders keep
 * their fonts.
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
 * Rows of emergency numbers: name, description and phone number. Taps are handled by the
 * activity through ItemClickSupport, which reads "telefono" from getItem(position).
 */
public class EmergencyNumberAdapter extends CursorRecyclerAdapter<EmergencyNumberAdapter.ViewHolder> {

	/**
	 * Both fonts are read from assets once per adapter and shared by every holder.
	 */
	final Typeface mArial, mArialBold;

	public EmergencyNumberAdapter(Context mContext, Cursor cursor) {
		super(cursor);
		mArial = Typeface.createFromAsset(mContext.getAssets(), "fonts/Arial.ttf");
		mArialBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialBold.ttf");
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Looked up once per holder, so binding needs no findViewById.
		 */
		public TextView tvEmergencyName, tvEmergencyDescription, tvEmergencyNumber;

		public ViewHolder(View itemView) {
			super(itemView);

			tvEmergencyName = (TextView) itemView.findViewById(R.id.tv_emergency_name);
			tvEmergencyDescription = (TextView) itemView.findViewById(R.id.tv_emergency_description);
			tvEmergencyNumber = (TextView) itemView.findViewById(R.id.tv_emergency_number);
		}
	}

	@Override
	public void onBindViewHolderCursor(ViewHolder holder, Cursor cursor) {

		// Each lookup throws IllegalArgumentException if the cursor lacks that column, so the
		// query must select nombre, descripcion and telefono.
		int nameIndex = cursor.getColumnIndexOrThrow("nombre");
		int descriptionIndex = cursor.getColumnIndexOrThrow("descripcion");
		int numberIndex = cursor.getColumnIndexOrThrow("telefono");

		holder.tvEmergencyName.setText(cursor.getString(nameIndex));
		holder.tvEmergencyDescription.setText(cursor.getString(descriptionIndex));
		holder.tvEmergencyNumber.setText(cursor.getString(numberIndex));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_emergency_number, parent, false);

		ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		// The name and the number are bold and the description is regular; binding does not change
		// this.
		viewHolder.tvEmergencyName.setTypeface(mArialBold);
		viewHolder.tvEmergencyDescription.setTypeface(mArial);
		viewHolder.tvEmergencyNumber.setTypeface(mArialBold);

		return viewHolder;
	}
}
