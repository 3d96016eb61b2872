/*
 * Fills a grid with the documents of one event, binding nombre and desc into item_document rows.
 * onActivityCreated reads the event id, sets up the adapter and click listener, hides the grid and
 * starts the loader. onLoadFinished swaps in the cursor and reveals the grid. onItemClick reads
 * archivo from the tapped row and starts an ACTION_VIEW intent for it.
 */
package com.valvoria.rtmsummit.fragment.list;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;

/**
 * The documents of one event (argument "event_id", a String). Tapping one opens its file's URL.
 */
public class DocumentListFragment extends GridViewFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private static final String[] COLS = new String[] {
		"_id",
		"nombre",
		"desc",
		"archivo"
	};

	private SimpleCursorAdapter mAdapter;
	private String mEventId;

	/**
	 * This factory sets no arguments, so the caller must supply "event_id" through setArguments
	 * before the loader is created, because onCreateLoader parses it.
	 */
	public static Fragment newInstance() {
		return new DocumentListFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			mEventId = getArguments().getString("event_id");
		}

		setHeaderVisibility(View.GONE);
		setEmptyText(R.string.no_documents);

		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_document, null,
				new String[] { "nombre", "desc" },
				new int[] { R.id.tv_document_name, R.id.tv_document_description }, 0);
		setGridViewAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		setGridViewShownNoAnimation(false);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The item uri of Document takes the event id: the provider matches it against fk_event_id.
		return new CursorLoader(getActivity(), EventtoContract.Document.buildItemUri(Long.parseLong(mEventId)), COLS,
				null, null, "_id ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
		// The reveal is animated only while the fragment is resumed; a load delivered earlier
		// switches without animation.
		if (isResumed()) {
			setGridViewShown(true);
		} else {
			setGridViewShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) mAdapter.getItem(position);
		if (cursor != null) {
			String url = cursor.getString(cursor.getColumnIndexOrThrow("archivo"));
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
