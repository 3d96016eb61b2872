/*
 * Binds rows with check_id and check_name columns to checkable list items, and keeps the checked
 * ids in memory so they outlive view recycling. bindView draws each row's mark from checkedIds and
 * installs a click listener that toggles the mark and adds or removes the id. After
 * setEnableChecks(false), taps change nothing. getCheckedItems joins the ids, in the order they
 * were checked, into one comma-separated string.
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
import com.valvoria.rtmsummit.widget.CheckableImageView;

import java.util.ArrayList;

public class MarketVisitOptionsAdapter extends CursorAdapter {

	/**
	 * Checked option ids, kept apart from the views because rows are recycled; addToArrayList
	 * keeps each id at most once.
	 */
	private final ArrayList<Long> checkedIds = new ArrayList<Long>();
	private final Typeface arial;
	
	private boolean enableChecks = true;

	public MarketVisitOptionsAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		arial = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final CheckableImageView check = (CheckableImageView) view.findViewById(R.id.check);
		TextView itemText = (TextView) view.findViewById(android.R.id.text1);

		final int visitCheckIdIndex= cursor.getColumnIndexOrThrow("check_id");
		int visitCheckNameIndex = cursor.getColumnIndexOrThrow("check_name");
		final String visitCheckName = cursor.getString(visitCheckNameIndex);
		final long visitCheckId = cursor.getLong(visitCheckIdIndex);
		itemText.setTypeface(arial);
		itemText.setText(visitCheckName);
		// A recycled row shows this option's own mark.
		check.setChecked(checkedIds.contains(visitCheckId));
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With checks disabled a tap leaves both the mark and checkedIds unchanged.
				if(enableChecks) {
					check.toggle();
					if (check.isChecked()) {
						addToArrayList(visitCheckId);
					}else{
						removeFromArrayList(visitCheckId);
					}
				}
			}
			
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.market_visit_options_item, parent, false);
	}
	
	private void addToArrayList(long id) {
		if (!checkedIds.contains(id)) {
			checkedIds.add(id);
		}
	}

	private void removeFromArrayList(long id) {
		// The long argument is boxed, so remove resolves to remove(Object) and deletes by value,
		// not by index.
		if (checkedIds.contains(id)) {
			checkedIds.remove(id);
		}
	}
	
	/**
	 * Example: checking ids 7, 3, then 9 yields "7,3,9". With nothing checked the result is an
	 * empty string.
	 */
	public String getCheckedItems() {
		StringBuilder sb = new StringBuilder();
		int checkedIdSize = checkedIds.size();
		
		
		for (int i = 0; i < checkedIdSize; i++) {
			sb.append(checkedIds.get(i));
			if(i + 1 <checkedIdSize){
				sb.append(",");
			}
		}
		return sb.toString();
		
	}
	
	public void setEnableChecks(boolean enableChecks) {
		this.enableChecks = enableChecks;
	}
	
	

}
