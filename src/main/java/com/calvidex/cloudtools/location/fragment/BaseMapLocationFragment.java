/*
 * Shows a Google map inside a child map fragment, centers it on the device location and draws a
 * route to a chosen point. onCreateView adds the map fragment and asks for the map, and onMapReady
 * stores it, sets it up, centers it and calls the subclass hooks. Location fixes update the route
 * origin kept in mLatitude and mLongitude. A delayed task in onResume centers on a fixed fallback
 * if no fix has arrived yet. onTraceRouteToDestination builds the request URL from that origin,
 * and TraceRouteAsyncTask downloads and parses the reply off the UI thread, then draws the
 * polyline.
 */
package com.calvidex.cloudtools.location.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calvidex.cloudtools.R;
import com.calvidex.cloudtools.utils.DirectionsJSONParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMapLocationFragment extends BaseLocationFragment implements
		GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

	/**
	 * Tag used to find the child map fragment again after recreation, so onCreateView does not add
	 * a second one.
	 */
	protected static final String FRAG_TAG_MAPFRAGMENT = "fragment_location_map";

	/**
	 * Zoom applied by animateToLocation after each centering on a location.
	 */
	private int mZoomLevel = 11;
	private OnRefreshMapDataListener mRefreshMapDataListener;

	private boolean mCenteredAlready;

	/**
	 * Read only in onCreateView, so it must be set before the view is created to affect the map
	 * fragment.
	 */
	public boolean mEnableLiteMode;
	private int colorR;
	private int colorG;
	private int colorB;
	private float mRouteWidth;
	private boolean transparency;
	protected ProgressDialog progressDialog;
	private boolean mEnableMyLocation = true;

	/**
	 * Set once any location is known; the delayed task in onResume reads it to decide whether to
	 * fall back.
	 */
	private boolean validLocation;

	private double mLatitude;

	private double mLongitude;

	protected GoogleMap googleMap;
	protected SupportMapFragment supportMapFragment;

	/**
	 * Base URL of the directions web service (a setting; "json?origin=..." is appended).
	 */
	private static String sDirectionsUrl = System.getProperty("rtmsummit.directions_url",
			"http://localhost:8080/directions/");

	/**
	 * Only URLs built after this call by buildUrl use the new base.
	 */
	public static void setDirectionsUrl(String url) {
		sDirectionsUrl = url;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		enableLocationUpdates(true);
		// Built on attach so that onTraceRouteToDestination and the route task can show and cancel
		// it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.loading));
	}

	/**
	 * Set Zoom Level of the map
	 * 
	 * @param zoomLevel
	 *            zoom used when centering the map on a location
	 */
	protected void setZoomLevel(int zoomLevel) {
		mZoomLevel = zoomLevel;
	}

	/**
	 * get the Zoom level used when centering the map
	 */
	protected int getZoomLevel() {
		return mZoomLevel;
	}

	protected void setRefreshDataListener(OnRefreshMapDataListener listener) {
		this.mRefreshMapDataListener = listener;
	}

	/**
	 * Splits the resolved color into its channels and drops alpha; for 0xFF3366CC this gives R 51,
	 * G 102 and B 204. The channels and the transparency flag go to DirectionsJSONParser for each
	 * route, and they stay 0 until this is called.
	 */
	protected void setRouteColors(int colorResource, boolean transparency) {
		int color = getResources().getColor(colorResource);
		this.colorR = (color >> 16) & 0xFF;
		this.colorG = (color >> 8) & 0xFF;
		this.colorB = (color >> 0) & 0xFF;
		this.transparency = transparency;
	}

	/**
	 * Applied to each route polyline; it stays 0 until set.
	 */
	public void setRouteWidth(float width) {
		this.mRouteWidth = width;
	}

	public void setUserLocationEnabled(boolean enabled) {
		this.mEnableMyLocation = enabled;
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// The field is set first, because mapFragmentAware and mapAdded read it. Short-circuit
		// evaluation means mapFragmentAware, which also moves the camera, runs only when
		// servicesConnected returns true.
		this.googleMap = googleMap;

		if (servicesConnected() && mapFragmentAware()) {
			if (mRefreshMapDataListener != null && googleMap != null)
				mRefreshMapDataListener.onRefreshMapDataListener(googleMap);
		}

		// Called on every map ready, whether or not a location was found.
		mapAdded(googleMap);

		// The location layer is enabled here only with permission; onLocationPermissionGranted
		// enables it if permission comes later.
		if (checkHasLocationPermission()) {
			googleMap.setMyLocationEnabled(mEnableMyLocation);
		}

	}

	@Override
	public void onLocationPermissionGranted() {
		// Enable the location layer.
		googleMap.setMyLocationEnabled(mEnableMyLocation);
	}

	/**
	 * Se llama cuando el mapa esta listo
	 * */
	public abstract void mapAdded(GoogleMap googleMap);

	/**
	 * Mueve la camara a mexico cuando no esta disponible su posicion
	 * */
	public void centerMapMexico() {
		if (googleMap != null) {
			LatLng coordinate = new LatLng(23.827809, -102.317774);
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(4));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		// Only the first fix centers the map, and animateToLocation also sets the flag, so once
		// any centering has happened later fixes only update the route origin.
		if (!mCenteredAlready) {
			mCenteredAlready = true;
			double latitud = location.getLatitude();
			double longitud = location.getLongitude();
			initialLocation(latitud, longitud);
		}
		validLocation = true;
		this.mLatitude = location.getLatitude();
		this.mLongitude = location.getLongitude();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_layout, container, false);

		FragmentManager fm = getChildFragmentManager();

		supportMapFragment = (SupportMapFragment) fm.findFragmentByTag(FRAG_TAG_MAPFRAGMENT);
		// A map fragment found by tag gets no getMapAsync call here, so its map is picked up
		// through the getMap fallback in onResume.
		if (supportMapFragment == null) {
			if (mEnableLiteMode) {
				GoogleMapOptions options = new GoogleMapOptions();
				options.liteMode(true);

				supportMapFragment = SupportMapFragment.newInstance(options);
			} else {
				supportMapFragment = SupportMapFragment.newInstance();
			}
			supportMapFragment.getMapAsync(this);

			fm.beginTransaction().add(R.id.frame_fragment, supportMapFragment, FRAG_TAG_MAPFRAGMENT)
					.commit();
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (googleMap == null) {
			if (supportMapFragment != null) {
				googleMap = supportMapFragment.getMap();
			}
		}

		// Waits two seconds off the UI thread, then centers on the fallback only if no location
		// was known by then.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!validLocation) {
					centerMapMexico();
				}
			}

		}.execute();
	}

	private boolean mapFragmentAware() {
		// Returns false and centers on the fallback when no location is available. A found
		// location is marked valid, kept as the route origin and centered.
		boolean answer = true;

		if (googleMap != null) {
			googleMap.setOnMarkerClickListener(this);

			// The built-in my-location button is shown and the zoom buttons are hidden.
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(true);
			uiSettings.setZoomControlsEnabled(false);
		}

		Location location = getLocation();
		if (location != null) {
			validLocation = true;
			double latitud = location.getLatitude();
			double longitud = location.getLongitude();
			this.mLatitude = latitud;
			this.mLongitude = longitud;
			initialLocation(latitud, longitud);
		} else {
			answer = false;
			centerMapMexico();
		}
		return answer;
	}

	/**
	 * Unlike mapFragmentAware, this only moves the camera and leaves the route origin and
	 * validLocation as they were.
	 */
	public boolean goToMyLocation() {
		boolean answer = true;

		Location location = getLocation();

		if (location != null) {
			double latitud = location.getLatitude();
			double longitud = location.getLongitude();
			initialLocation(latitud, longitud);
		} else {
			answer = false;
			centerMapMexico();
		}

		return answer;
	}

	protected void animateToLocation(double latitude, double longitude) {
		// The flag is set even when the map is null, so onLocationChanged will not center later.
		mCenteredAlready = true;
		LatLng coordinate = new LatLng(latitude, longitude);
		if (googleMap != null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
		}
	}

	/**
	 * Mueve la camara a una nueva posicion
	 * 
	 * @param latitud
	 * @param longitud
	 * */
	private void initialLocation(double latitud, double longitud) {
		animateToLocation(latitud, longitud);
	}

	/**
	 * The dialog is shown and the camera zoomed before the online check, and the origin is the
	 * last known location, which is 0,0 until one is found.
	 */
	public void onTraceRouteToDestination(double latitude, double longitude) {
		if (progressDialog != null && !isRemoving())
			progressDialog.show();

		googleMap.animateCamera(CameraUpdateFactory.zoomTo(13));
		String url = buildUrl(latitude, longitude);

		if (!isOnline()) {
			if (progressDialog != null && !isRemoving()) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
			}
			Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
		} else {
			// Clearing removes earlier routes and markers, so the listener is called to draw the
			// map data again before the new route is added.
			googleMap.clear();
			if (mRefreshMapDataListener != null)
				mRefreshMapDataListener.onRefreshMapDataListener(googleMap);
			new TraceRouteAsyncTask().execute(url);
		}
	}

	/**
	 * For origin 19.4,-99.1 and destination 20.6,-103.3 this returns the base URL followed by
	 * json?origin=19.4,-99.1&destination=20.6,-103.3&sensor=false.
	 */
	private String buildUrl(double latitude, double longitude) {
		// Origen de la ruta
		String str_origin = "origin=" + mLatitude + "," + mLongitude;

		// Destino de la ruta
		String str_dest = "destination=" + latitude + "," + longitude;

		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&sensor=false";

		// Output format
		String output = "json";

		// Building the url to the web service
		return sDirectionsUrl + output + "?" + parameters;
	}

	/**
	 * Agrega un marcador en la posicion indicada
	 * 
	 * @param latitud
	 * @param longitud
	 * @param avatarResource
	 *            drawable del icono del marcador
	 * @param snippet
	 * */
	protected void addMarker(double latitud, double longitud, int avatarResource, String snippet) {
		Location dbLocation = new Location("point");
		LatLng coordinate = new LatLng(latitud, longitud);

		dbLocation.setLatitude(latitud);
		dbLocation.setLongitude(longitud);

		// Adds nothing when the map is not ready yet.
		if (googleMap != null) {
			MarkerOptions options = new MarkerOptions().position(coordinate);

			options.icon(BitmapDescriptorFactory.fromResource(avatarResource));

			if (snippet != null)
				options.snippet(snippet);
			googleMap.addMarker(options);
		}
	}

	protected void addMarker(double latitud, double longitud, int avatarResource) {
		addMarker(latitud, longitud, avatarResource, null);
	}

	/**
	 * Runs the directions request for one URL and draws the resulting polyline on the UI thread.
	 */
	private class TraceRouteAsyncTask extends AsyncTask<String, Void, PolylineOptions> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download, after the map has been cleared.
			drawMyPin();
		}

		@Override
		protected PolylineOptions doInBackground(String... url) {
			PolylineOptions directions = null;
			String data = "";

			HttpURLConnection urlConnection = null;

			try {
				URL urli = new URL(url[0]);

				urlConnection = (HttpURLConnection) urli.openConnection();

				urlConnection.connect();

				InputStream iStream = urlConnection.getInputStream();

				BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

				StringBuffer sb = new StringBuffer();

				String line = "";
				// Lines are joined without separators, which JSON parsing does not need.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				data = sb.toString();

				br.close();

				iStream.close();

			} catch (IOException e) {
				// On a failed download, data stays empty, so parsing is skipped and null is
				// returned.
				Log.d("Exception while downloading url", e.toString());
			} finally {
				urlConnection.disconnect();
			}

			// A reply that cannot be parsed also leaves directions null, which onPostExecute
			// reports as no route.
			if (data.length() > 0) {
				try {
					JSONObject jObject = new JSONObject(data);
					directions = DirectionsJSONParser.getDirections(jObject, transparency, colorR,
							colorG, colorB);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return directions;
		}

		@Override
		protected void onPostExecute(PolylineOptions result) {
			// The dialog is dismissed whether or not a route was found.
			if (progressDialog != null && !isRemoving()) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
			}

			// A route is drawn only when it has at least one point, using the width from
			// setRouteWidth.
			if (result != null && result.getPoints().size() > 0) {
				result.width(mRouteWidth);
				googleMap.addPolyline(result);
			} else {
				Toast.makeText(mContext, "No se encontro una ruta a su destino", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	public void enableLiteMode(boolean enableLiteMode) {
		this.mEnableLiteMode = enableLiteMode;
	}

	/**
	 * Called when the map becomes ready with a known location and again after each clear in
	 * onTraceRouteToDestination, so the implementer should add its map data each time.
	 */
	public interface OnRefreshMapDataListener {
		public void onRefreshMapDataListener(GoogleMap googleMap);
	}

	/**
	 * Called by the route task before the download so that the implementer can mark the user's
	 * position on the cleared map.
	 */
	public abstract void drawMyPin();

	public abstract void pinsAdded();

}
