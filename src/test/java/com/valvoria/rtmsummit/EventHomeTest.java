/*
 * Exercises the screens used after events are stored: the events grid, selecting an event (which
 * registers for push messages and opens the home screen) and the home screen's pages and menu.
 * Events are loaded straight through AddEventDataLoader and OthersDataLoader rather than through
 * the UI, and AsyncTasks run inline so idle() finishes loaders and fragment work.
 * GoogleCloudMessaging is reset before each test because the registration tests assert on its
 * register count and last id.
 */
package com.valvoria.rtmsummit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.loaders.AddEventDataLoader;
import com.valvoria.rtmsummit.data.loaders.OthersDataLoader;
import com.valvoria.rtmsummit.ui.*;
import com.valvoria.rtmsummit.util.NetworkUtils;
import com.valvoria.rtmsummit.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eventserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class EventHomeTest {

	private EventServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GoogleCloudMessaging.reset();
		mServer = EventServer.start(0);
		NetworkUtils.setServerUrl(mServer.url());
		mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static long addEvent(Context context, String key) {
		// The event id is read from the add loader's result bundle and passed as a string to the
		// detail loader, so the screens opened later have rows to show.
		long eventId = new AddEventDataLoader(context, key).loadInBackground().getLong("event_id");
		new OthersDataLoader(context, String.valueOf(eventId)).loadInBackground();
		return eventId;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EventsActivity startEvents() {
		EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
		idle();
		return activity;
	}

	static GridView grid(android.app.Activity activity, String tag) {
		// The fragment is looked up by tag on the platform fragment manager; a missing tag gives a
		// NullPointerException rather than an empty grid.
		return ((GridViewFragment) activity.getFragmentManager().findFragmentByTag(tag)).getGridView();
	}

	private List<String> texts(GridView grid, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so the texts reflect the adapter's
			// current cursor whatever is laid out on screen.
			texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void eventsListShowsBothStoredEvents() {
		addEvent(mContext, "RTM2026");
		addEvent(mContext, "LOGI2026");
		Utils.setUserReadPrivacyPolicy(mContext, true);

		GridView grid = grid(startEvents(), "frag_tag_events_fragment");
		List<String> names = texts(grid, R.id.tv_event_name);
		// Two keys give two rows; only one row's texts are checked against the server's values.
		assertEquals(2, names.size());
		assertTrue(names.contains("RTM Summit 2026"));
		assertTrue(texts(grid, R.id.tv_event_dates).contains("2026-03-18 - 2026-03-19"));
		assertTrue(texts(grid, R.id.tv_event_place).contains("Centro de Convenciones Norte"));
	}

	private EventsActivity select(EventsActivity activity, long eventId) {
		GridView grid = grid(activity, "frag_tag_events_fragment");
		// The grid is scanned for the row whose event_id matches, since an event's grid position
		// is not fixed; the cursor returned by getItem is already moved to row i.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) grid.getAdapter().getItem(i);
			if (row.getLong(row.getColumnIndexOrThrow("event_id")) == eventId) {
				grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
			}
		}
		idle();
		return activity;
	}

	@Test
	public void selectingEventRegistersDeviceAndOpensHome() {
		long eventId = addEvent(mContext, "RTM2026");
		Utils.setUserReadPrivacyPolicy(mContext, true);
		EventsActivity activity = select(startEvents(), eventId);

		assertEquals(String.valueOf(eventId), Utils.getLastEventId(mContext));
		assertEquals("RTM Summit 2026", Utils.getLastEventName(mContext));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(String.valueOf(eventId), home.getStringExtra("event_id"));

		// No stored id: registers, sends the id with the event's user and stores it.
		String token = GoogleCloudMessaging.getLastRegistrationId();
		assertEquals(1, GoogleCloudMessaging.getRegisterCalls());
		assertEquals(token, Utils.getGCMRegistrationId(mContext));
		List<Map<String, String>> sent = mServer.recorded("registration");
		assertEquals(1, sent.size());
		assertEquals(token, sent.get(0).get("token"));
		assertEquals(String.valueOf(Utils.getUserID(mContext, eventId)), sent.get(0).get("user_id"));

		// Stored id: sent again without registering.
		select(activity, eventId);
		// The register count stays at 1 while the server receives a second registration, so the
		// stored id is reused rather than requested again.
		assertEquals(1, GoogleCloudMessaging.getRegisterCalls());
		sent = mServer.recorded("registration");
		assertEquals(2, sent.size());
		assertEquals(token, sent.get(1).get("token"));
	}

	@Test
	public void idStoredByOlderAppVersionRegistersAgain() {
		long eventId = addEvent(mContext, "RTM2026");
		Utils.setUserReadPrivacyPolicy(mContext, true);
		// The stored id is tagged with app version 0 in the "arca" preferences, so the app must
		// treat it as stale, register again and overwrite OLD-ID.
		mContext.getSharedPreferences("arca", Context.MODE_PRIVATE).edit()
				.putString("registration_id", "OLD-ID").putInt("appVersion", 0).commit();

		select(startEvents(), eventId);

		assertEquals(1, GoogleCloudMessaging.getRegisterCalls());
		String token = GoogleCloudMessaging.getLastRegistrationId();
		// The new token, not OLD-ID, is what reaches the server and what is stored.
		assertEquals(token, mServer.recorded("registration").get(0).get("token"));
		assertEquals(token, Utils.getGCMRegistrationId(mContext));
	}

	static HomeActivity startHome(long eventId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		// HomeActivity takes the event id as a string extra, matching what the events screen
		// sends.
		intent.putExtra("event_id", String.valueOf(eventId));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		idle();
		return home;
	}

	private int drawableId(TextView view) {
		// Index 0 of getCompoundDrawables is the left drawable, and the shadow records which
		// resource it was created from.
		return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void eventHomeShowsPagesAndOpensScreens() {
		long eventId = addEvent(mContext, "RTM2026");
		HomeActivity home = startHome(eventId);
		// startHome skips the events screen, so the title comes from the stored event for the id
		// in the intent.
		assertEquals("RTM Summit 2026", home.getSupportActionBar().getTitle());
		GridView program = grid(home, "fragment_session_list");
		assertTrue(program.getCount() > 0);
		// A tapped session reaches the program page, which opens its details.
		program.getAdapter().getView(0, null, program).findViewById(R.id.rl_session_wrapper).performClick();
		idle();
		assertNotNull(home.getFragmentManager().findFragmentByTag("home_page_sessions")
				.getChildFragmentManager().findFragmentByTag("fragment_session_details"));

		shadowOf(home).clickMenuItem(R.id.menu_home_speakers);
		idle();
		assertTrue(grid(home, "fragment_speakers_list").getCount() > 0);
		// Switching pages hides the previous page's fragment instead of removing it, so the
		// sessions page can still be found by tag.
		assertTrue(home.getFragmentManager().findFragmentByTag("home_page_sessions").isHidden());

		shadowOf(home).clickMenuItem(R.id.menu_home_profile);
		idle();
		Fragment profile = home.getFragmentManager().findFragmentByTag("home_page_profile");
		assertEquals("Laura", ((TextView) profile.getView().findViewById(R.id.et_name)).getText().toString());

		// Notifications (the event has read and unread ones): a tap marks an unread one read.
		shadowOf(home).clickMenuItem(R.id.menu_home_notifications);
		idle();
		GridView notifications = grid(home, "home_page_notifications");
		assertEquals(3, notifications.getCount());
		List<Integer> icons = new ArrayList<>();
		// This stays -1 unless some row shows the "on" icon, and the assertion below requires at
		// least one unread row.
		int unread = -1;
		for (int i = 0; i < notifications.getCount(); i++) {
			icons.add(drawableId((TextView) notifications.getAdapter().getView(i, null, notifications)));
			if (icons.get(i) == R.drawable.icono_alerta_on) unread = i;
		}
		assertTrue(icons.contains(R.drawable.icono_alerta_off));
		assertTrue(unread >= 0);
		notifications.performItemClick(null, unread, notifications.getItemIdAtPosition(unread));
		idle();
		// After the click and idle, the same position rebuilt from the adapter must show the "off"
		// icon, so the read flag was written and the list reloaded.
		assertEquals(R.drawable.icono_alerta_off,
				drawableId((TextView) notifications.getAdapter().getView(unread, null, notifications)));

		// These are parallel arrays: each menu item must start the activity at the same index and
		// pass the event id along.
		int[] items = {R.id.menu_home_documents, R.id.menu_home_emergency_numbers,
				R.id.menu_home_points_interest, R.id.menu_home_market_visit};
		Class<?>[] screens = {DocumentsActivity.class, EmergencyNumbersActivity.class,
				PointsInterestActivity.class, MarketVisitTeamsActivity.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			// getNextStartedActivity consumes the intent, so each loop pass sees only the activity
			// its own click started.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(eventId), next.getStringExtra("event_id"));
		}
		shadowOf(home).clickMenuItem(R.id.menu_home_map);
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(MapFragmentActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Av. Reforma 500, Ciudad de México", map.getStringExtra(MapFragmentActivity.KEY_EVENT_ADDRESS));
		// The coordinates travel as doubles, so they are compared within 1e-6.
		assertEquals(19.4326, map.getDoubleExtra(MapFragmentActivity.KEY_EVENT_LATITUDE, 0), 1e-6);
		assertEquals(-99.1332, map.getDoubleExtra(MapFragmentActivity.KEY_EVENT_LONGITUDE, 0), 1e-6);
	}

	@Test
	public void refreshReloadsProgram() {
		long eventId = addEvent(mContext, "RTM2026");
		HomeActivity home = startHome(eventId);
		int sessions = grid(home, "fragment_session_list").getCount();
		assertTrue(sessions > 0);
		// Deleting through the resolver notifies the loader, so idling alone empties the grid
		// before the refresh is tried.
		mContext.getContentResolver().delete(EventtoContract.Session.CONTENT_URI, "fk_event_id = ?",
				new String[]{String.valueOf(eventId)});
		idle();
		assertEquals(0, grid(home, "fragment_session_list").getCount());

		// The refresh menu item reloads from the server and brings back the same count as before
		// the delete.
		shadowOf(home).clickMenuItem(R.id.menu_home_refresh);
		idle();
		assertEquals(sessions, grid(home, "fragment_session_list").getCount());
	}
}
