/*
 * Exercises the event screens for documents, emergency numbers, points of interest and the
 * location map under Robolectric, and also the shared grid fragment and the directions parser.
 * Each screen test seeds rows through the content resolver with insert. It then launches a screen
 * with an "event_id" extra through start, drains the main looper and inspects views, started
 * intents, toasts and the map. setUp points NetworkUtils and the directions URL at a local
 * EventServer and makes AsyncTask work run inline, so results are visible right after idle.
 * tearDown stops that server and resets the Play services availability that one test changes.
 */
package com.valvoria.rtmsummit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.calvidex.cloudtools.fragment.GridViewSupportFragment;
import com.calvidex.cloudtools.fragment.dialog.ErrorDialogFragment;
import com.calvidex.cloudtools.location.fragment.BaseMapLocationFragment;
import com.calvidex.cloudtools.utils.DirectionsJSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.ui.DocumentsActivity;
import com.valvoria.rtmsummit.ui.EmergencyNumbersActivity;
import com.valvoria.rtmsummit.ui.MapFragmentActivity;
import com.valvoria.rtmsummit.ui.PointsInterestActivity;
import com.valvoria.rtmsummit.util.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /**
     * DEVICE is the fake last known GPS fix and PLACE is the place passed in the map intent. Both
     * are {latitude, longitude} pairs and are compared by assertAt within 1e-5 degrees.
     */
    private static final double[] DEVICE = {19.4326, -99.1332};
    private static final double[] PLACE = {19.4270, -99.1677};

    private Application app;
    private EventServer server;
    /**
     * Set by openMap so a test can reach the map screen's fragment manager after opening it.
     */
    private AppCompatActivity mapActivity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs every AsyncTask body on the calling thread, so work that screens hand to AsyncTask
        // finishes during setup or idle instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = EventServer.start(0);
        NetworkUtils.setServerUrl(server.url());
        // Directions requests go to the same local server under "directions/", so route tests
        // never depend on an outside service.
        BaseMapLocationFragment.setDirectionsUrl(server.url() + "directions/");
    }

    @After
    public void tearDown() {
        server.stop();
        // Availability is static state, so restoring SUCCESS keeps the SERVICE_MISSING set by
        // failedServicesCheckShowsTheErrorDialog from leaking into later tests.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
    }

    /**
     * pairs alternates column name and value, and each value is stored as its String.valueOf form,
     * so ("id_arc", 1) puts "1". An odd number of arguments throws ArrayIndexOutOfBoundsException
     * at pairs[i + 1].
     */
    private void insert(Uri uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, v);
    }

    private static void idle() {
        // Runs every task posted to the paused main looper, including callbacks and UI updates
        // that screens post while loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the controller of the last screen launched through start, so a test can recreate that
     * screen.
     */
    private ActivityController<?> controller;

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, and idle then
        // flushes the work those steps posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        idle();
        return c.get();
    }

    private static Intent event(Class<?> cls, String eventId) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("event_id", eventId);
    }

    /**
     * Each document gets the description "<name> (PDF)". The tests check only the row count and
     * the archivo URL.
     */
    private void document(int id, int event, String name, String url) {
        insert(EventtoContract.Document.CONTENT_URI, "id_arc", id, "fk_event_id", event, "nombre", name,
                "desc", name + " (PDF)", "archivo", url);
    }

    @Test
    public void documentsListTheEventsFilesAndOpenOne() {
        document(1, 5, "Agenda", "http://127.0.0.1/docs/agenda.pdf");
        document(2, 5, "Mapa", "http://127.0.0.1/docs/mapa.pdf");
        // This row belongs to event 6, so the screen for event 5 must leave it out and list 2
        // items rather than 3.
        document(3, 6, "Otro", "http://127.0.0.1/docs/otro.pdf");
        DocumentsActivity activity = start(DocumentsActivity.class, event(DocumentsActivity.class, "5"));
        GridViewFragment fragment = (GridViewFragment) activity.getFragmentManager()
                .findFragmentByTag("frag_tag_documents_fragment");
        GridView grid = fragment.getGridView();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        // Position 1 is the second inserted row, "Mapa", so its archivo URL must become the data
        // of the ACTION_VIEW intent.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/docs/mapa.pdf", view.getDataString());

        // After recreation, a restored fragment and a newly added one would share the tag, so
        // exactly one fragment with that tag must remain.
        controller.recreate();
        idle();
        assertEquals(1, count(controller.get().getFragmentManager().getFragments(), "frag_tag_documents_fragment"));
    }

    /**
     * Reads the tag from both framework and support fragments, because the two fragment managers
     * hold different types. Any other type fails the cast.
     */
    private static long count(List<?> fragments, String tag) {
        return fragments.stream().filter(f -> tag.equals(f instanceof android.app.Fragment
                ? ((android.app.Fragment) f).getTag() : ((android.support.v4.app.Fragment) f).getTag())).count();
    }

    private void emergency(int id, int event, String name, String phone, int active) {
        insert(EventtoContract.EmergencyNumber.CONTENT_URI, "contacto_emergencia_id", id, "evento_id", event,
                "nombre", name, "descripcion", "24 h", "telefono", phone, "estatus", active);
    }

    @Test
    public void emergencyNumbersListActiveOnesAndCallOnlyWithPermission() {
        emergency(1, 5, "Cruz Roja", "065", 1);
        emergency(2, 5, "Hospital", "5551234567", 1);
        // estatus 0 marks this row inactive, and the next row belongs to event 6, so only the
        // first two rows are listed.
        emergency(3, 5, "Antiguo", "111", 0);
        emergency(4, 6, "Otro evento", "222", 1);
        EmergencyNumbersActivity activity = start(EmergencyNumbersActivity.class,
                event(EmergencyNumbersActivity.class, "5"));
        RecyclerView list = activity.findViewById(R.id.recycler_emergency);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Hospital", ((TextView) row.findViewById(R.id.tv_emergency_name)).getText().toString());

        // With CALL_PHONE granted, clicking the "Hospital" row must start ACTION_CALL on a tel:
        // URI built from its phone number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234567", call.getDataString());

        // With the permission denied, the click must not start a call. The assertion accepts
        // either no intent or an intent of another kind.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
    }

    @Test
    public void pointsOfInterestFilterByCategoryAndOpenTheMap() {
        long eventId = EventHomeTest.addEvent(app, "RTM2026");
        // Only "Museos" is inserted here. The other two categories and the three points the screen
        // lists are not added by this test.
        insert(EventtoContract.PointInterestCategory.CONTENT_URI, "evento_id", eventId, "lugar_interes_tipo_id", 9,
                "nombre", "Museos");
        PointsInterestActivity activity = start(PointsInterestActivity.class,
                event(PointsInterestActivity.class, String.valueOf(eventId)));
        AppCompatSpinner spinner = activity.findViewById(R.id.spinner_point_interest_categories);
        RecyclerView list = activity.findViewById(R.id.recycler_points_interest);
        assertEquals(Arrays.asList("All categories", "Restaurantes", "Hoteles", "Museos"), texts(spinner));
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 2 is "Hoteles", which leaves only "Hotel Reforma". Position 3, "Museos", has no
        // points, and position 0 shows all three again.
        spinner.setSelection(2);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hotel Reforma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_point_interest_name))
                .getText().toString());
        spinner.setSelection(3);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        spinner.setSelection(0);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // The second row, "La Terraza", must open MapFragmentActivity with its name and its
        // longitude -99.1620 as extras.
        list.getChildAt(1).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapFragmentActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("La Terraza", map.getStringExtra(MapFragmentActivity.KEY_EVENT_NAME));
        assertEquals(-99.1620, map.getDoubleExtra(MapFragmentActivity.KEY_EVENT_LONGITUDE, 0), 1e-9);
    }

    /**
     * Reads the "nombre" column of each item the spinner adapter returns. An adapter whose items
     * are not Cursors fails the cast.
     */
    private static List<String> texts(AppCompatSpinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) spinner.getAdapter().getItem(i);
            texts.add(row.getString(row.getColumnIndexOrThrow("nombre")));
        }
        return texts;
    }

    /**
     * With located set to true, it grants fine location and plants DEVICE as the GPS last known
     * fix. With false, it denies the permission, so the screen has no device position. The place
     * extras are PLACE in both cases.
     */
    private Intent mapIntent(boolean located) {
        if (located) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(DEVICE[0]);
            location.setLongitude(DEVICE[1]);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return new Intent(app, MapFragmentActivity.class)
                .putExtra(MapFragmentActivity.KEY_EVENT_NAME, "Centro de Convenciones")
                .putExtra(MapFragmentActivity.KEY_EVENT_ADDRESS, "Av. Reforma 1")
                .putExtra(MapFragmentActivity.KEY_EVENT_LATITUDE, PLACE[0])
                .putExtra(MapFragmentActivity.KEY_EVENT_LONGITUDE, PLACE[1]);
    }

    private GoogleMap openMap(boolean located) {
        mapActivity = start(MapFragmentActivity.class, mapIntent(located));
        return mapOf(mapActivity);
    }

    /**
     * The map sits two fragments deep: the "map_fragment" support fragment holds a
     * SupportMapFragment tagged "fragment_location_map" in its child manager. If either tag is
     * missing, the lookup throws NullPointerException.
     */
    private static GoogleMap mapOf(AppCompatActivity activity) {
        android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("map_fragment");
        return ((SupportMapFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("fragment_location_map")).getMap();
    }

    private static void assertAt(double[] expected, LatLng actual) {
        assertEquals(expected[0], actual.latitude, 1e-5);
        assertEquals(expected[1], actual.longitude, 1e-5);
    }

    @Test
    public void mapPinsThePlaceCentresOnDeviceAndTracesTheRoute() {
        GoogleMap map = openMap(true);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertAt(PLACE, marker.getPosition());
        // The camera centres on the device fix, not on the pinned place.
        assertAt(DEVICE, map.getCameraPosition().target);

        // A marker click asks the local server for directions. The route must start at DEVICE, end
        // at PLACE and have at least one point between them, and no extra marker may be added.
        map.clickMarker(marker);
        idle();
        assertEquals(1, map.getPolylines().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertTrue(route.size() > 2);
        assertAt(DEVICE, route.get(0));
        assertAt(PLACE, route.get(route.size() - 1));
        assertEquals(1, map.getMarkers().size());

        // With no active network, a second click must show the no_internet toast and leave the
        // earlier polyline in place rather than clearing it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        map.clickMarker(map.getMarkers().get(0));
        idle();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void mapWithoutDeviceLocationCentresOnFallbackAndTracesNothing() {
        GoogleMap map = openMap(false);
        assertEquals(1, map.getMarkers().size());
        // Without a device fix, the camera uses this fixed fallback target instead of PLACE.
        assertAt(new double[] {23.827809, -102.317774}, map.getCameraPosition().target);

        map.clickMarker(map.getMarkers().get(0));
        idle();
        // With no origin there is nothing to route from, so the click draws no polyline and shows
        // the no_location_route toast.
        assertEquals(0, map.getPolylines().size());
        assertEquals(app.getString(R.string.no_location_route), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedServicesCheckShowsTheErrorDialog() {
        // With SERVICE_MISSING, the screen must show an ErrorDialogFragment tagged "Location
        // Updates" whose dialog is the latest one shown.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        openMap(true);
        ErrorDialogFragment error = (ErrorDialogFragment) mapActivity.getSupportFragmentManager()
                .findFragmentByTag("Location Updates");
        assertTrue(error.getDialog().isShowing());
        assertEquals(error.getDialog(), ShadowDialog.getLatestDialog());
        // Restored without its dialog, the fragment must not fail the recreated screen, which
        // keeps one map.
        controller.recreate();
        idle();
        assertEquals(1, count(((AppCompatActivity) controller.get()).getSupportFragmentManager().getFragments(), "map_fragment"));
    }

    @Test
    public void mapDeliveredBeforeResumeGetsThePinAndTracesTheRoute() {
        // The controller is built without setup, so create and start run and the looper drains
        // before resume. The map may therefore arrive before the screen resumes, and the pin and
        // route must still work.
        ActivityController<MapFragmentActivity> c =
                Robolectric.buildActivity(MapFragmentActivity.class, mapIntent(true)).create().start();
        idle();
        GoogleMap map = mapOf(c.resume().visible().get());
        idle();
        assertEquals(1, map.getMarkers().size());
        map.clickMarker(map.getMarkers().get(0));
        idle();
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void gridFragmentSwitchesBetweenProgressGridAndEmptyText() {
        // A bare AppCompatActivity hosts the fragment, so only GridViewSupportFragment's own views
        // are checked. commitNow makes its view exist at once.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GridViewSupportFragment fragment = new GridViewSupportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        View progress = root.findViewById(com.calvidex.cloudtools.R.id.progress_container);
        View grid = root.findViewById(com.calvidex.cloudtools.R.id.grid_view_container);
        View empty = root.findViewById(android.R.id.empty);

        // Hiding without animation applies at once: the progress container shows and the grid
        // container is gone.
        fragment.setGridViewShownNoAnimation(false);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        fragment.setGridViewAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a"}));
        // With one item, the grid shows and the empty view stays gone. With the empty adapter that
        // follows, the empty view must become visible.
        fragment.setGridViewShown(true);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        fragment.setGridViewAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[0]));
        fragment.setGridViewShown(true);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void directionsParserDecodesEveryStepAndColours() throws Exception {
        // The route has two steps, each with its own encoded polyline. getDirections must join the
        // points of every step, giving 3 points, rather than take only the first step.
        JSONObject json = new JSONObject("{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]}]}]}");
        // The last three arguments are colour components: 10, 20 and 30 become 0x0A, 0x14 and 0x1E
        // in the asserted colour, under a top byte of 0x80.
        PolylineOptions line = DirectionsJSONParser.getDirections(json, true, 10, 20, 30);
        List<LatLng> points = line.getPoints();
        assertEquals(3, points.size());
        assertAt(new double[] {38.5, -120.2}, points.get(0));
        assertAt(new double[] {40.7, -120.95}, points.get(1));
        // The second step's string starts again from 0,0: the known third point is relative to the second.
        assertAt(new double[] {2.552, -5.503}, points.get(2));
        assertEquals(0x800A141E, line.getColor());
    }
}
