/*
 * Turns a directions web service answer into a PolylineOptions line for a map. getDirections walks
 * the legs and steps of the first route and appends each step's decoded points in order, then sets
 * the colour. decodePoly adds up the deltas read by nextValue, sharing a one-element index array
 * with it as a cursor into the string.
 */
package com.calvidex.cloudtools.utils;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a directions web service answer: the points of every step of the first route, each step's
 * points given as an encoded polyline.
 */
public class DirectionsJSONParser {

	/**
	 * @param transparency if true the route is drawn half transparent, else opaque
	 * @return the route's points, in order, with the given colour (no width: the caller sets it)
	 */
	public static PolylineOptions getDirections(JSONObject jObject, boolean transparency, int r,
			int g, int b) throws JSONException {
		PolylineOptions lineOptions = new PolylineOptions();
		List<LatLng> points = new ArrayList<LatLng>();

		JSONArray jRoutes = jObject.getJSONArray("routes");
		// With no routes the polyline has no points, but it still gets the colour.
		if (jRoutes.length() > 0) {
			JSONArray jLegs = jRoutes.getJSONObject(0).getJSONArray("legs");
			for (int i = 0; i < jLegs.length(); i++) {
				JSONArray jSteps = jLegs.getJSONObject(i).getJSONArray("steps");
				for (int j = 0; j < jSteps.length(); j++) {
					String polyline = jSteps.getJSONObject(j).getJSONObject("polyline")
							.getString("points");
					points.addAll(decodePoly(polyline));
				}
			}
		}

		lineOptions.addAll(points);
		// Alpha 128 gives half transparency and 255 an opaque line.
		lineOptions.color(Color.argb(transparency ? 128 : 255, r, g, b));
		return lineOptions;
	}

	/**
	 * Decodes an encoded polyline (five decimals per coordinate, each point relative to the one
	 * before it). A cut-off string keeps the points decoded so far.
	 */
	private static List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		// An array, so nextValue can move the shared position.
		int[] index = {0};
		int lat = 0, lng = 0;

		while (index[0] < encoded.length()) {
			Integer dlat = nextValue(encoded, index);
			Integer dlng = nextValue(encoded, index);
			if (dlat == null || dlng == null) {
				break;
			}
			lat += dlat;
			lng += dlng;
			// Integer totals are scaled back by 100000; a total of 4000000 becomes 40.0 degrees.
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}

	/**
	 * Reads the next signed value at index[0] and moves index[0] past it; null when the string ends
	 * first.
	 */
	private static Integer nextValue(String encoded, int[] index) {
		int b, shift = 0, result = 0;
		do {
			if (index[0] >= encoded.length()) {
				return null;
			}
			// Each character minus 63 holds five data bits plus the continuation bit 0x20; the low
			// five bits are stacked from least significant upward.
			b = encoded.charAt(index[0]++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);
		// The low bit marks the sign: '@' gives b=1, so ~0 = -1; 'A' gives b=2, so the value is 1;
		// '?' gives 0.
		return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
	}
}
