/*
 * Shows the customer developments of a visit, one text row per cursor row. newView only inflates
 * the layout, and bindView sets the name on both new and recycled rows. The adapter does not
 * handle taps.
 */
package com.valvoria.rtmsummit.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;

/**
 * The customer developments of a visit, one name per row. A tap is handled by the list's owner,
 * which reads the row through getItem.
 */
public class DevelopmentAdapter extends CursorAdapter {

	private final Typeface arial;

	public DevelopmentAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		// Loaded once here so binding does not read the asset for every row.
		arial = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final TextView tvName = (TextView) view.findViewById(R.id.tv_development_name);
		// Throws IllegalArgumentException if the cursor has no customer_development_name column.
		final int nameIndex = cursor.getColumnIndexOrThrow("customer_development_name");
		tvName.setTypeface(arial);
		tvName.setText(cursor.getString(nameIndex));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.development_adapter_item, parent, false);
	}
}
