/*
 * Drives the add-event and startup flows end to end against a local EventServer, asserting on
 * toasts, started activities and rows stored through the content provider. Each test points
 * NetworkUtils at a fresh server and makes AsyncTasks run inline, so one main-looper idle finishes
 * the network load and its writes. The tests share helpers: submitKey fills and taps the add form,
 * storeEventNamed loads an event and renames it, and assertCount reads raw table sizes.
 */
package com.valvoria.rtmsummit;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.loaders.AddEventDataLoader;
import com.valvoria.rtmsummit.data.loaders.BaseDataLoader;
import com.valvoria.rtmsummit.data.loaders.OthersDataLoader;
import com.valvoria.rtmsummit.ui.AddEventActivity;
import com.valvoria.rtmsummit.ui.EventsActivity;
import com.valvoria.rtmsummit.ui.SplashActivity;
import com.valvoria.rtmsummit.util.NetworkUtils;
import com.valvoria.rtmsummit.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import eventserver.EventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

    private EventServer mServer;
    private Context mContext;
    private String mOldServerUrl;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown, so a state such as
        // setBroken(true) never reaches the next test.
        mServer = EventServer.start(0);
        // NetworkUtils holds the server URL statically, so the old value is saved here and put
        // back in tearDown.
        mOldServerUrl = NetworkUtils.getServerUrl();
        NetworkUtils.setServerUrl(mServer.url());
        mContext = RuntimeEnvironment.getApplication();
        // Every AsyncTask runs on the thread that starts it, so loaders finish before the test's
        // looper idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        mServer.stop();
        NetworkUtils.setServerUrl(mOldServerUrl);
    }

    @Test
    public void addEventByKeyStoresEventAndAllItsRowsOnce() {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // The add_event menu item must start AddEventActivity; the submissions below build that
        // activity directly instead of following the intent.
        shadowOf(events).clickMenuItem(R.id.add_event);
        assertEquals(AddEventActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());

        // Submitting the same key twice must leave every count unchanged, which shows that a
        // repeated add replaces rows instead of storing a second copy.
        for (int time = 0; time < 2; time++) {
            AddEventActivity add = submitKey("RTM2026");
            assertTrue(add.isFinishing());
            assertCount(1, EventtoContract.Event.CONTENT_URI);
            assertCount(1, EventtoContract.Location.CONTENT_URI);
            // The user id stored for event 10 is also checked after each submission, so a repeated
            // add must not change it.
            assertEquals(501, Utils.getUserID(mContext, 10));
            assertCount(1, EventtoContract.User.CONTENT_URI);
            assertCount(7, EventtoContract.Session.CONTENT_URI);
            assertCount(4, EventtoContract.Speaker.CONTENT_URI);
            assertCount(2, EventtoContract.SessionType.CONTENT_URI);
            assertCount(3, EventtoContract.Question.CONTENT_URI);
            assertCount(10, EventtoContract.Answer.CONTENT_URI);
            assertCount(2, EventtoContract.Document.CONTENT_URI);
            assertCount(3, EventtoContract.Notification.CONTENT_URI);
            assertCount(4, EventtoContract.PointInterest.CONTENT_URI);
            assertCount(3, EventtoContract.PointInterestCategory.CONTENT_URI);
            assertCount(3, EventtoContract.EmergencyNumber.CONTENT_URI);
            assertCount(3, EventtoContract.ClientVisit.CONTENT_URI);
            assertCount(2, EventtoContract.VisitGroup.CONTENT_URI);
            assertCount(3, EventtoContract.VisitMerger.CONTENT_URI);
            assertCount(6, EventtoContract.VisitCheck.CONTENT_URI);
            assertCount(2, EventtoContract.SuccessImage.CONTENT_URI);
            assertCount(1, EventtoContract.CustomerInfo.CONTENT_URI);
            assertCount(2, EventtoContract.CustomerDevelopment.CONTENT_URI);
            assertCount(2, EventtoContract.CustomerDevelopmentImages.CONTENT_URI);
            assertCount(2, EventtoContract.SessionComment.CONTENT_URI);
        }
        // Low memory must not close the database under a cursor that is still open.
        ContentProvider provider = mContext.getContentResolver()
                .acquireContentProviderClient(EventtoContract.CONTENT_AUTHORITY).getLocalContentProvider();
        // The cursor is opened before onLowMemory, so the check below reads a cursor that outlived
        // that call.
        Cursor open = provider.query(EventtoContract.Event.CONTENT_URI, null, null, null, null);
        provider.onLowMemory();
        assertEquals(1, open.getCount());
        open.close();
    }

    @Test
    public void startOnlineRefreshesStoredEventsThenOpensEvents() {
        // Renaming the stored event gives the refresh something visible to undo.
        storeEventNamed("Old name");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the splash screen's load, and with inline AsyncTasks its provider writes
        // complete here.
        shadowOf(Looper.getMainLooper()).idle();
        // The server's name replaces the stored one and the location count stays at 1, so the
        // refresh rewrites rows rather than duplicating them.
        assertEquals("RTM Summit 2026", storedEventName());
        assertCount(1, EventtoContract.Location.CONTENT_URI);
        assertEquals(EventsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A failed refresh still opens the stored events.
        mServer.setBroken(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mContext.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(EventsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOfflineShowsOldDataAtOnce() {
        storeEventNamed("Old name");
        goOffline();
        // No looper idle is needed here, because without a network the splash moves on during
        // setup and the old name stays untouched.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(mContext.getString(R.string.no_internet_old_data), ShadowToast.getTextOfLatestToast());
        assertEquals(EventsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Old name", storedEventName());
    }

    @Test
    public void unknownKeyShowsTheServersMessageAndClearsTheField() {
        AddEventActivity add = submitKey("NOPE");
        // This text comes from the server's reply rather than from a string resource, so a server
        // message is preferred when one is present.
        assertEquals("No event has the key \"NOPE\". Check the key you were given.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) add.findViewById(R.id.txtaddkey_event)).getText().toString());
        assertFalse(add.isFinishing());
        assertCount(0, EventtoContract.Event.CONTENT_URI);
        // the message is used once; a later failure without one falls back to the default
        assertEquals(mContext.getString(R.string.no_code_event_registered), Utils.getErrorMessage(mContext));
    }

    @Test
    public void serverErrorShowsServiceUnavailable() {
        // Unlike an unknown key, a failed request carries no server message, so the fixed resource
        // text is shown and nothing is stored.
        mServer.setBroken(true);
        AddEventActivity add = submitKey("RTM2026");
        assertEquals(mContext.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertCount(0, EventtoContract.Event.CONTENT_URI);
    }

    @Test
    public void offlineAndEmptyKeysNeverReachTheServer() {
        // An empty key is rejected locally with its own message.
        AddEventActivity add = submitKey("");
        assertEquals(mContext.getString(R.string.no_empty_code_enter), ShadowToast.getTextOfLatestToast());

        // The connection is checked before any request, so no event row appears and the offline
        // message is the latest toast.
        goOffline();
        submitKey("RTM2026");
        assertEquals(mContext.getString(R.string.no_internet_connection_again), ShadowToast.getTextOfLatestToast());
        assertCount(0, EventtoContract.Event.CONTENT_URI);
    }

    @Test
    public void refreshReplacesRowsKeepsReadNotificationsAndSurvivesServerError() {
        // An event is stored by key before the detail loads, which all pass the id string "20".
        assertEquals(BaseDataLoader.Register.SUCCESS,
                new AddEventDataLoader(mContext, "LOGI2026").loadInBackground().get("app_status"));
        assertEquals(BaseDataLoader.Register.SUCCESS, new OthersDataLoader(mContext, "20").loadInBackground());
        Uri notification = EventtoContract.Notification.CONTENT_URI;
        ContentValues read = new ContentValues();
        read.put("notification_read", 1);
        // The lowest-id notification is marked read, so the next load can show whether that flag
        // survives.
        mContext.getContentResolver().update(EventtoContract.Notification.buildItemUri(firstId(notification)), read, null, null);

        // A second load of the same data leaves 3 sessions and 1 comment, not double, so rows are
        // replaced, while the read flag set above stays at 1.
        assertEquals(BaseDataLoader.Register.SUCCESS, new OthersDataLoader(mContext, "20").loadInBackground());
        assertCount(3, EventtoContract.Session.CONTENT_URI);
        assertCount(1, EventtoContract.SessionComment.CONTENT_URI);
        assertEquals(1, notificationRead());

        mServer.setBroken(true);
        // A failed load reports SERVER_ERROR, keeps the 3 stored sessions and still clears the
        // loading flag.
        assertEquals(BaseDataLoader.Register.SERVER_ERROR, new OthersDataLoader(mContext, "20").loadInBackground());
        assertCount(3, EventtoContract.Session.CONTENT_URI);
        assertFalse(Utils.isOthersLoading(mContext));
    }

    /**
     * Builds a fresh AddEventActivity on each call, types the key, taps add and idles, so the
     * inline load and its toast are done before the method returns.
     */
    private AddEventActivity submitKey(String key) {
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.txtaddkey_event)).setText(key);
        add.findViewById(R.id.btn_add_event).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    private void storeEventNamed(String name) {
        // The event is loaded through the same loader the add screen uses, then row 10 is renamed;
        // the assertion below proves that row is the stored event.
        assertEquals(BaseDataLoader.Register.SUCCESS,
                new AddEventDataLoader(mContext, "RTM2026").loadInBackground().get("app_status"));
        ContentValues values = new ContentValues();
        values.put("event_name", name);
        mContext.getContentResolver().update(EventtoContract.Event.buildItemUri(10), values, null, null);
        assertEquals(name, storedEventName());
    }

    private String storedEventName() {
        Cursor cursor = mContext.getContentResolver().query(EventtoContract.Event.CONTENT_URI,
                new String[]{"event_name"}, "", null, null);
        // This fails unless exactly one event is stored, so a refresh that added a row instead of
        // replacing it is caught here.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }

    private void goOffline() {
        // Clearing the active network makes the app see no connection without touching the server.
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Raw rows of the table ("" skips the provider's joins and active filters). */
    private void assertCount(int expected, Uri uri) {
        Cursor cursor = mContext.getContentResolver().query(uri, null, "", null, null);
        assertEquals(uri.toString(), expected, cursor.getCount());
        cursor.close();
    }

    private long firstId(Uri uri) {
        // Rows are sorted by _id, so this returns the lowest id; on an empty table, moveToFirst
        // finds no row and getLong fails.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"_id"}, "", null, "_id");
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    private int notificationRead() {
        ContentResolver resolver = mContext.getContentResolver();
        // The same _id order as firstId is used, so this reads the flag of the notification the
        // refresh test marked.
        Cursor cursor = resolver.query(EventtoContract.Notification.CONTENT_URI, new String[]{"notification_read"}, "", null, "_id");
        cursor.moveToFirst();
        int read = cursor.getInt(0);
        cursor.close();
        return read;
    }
}
