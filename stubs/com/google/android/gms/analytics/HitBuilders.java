// Stand-in for Google Play services' analytics HitBuilders: the host app does not run here; a
// screen view hit is a plain map with its hit type.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/** Key of the hit type in a built hit. */
	public static final String HIT_TYPE = "&t";

	public static class ScreenViewBuilder {

		public ScreenViewBuilder() {
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put(HIT_TYPE, "screenview");
			return hit;
		}
	}
}
