/*
 * Backs a list of the photos queued for a market visit, one map of strings per photo. add and
 * remove change the list, refresh the views and then report the new size to the optional listener.
 * getView fills a row from the map and wires its remove button back to remove. getItems gives
 * callers a snapshot to upload or save.
 */
package com.valvoria.rtmsummit.data.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.ui.MarketVisitDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The photos queued for a visit. Each item holds the file path under
 * MarketVisitDetailsActivity.PREFIX_NEW_FILE_PATH_STRING and its comment under
 * PREFIX_COMMENT_STRING. Each row shows the photo, its comment and a button that removes it;
 * every add or remove reports the new count to the listener.
 */
public class ChooserAdapter extends BaseAdapter {

	public interface onPhotoTagsChangedListener {
		void onPhotoTagsChanged(int count);
	}

	private final Context mContext;
	/**
	 * Owned by the adapter and empty at construction; it changes only through add and remove.
	 */
	private final ArrayList<HashMap<String, String>> mItems = new ArrayList<HashMap<String, String>>();
	private final Typeface arial;
	private onPhotoTagsChangedListener mListener;

	public ChooserAdapter(Context context, List<HashMap<String, String>> items) {
		mContext = context;
		// The font is loaded once for the adapter, not once per row.
		arial = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
	}

	public void setOnPhotoTagsChangedListener(onPhotoTagsChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Adding to a list of 2 refreshes the views and reports 3.
	 */
	public void add(HashMap<String, String> item) {
		mItems.add(item);
		onItemsChanged();
	}

	/**
	 * Positions are list indexes, so a position outside 0 to count-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		mItems.remove(position);
		onItemsChanged();
	}

	/**
	 * A copy of the queued items: later adds and removes do not change the returned list.
	 */
	public List<HashMap<String, String>> getItems() {
		return new ArrayList<HashMap<String, String>>(mItems);
	}

	private void onItemsChanged() {
		// The refresh comes before the callback, so a listener that reads getCount sees the new
		// size.
		notifyDataSetChanged();
		if (mListener != null) {
			mListener.onPhotoTagsChanged(mItems.size());
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move down after a remove.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, so every field is set again below.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.chooser_adapter_item, parent, false);
		}
		final ImageView photo = (ImageView) view.findViewById(R.id.iv_chooser_photo);
		final TextView comment = (TextView) view.findViewById(R.id.tv_chooser_comment);
		final View remove = view.findViewById(R.id.btn_chooser_remove);

		final HashMap<String, String> item = mItems.get(position);
		comment.setTypeface(arial);
		comment.setText(item.get(MarketVisitDetailsActivity.PREFIX_COMMENT_STRING));

		final String path = item.get(MarketVisitDetailsActivity.PREFIX_NEW_FILE_PATH_STRING);
		// When there is no path, no image is loaded for the row.
		if (path != null) {
			Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(photo);
		}

		// The listener is rebuilt on each bind, so its captured position is the row's current one.
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(position);
			}
		});
		return view;
	}
}
