/*
 * Covers the market-visit screens: the team list, the team map, and the visit details form with
 * its checks, photo queue and save. setUp fills the provider directly with one user, three groups,
 * three visits and the detail rows of visit 801, so the screens read known data for event 10 while
 * the local server answers uploads. AsyncTasks run inline, an activity is registered for image
 * capture, and takePhoto and queue perform the camera and comment steps on the details screen.
 */
package com.valvoria.rtmsummit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valvoria.rtmsummit.data.EventtoContract.*;
import com.valvoria.rtmsummit.data.loaders.*;
import com.valvoria.rtmsummit.fragment.dialog.DevelopmentDialogFragment;
import com.valvoria.rtmsummit.ui.*;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.NetworkUtils;
import com.valvoria.rtmsummit.widget.CheckableImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.widget.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import eventserver.EventServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketVisitTest {

    private Application mApp;
    private EventServer mServer;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = RuntimeEnvironment.getApplication();
        mServer = EventServer.start(0);
        NetworkUtils.setServerUrl(mServer.url());
        // An activity is registered for ACTION_IMAGE_CAPTURE, so an image-capture intent resolves
        // when the details screen looks for a camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // User 5 for event 10 is the user_id the saved evaluation later carries.
        insert(User.CONTENT_URI, "fk_event_id", 10, "id_user", 5);
        for (int g = 1; g <= 3; g++) {
            // Groups 71 and 72 belong to event 10 and group 73 to event 20, with group_name 1, 2
            // and 3, so the teams screen for event 10 lists two groups, the first shown as "Team
            // 1".
            insert(VisitGroup.CONTENT_URI, "evento_id", g < 3 ? 10 : 20, "group_id", 70 + g, "group_name", g);
        }
        // Visits 801 and 802 join group 71 with order 2 and 1, and visit 803 joins group 72, so
        // the map for group 71 pins two visits, 802 before 801.
        visit(801, 71, 2, "Tienda Sol");
        visit(802, 71, 1, "La Esquina");
        visit(803, 72, 1, "Super Norte");
        // Two checks and two success images, all for visit 801, give its details two options and
        // two pager pages.
        for (int i = 1; i <= 2; i++) {
            insert(VisitCheck.CONTENT_URI, "evento_id", 10, "check_id", i, "fk_client_visit_id", 801,
                    "check_name", "Check " + i, "check_order", i);
            insert(SuccessImage.CONTENT_URI, "evento_id", 10, "success_image_id", i, "fk_client_visit_id", 801,
                    "success_image_uudi", "s" + i, "success_image_name", "s.jpg", "success_image_created", 1);
        }
        // One development with one image, linked through customer_development_id 40, gives the
        // development list a row whose dialog URL is built from "d40" and "cooler.jpg".
        insert(CustomerDevelopment.CONTENT_URI, "fk_evento_id", 10, "customer_development_id", 40, "fk_client_visit_id", 801,
                "customer_development_name", "Cooler", "customer_development_description", "A new cooler", "customer_development_order", 1);
        insert(CustomerDevelopmentImages.CONTENT_URI, "fk_customer_development_id", 40, "customer_development_image_id", 1,
                "customer_development_image_uudi", "d40", "customer_development_image_name", "cooler.jpg",
                "customer_development_image_created", 1, "fk_evento_id", 10);
    }

    @After
    public void stopServer() { mServer.stop(); }

    @Test
    public void teamsAskForLocationThenOpenTheTeamMap() {
        ActivityController<MarketVisitTeamsActivity> controller = Robolectric.buildActivity(MarketVisitTeamsActivity.class,
                new Intent(mApp, MarketVisitTeamsActivity.class).putExtra("event_id", "10")).setup();
        MarketVisitTeamsActivity teams = controller.get();
        idle();
        // teamsList runs a layout pass first, so child views exist to read and click.
        TwoWayView list = teamsList(teams);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Team 1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_visit_group_name)).getText().toString());

        list.getChildAt(0).performClick();
        // Tapping a team without location permission requests ACCESS_FINE_LOCATION before anything
        // opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(teams).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The started-activity queue is cleared, so the null check below sees only activities
        // started after the denial.
        shadowOf(teams).clearNextStartedActivities();
        teams.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(teams).getNextStartedActivity());

        // The answer may reach the screen recreated while the dialog showed.
        teams = controller.recreate().get();
        idle();
        list = teamsList(teams);
        // The recreated screen still knows which team was tapped, so the granted answer opens the
        // map for group 71 with its name and the event id.
        teams.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent map = shadowOf(teams).getNextStartedActivity();
        assertEquals(MarketVisitMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Arrays.asList(71L, "Team 1", "10"),
                Arrays.asList(map.getLongExtra("group_id", 0), map.getStringExtra("group_name"), map.getStringExtra("event_id")));

        // With the permission already granted, a tap opens the map at once without a request; row
        // 1 is group 72.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.getChildAt(1).performClick();
        assertEquals(72, shadowOf(teams).getNextStartedActivity().getLongExtra("group_id", 0));

        // Deleting the event's groups through the provider makes the list's loader deliver an
        // empty cursor after the idle.
        mApp.getContentResolver().delete(VisitGroup.CONTENT_URI, "evento_id = ?", new String[]{"10"});
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static TwoWayView teamsList(Activity teams) {
        // Measuring, then laying out in a fixed 480 by 800 box, makes the list create child views;
        // before that, getChildAt has none to return.
        TwoWayView list = teams.findViewById(R.id.recycler_market_visit_teams);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void teamMapPinsTheGroupVisitsAndATapOpensTheVisit() throws Exception {
        Intent intent = new Intent(mApp, MarketVisitMapActivity.class)
                .putExtra("group_id", 71L).putExtra("group_name", "Team 1").putExtra("event_id", "10");
        ActivityController<MarketVisitMapActivity> controller =
                Robolectric.buildActivity(MarketVisitMapActivity.class, intent).setup();
        MarketVisitMapActivity activity = controller.get();
        idle();
        // The map lives in a child fragment of the tagged fragment, and getMap returns the
        // GoogleMap whose markers the test reads.
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map_fragment_visit")
                .getChildFragmentManager().getFragments().get(0)).getMap();
        // Markers may appear only after work off the main looper, so this polls up to 100 times,
        // 50 ms apart, idling each time, for about five seconds in all.
        for (int i = 0; i < 100 && map.getMarkers().size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Markers follow the visits' order in the group, so 802 (order 1) comes before 801 (order
        // 2).
        assertEquals("La Esquina", markers.get(0).getTitle());
        assertEquals("Tienda Sol", markers.get(1).getTitle());

        // The tap on the second marker must open visit 801 with the team name and the event id.
        assertTrue(map.clickMarker(markers.get(1)));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketVisitDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Arrays.asList(801L, "Team 1", "10"), Arrays.asList(details.getLongExtra("client_visit_id", 0),
                details.getStringExtra("group_name"), details.getStringExtra("event_id")));

        // Recreation must not add a second map fragment under the same tag, so exactly one is
        // found afterwards.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "map_fragment_visit".equals(f.getTag())).count());
    }

    @Test
    public void visitDetailsShowChecksPagersAndDevelopments() {
        MarketVisitDetailsActivity details = openVisit(801);
        assertEquals("Tienda Sol", ((TextView) details.findViewById(R.id.client_visit_name)).getText().toString());
        assertEquals("About Tienda Sol", ((TextView) details.findViewById(R.id.client_visit_description)).getText().toString());

        ListView checks = details.findViewById(R.id.options_list);
        assertEquals(2, checks.getChildCount());
        CheckableImageView tick = checks.getChildAt(0).findViewById(R.id.check);
        checks.getChildAt(0).performClick();
        assertTrue(tick.isChecked());
        // The tick reaches the drawable state through CheckableImageView, so a state_checked
        // drawable would show it.
        assertTrue(Arrays.stream(tick.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));
        // The ticked row's view, recycled for the other option, shows that option's own mark.
        View recycled = checks.getAdapter().getView(1, checks.getChildAt(0), checks);
        // Rebinding the ticked view for option 1 clears the tick, and binding it back to option 0
        // restores it, so the checked state is kept per option, not per view.
        assertFalse(tick.isChecked());
        checks.getAdapter().getView(0, recycled, checks);
        assertTrue(tick.isChecked());
        // A second tap on the same row unticks it.
        checks.getChildAt(0).performClick();
        assertFalse(tick.isChecked());

        // The pager has one page per success image of visit 801.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.viewpager_picture_success)).getAdapter().getCount());
        // Visit 801 has no customer info row in setUp, so that section is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.customer_information_container).getVisibility());

        ((ListView) details.findViewById(R.id.development_list)).performItemClick(null, 0, 0);
        idle();
        DevelopmentDialogFragment dialog = (DevelopmentDialogFragment) details.getFragmentManager().findFragmentByTag("develop");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("A new cooler", ((TextView) dialog.getDialog().findViewById(R.id.tv_development_description)).getText().toString());
        assertEquals("Cooler", dialog.getArguments().getString("development_name"));
        assertEquals(NetworkOperations.buildVisitImageURL("d40", "cooler.jpg"), dialog.getArguments().getString("development_image_url"));

        // Without the storage permission the screen asks once, not again on every resume.
        shadowOf(mApp).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MarketVisitDetailsActivity> asking =
                Robolectric.buildActivity(MarketVisitDetailsActivity.class, details.getIntent()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // After pausing and resuming the same instance, the last request must still be the same
        // object, which means no second request was made.
        asking.pause().resume();
        assertSame(asked, shadowOf(asking.get()).getLastRequestedPermission());
    }

    @Test
    public void fivePhotosQueuedDisableTheInputsUntilOneIsRemoved() throws Exception {
        MarketVisitDetailsActivity details = openVisit(801);
        // Each of five takes is followed by queue, and the thumbnail shows after each take before
        // it is queued.
        for (int i = 0; i < 5; i++) {
            takePhoto(details);
            assertEquals(View.VISIBLE, details.findViewById(R.id.thumbnail).getVisibility());
            queue(details, i == 0 ? "front" : "photo " + i);
        }
        ListView photos = details.findViewById(R.id.photoup_list);
        assertEquals(5, photos.getAdapter().getCount());
        assertEquals("front", ((TextView) photos.getChildAt(0).findViewById(R.id.tv_chooser_comment)).getText().toString());
        // At five queued photos, every input that could add another photo is disabled.
        for (int id : new int[]{R.id.btn_use_docs, R.id.btn_use_camera, R.id.btn_upload_photo, R.id.comment}) {
            assertFalse(details.findViewById(id).isEnabled());
        }
        // Removing one photo drops the count to four and enables the camera again.
        photos.getChildAt(0).findViewById(R.id.btn_chooser_remove).performClick();
        assertEquals(4, photos.getAdapter().getCount());
        assertTrue(details.findViewById(R.id.btn_use_camera).isEnabled());
    }

    @Test
    public void savingSendsTheEvaluationAndPhotosThenLocksTheVisit() throws Exception {
        MarketVisitDetailsActivity details = openVisit(801);
        ((ListView) details.findViewById(R.id.options_list)).getChildAt(1).performClick();
        ((RatingBar) details.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) details.findViewById(R.id.evaluation_comment)).setText("Good");
        takePhoto(details);
        queue(details, "front");

        // The first save fails against the broken server and must leave the form unlocked so it
        // can be saved again.
        mServer.setBroken(true);
        details.findViewById(R.id.btn_save).performClick();
        idle();
        assertLocked(details, false);

        mServer.setBroken(false);
        details.findViewById(R.id.btn_save).performClick();
        idle();
        // The evaluation carries visit 801, user 5 from setUp, the comment, the rating and the
        // ticked check's id.
        Map<String, String> visit = mServer.recorded("visit").get(0);
        assertEquals(Arrays.asList("801", "5", "Good", "4", "2"), Arrays.asList(visit.get("client_visit_id"),
                visit.get("user_id"), visit.get("comment"), visit.get("rating"), visit.get("checks")));
        Map<String, String> photo = mServer.recorded("visit_photo").get(0);
        // Photos are sent after the evaluation and linked to it by the encuesta_id the server
        // returned.
        assertEquals(visit.get("encuesta_id"), photo.get("encuesta_id"));
        assertEquals("front", photo.get("comment"));
        assertLocked(details, true);
        // A visit opened again from stored data is still locked, so the lock is kept in the
        // provider and not only in the screen.
        assertLocked(openVisit(801), true);
    }

    @Test
    public void uploadLoadersReportTheirStatusCodes() throws Exception {
        Bundle params = new Bundle();
        params.putLong("event_id", 10);
        params.putLong("client_visit_id", 802);
        // The loaders are called directly, without the screen, to read the status code each one
        // puts in its result bundle.
        UploadVisitLoader evaluation = new UploadVisitLoader(mApp, params);
        Bundle sent = evaluation.loadInBackground();
        assertEquals(UploadVisitLoader.STATUS_SUCCESS, sent.getInt("prefix_status_code"));
        // A photo upload must name the encuesta_id from this evaluation to succeed.
        String encuestaId = sent.getString("prefix_encuesta_id");

        File jpeg = new File(mApp.getCacheDir(), "p.jpg");
        writeJpeg(jpeg);
        HashMap<String, String> photo = new HashMap<>();
        List<HashMap<String, String>> photos = Collections.singletonList(photo);
        photo.put(MarketVisitDetailsActivity.PREFIX_NEW_FILE_PATH_STRING, jpeg.getPath());
        assertEquals(UploadVisitLoader.STATUS_SUCCESS, status(new UploadVisitPhotoLoader(mApp, photos, encuestaId, 802)));
        // A photo sent with encuesta_id "999", which the server did not return, reports server
        // failure.
        assertEquals(UploadVisitLoader.STATUS_SERVER_FAILURE, status(new UploadVisitPhotoLoader(mApp, photos, "999", 802)));

        mServer.setBroken(true);
        // A broken server gives SERVER_FAILURE, while a stopped one that refuses the connection
        // gives NETWORK_FAILURE.
        assertEquals(UploadVisitLoader.STATUS_SERVER_FAILURE, status(evaluation));
        mServer.stop();
        assertEquals(UploadVisitLoader.STATUS_NETWORK_FAILURE, status(evaluation));
        // The server is restarted so the @After method has a running server to stop.
        mServer = EventServer.start(0);
    }

    private static int status(AsyncTaskLoader<Bundle> loader) {
        return loader.loadInBackground().getInt("prefix_status_code");
    }

    private MarketVisitDetailsActivity openVisit(long visitId) {
        // Storage permission is granted first so the screen does not stop to ask; the details test
        // revokes it on purpose.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(mApp, MarketVisitDetailsActivity.class)
                .putExtra("client_visit_id", visitId).putExtra("group_name", "Team 1").putExtra("event_id", "10");
        MarketVisitDetailsActivity details = Robolectric.buildActivity(MarketVisitDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /** Taps the camera button; the camera writes a real JPEG where it is asked to. */
    private void takePhoto(Activity details) throws Exception {
        details.findViewById(R.id.btn_use_camera).performClick();
        // The activity asked for a result and passed in EXTRA_OUTPUT the file Uri where it expects
        // the picture.
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data intent, so the screen must read the picture from the path it
        // chose.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    private void queue(Activity details, String comment) {
        ((EditText) details.findViewById(R.id.comment)).setText(comment);
        details.findViewById(R.id.btn_upload_photo).performClick();
        idle();
    }

    private void visit(long id, long group, int order, String name) {
        insert(ClientVisit.CONTENT_URI, "evento_id", 10, "client_visit_id", id, "client_visit_name", name,
                "client_visit_description", "About " + name, "client_visit_address", "Street", "client_visit_latitude", 19.4,
                "client_visit_longitude", -99.1, "client_visit_image_uuid", "u" + id, "client_visit_image", "v.jpg",
                "client_visit_image_created", 1, "client_visit_status", 1, "client_visit_visit_info_sent_status", 0);
        // Each visit also joins a group through VisitMerger with the given order, which sets the
        // order of its map pin.
        insert(VisitMerger.CONTENT_URI, "evento_id", 10, "fk_group_id", group, "fk_client_visit_id", id, "orden", order);
    }

    private void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate column and value, and every value is stored as its String form;
            // an odd number of arguments throws at pairs[i + 1].
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        mApp.getContentResolver().insert(uri, values);
    }

    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed at quality 90 gives a small but valid JPEG file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertLocked(Activity details, boolean locked) {
        // Locked means save is disabled and the already-answered note is shown; unlocked is the
        // reverse.
        assertEquals(!locked, details.findViewById(R.id.btn_save).isEnabled());
        assertEquals(locked, details.findViewById(R.id.tv_visit_already_answered).getVisibility() == View.VISIBLE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
