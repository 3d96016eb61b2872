// Stand-in for Google Play services' analytics Tracker: the host app does not run here; it keeps
// the screen name and every sent hit in memory (so a run can read them) and sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** Key under which a sent hit carries the screen name set at the time. */
	public static final String SCREEN_NAME = "&cd";

	private String mScreenName;
	private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	/**
	 * The tracking id is dropped here; a real Tracker sends every hit to the property it names.
	 */
	Tracker(String trackingId) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mScreenName != null && !hit.containsKey(SCREEN_NAME)) {
			hit.put(SCREEN_NAME, mScreenName);
		}
		mHits.add(hit);
	}


	public String getScreenName() {
		return mScreenName;
	}

	/** Every hit sent so far, each with the screen name under SCREEN_NAME. */
	public synchronized List<Map<String, String>> getHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mHits));
	}
}
