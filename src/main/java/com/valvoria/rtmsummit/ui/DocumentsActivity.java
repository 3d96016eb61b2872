/*
 * Shows a DocumentListFragment for one event. The "event_id" string from the launching intent is
 * handed to the fragment, and the toolbar offers up navigation. Each resume reports a screen view
 * to Analytics.
 */
package com.valvoria.rtmsummit.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.TrackingApp;
import com.valvoria.rtmsummit.fragment.list.DocumentListFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Display a list of documents.
 */
public class DocumentsActivity extends AppCompatActivity {
	/**
	 * Tag of the document list fragment.
	 */
	private static final String FRAG_TAG_DOCUMENT_FRAGMENT = "frag_tag_documents_fragment";

	/**
	 * Stays null if the intent has no extras or no such key, and is then passed on to the fragment
	 * as null.
	 */
	private String mEventId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documents_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_documents);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mEventId = extras.getString("event_id");
		}
		// Shows the up arrow; its android.R.id.home item is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// The list fragment gets the event id in its arguments under "event_id", as a String. A
		// recreated screen keeps the list the FragmentManager restores.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putString("event_id", mEventId);
			FragmentTransaction mFragTrans = getFragmentManager().beginTransaction();
			DocumentListFragment mDocumentListFragment = (DocumentListFragment) DocumentListFragment.newInstance();
			mDocumentListFragment.setArguments(bundle);
			mFragTrans.add(R.id.frame_documents_list, mDocumentListFragment, FRAG_TAG_DOCUMENT_FRAGMENT);
			mFragTrans.commit();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen counts as another view.
        Tracker mTracker = TrackingApp.tracker();
        mTracker.setScreenName("Documents");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up behaves like Back, returning to whatever screen lies below in the task rather
			// than a fixed parent.
			onBackPressed();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}
}
