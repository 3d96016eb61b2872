/*
 * Drives HomeActivity for event 11 under Robolectric against a local EventServer. setUp points
 * NetworkUtils at the server and fills the content provider with an event, its location, speakers,
 * sessions and poll questions. Among these are inactive rows and rows of event 12, which the
 * screens must leave out. Only then does it build the activity, so the first load sees the data.
 * Tests find fragments by tag, read grid rows straight from the adapters and click through to
 * session and speaker details. Poll answers are checked in what the server recorded or in the
 * pending-poll table, and every test gets a new server, stopped in tearDown.
 */
package com.valvoria.rtmsummit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.fragment.SessionDetailsFragment;
import com.valvoria.rtmsummit.fragment.pager.SessionsFragment;
import com.valvoria.rtmsummit.fragment.pager.SpeakersFragment;
import com.valvoria.rtmsummit.ui.HomeActivity;
import com.valvoria.rtmsummit.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import eventserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	/**
	 * Started on port 0 in every setUp and stopped in tearDown; tests read the poll calls it
	 * recorded and set it broken, which leaves answers queued instead of recorded.
	 */
	private EventServer mServer;
	private Context mContext;
	private HomeActivity mHome;
	/**
	 * Kept so the last test can recreate the activity; mHome is then replaced by the new instance.
	 */
	private ActivityController<HomeActivity> mController;

	@Before
	public void setUp() throws Exception {
		// AsyncTask background work runs at once on the calling thread, so after an action the
		// tests only have to idle the main looper for the app's tasks to complete.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mServer = EventServer.start(0);
		// Set before the activity is built below, so whatever the app requests during its first
		// load goes to this test's server.
		NetworkUtils.setServerUrl(mServer.url());
		mContext = RuntimeEnvironment.getApplication();

		// Every value goes in as a string through insert; event 11 refers to location 31, inserted
		// next.
		insert(EventtoContract.Event.CONTENT_URI, "event_id", 11, "event_code", "PRG", "event_name", "Program Days",
				"event_start_date", "2026-05-12", "event_end_date", "2026-05-13", "event_description", "",
				"event_image_url", "", "event_imagen_thumb", "", "location_id", 31, "event_active", 1, "images_downloaded", 0);
		insert(EventtoContract.Location.CONTENT_URI, "fk_event_id", 11, "location_id", 31, "location_name", "Hall",
				"location_address", "Main St 1", "location_latitude", 19.4, "location_longitude", -99.1, "location_active", 1);
		// Speaker 200 is named "-", which the screens treat as no speaker; 204 is inactive and 301
		// belongs to event 12, so the speakers page should list only 201 to 203.
		speaker(11, 200, "-", 1);
		speaker(11, 201, "Ana Ruiz", 1);
		speaker(11, 202, "Ben Cole", 1);
		speaker(11, 203, "Carla Diaz", 1);
		speaker(11, 204, "Ivan Off", 0);
		speaker(12, 301, "Other Speaker", 1);
		// Stored out of order: the program sorts by date and start.
		session(11, 104, "2026-05-13", "10:00:00", 202, 1, "Supply chains");
		session(11, 102, "2026-05-12", "11:00:00", 202, 1, "Retail trends");
		session(11, 101, "2026-05-12", "09:00:00", 201, 1, "Opening keynote");
		session(11, 105, "2026-05-13", "08:30:00", 203, 1, "Morning panel");
		// Uses speaker "-", so in the first test this row gets no speaker click.
		session(11, 100, "2026-05-12", "10:00:00", 200, 1, "Coffee break");
		// Inactive, so it must be missing from the program.
		session(11, 103, "2026-05-12", "12:00:00", 201, 0, "Cancelled talk");
		// Still listed even though its speaker 204 is inactive.
		session(11, 106, "2026-05-13", "12:00:00", 204, 1, "Closing");
		// Belongs to event 12, so it is never shown for event 11.
		session(12, 201, "2026-05-12", "09:30:00", 301, 1, "Other event talk");
		// Session 101 gets two questions with two and three answers, given as id/text pairs;
		// question 503 is on session 102 and must not show in 101's details.
		question(101, 501, "Was it useful?", 601, "Yes", 602, "No");
		question(101, 502, "Pick a topic", 603, "Retail", 604, "Logistics", 605, "Data");
		question(102, 503, "Other session question", 606, "Maybe");

		// The event id travels as a String extra.
		Intent intent = new Intent(mContext, HomeActivity.class).putExtra("event_id", "11");
		// setup() takes the activity through create, start, resume and visible; idle() then runs
		// what those steps posted.
		mController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		mHome = mController.get();
		idle();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Takes alternating column/value pairs and stores every value with String.valueOf, so 19.4
	 * goes in as "19.4" and 11 as "11"; an odd count fails with ArrayIndexOutOfBoundsException on
	 * kv[i + 1].
	 */
	private void insert(Uri uri, Object... kv) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			values.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		mContext.getContentResolver().insert(uri, values);
	}

	private void speaker(long eventId, long id, String name, int active) {
		String first = name.split(" ")[0].toLowerCase();
		insert(EventtoContract.Speaker.CONTENT_URI, "fk_event_id", eventId, "speaker_id", id, "speaker_name", name,
				"speaker_position", "Director", "speaker_company", "Acme", "speaker_cv", name + " leads retail research.",
				"speaker_email", first + "@acme.test", "speaker_twitter", "@" + first, "speaker_linkedin",
				"https://linkedin.test/" + first, "speaker_picture", mServer.url() + "images/speakers/" + id + ".png",
				"speaker_active", active);
	}

	private void session(long eventId, long id, String date, String start, long speakerId, int active, String name) {
		// End is the start hour plus one, with minutes dropped and no zero padding: "09:00:00"
		// gives 9 + 1 = "10:00:00", and "08:30:00" gives "9:00:00".
		String end = (Integer.parseInt(start.substring(0, 2)) + 1) + ":00:00";
		insert(EventtoContract.Session.CONTENT_URI, "session_id", id, "fk_event_id", eventId, "fk_session_type", 1,
				"fk_speaker_id", speakerId, "session_date", date, "session_name", name, "session_description",
				"About " + name, "session_start", start, "session_end", end, "session_room", "Room " + id,
				"session_rate", 0, "session_active", active);
	}

	/**
	 * Questions and answers always carry event 11, even for session 102; answers come as id/text
	 * pairs, each inserted as its own row.
	 */
	private void question(long sessionId, long id, String text, Object... answers) {
		insert(EventtoContract.Question.CONTENT_URI, "fk_event_id", 11, "question_session_id", sessionId,
				"question_id", id, "question_description", text);
		for (int i = 0; i < answers.length; i += 2) {
			insert(EventtoContract.Answer.CONTENT_URI, "fk_event_id", 11, "answer_question_id", id,
					"answer_id", answers[i], "answer_description", answers[i + 1]);
		}
	}

	/**
	 * Runs every task already due on the paused main looper without moving its clock; delayed
	 * posts need idleFor instead.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks the fragment up by tag in the activity's own fragment manager; a missing or
	 * differently typed fragment fails with NullPointerException or ClassCastException.
	 */
	private GridView grid(String tag) {
		return ((com.calvidex.cloudtools.fragment.GridViewFragment)
				mHome.getFragmentManager().findFragmentByTag(tag)).getGridView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Inflates each position afresh with no convertView, so rows never share a view; a view that
	 * is not VISIBLE counts as "", which is how rows without a date header show up.
	 */
	private List<String> rows(GridView grid, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			View v = row.findViewById(id);
			texts.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "");
		}
		return texts;
	}

	private SessionsFragment sessionsPage() {
		return (SessionsFragment) mHome.getFragmentManager().findFragmentByTag("home_page_sessions");
	}

	/**
	 * Clicks the wrapper on a row built outside the grid, so only the listener the adapter set
	 * counts; the details then live in the sessions page's child fragment manager, not the
	 * activity's.
	 */
	private SessionDetailsFragment openSession(int position) {
		GridView grid = grid("fragment_session_list");
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_session_wrapper).performClick();
		idle();
		return (SessionDetailsFragment) sessionsPage().getChildFragmentManager()
				.findFragmentByTag("fragment_session_details");
	}

	/**
	 * question is the index in the details' child fragment list, whose order the second test pins:
	 * 0 is "Was it useful?", 1 is "Pick a topic".
	 */
	private void chooseAnswer(SessionDetailsFragment details, int question, int button) {
		List<Fragment> questions = details.getChildFragmentManager().getFragments();
		questions.get(question).getView().findViewById(button).performClick();
		idle();
	}

	/**
	 * Counts rows waiting in the pending-poll table; a successful send leaves 0.
	 */
	private int queuedPolls() {
		Cursor c = mContext.getContentResolver().query(EventtoContract.PendingSessionPoll.CONTENT_URI,
				null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Expected program: day 12 keeps 09:00, 10:00 and 11:00 (the 12:00 talk is inactive), day 13
	 * keeps 08:30, 10:00 and 12:00, and event 12's talk is absent.
	 */
	@Test
	public void programListsActiveSessionsOfTheEventByDayAndScrollsToADay() {
		GridView grid = grid("fragment_session_list");
		assertEquals(Arrays.asList("OPENING KEYNOTE", "COFFEE BREAK", "RETAIL TRENDS", "MORNING PANEL",
				"SUPPLY CHAINS", "CLOSING"), rows(grid, R.id.tv_session_name));
		// The date header shows only on the first row of each day, so positions 1, 2, 4 and 5 read
		// "".
		assertEquals(Arrays.asList("May 12th, 2026", "", "", "May 13th, 2026", "", ""), rows(grid, R.id.tv_date_header));
		// Numbering restarts at 1 on each day.
		assertEquals(Arrays.asList("Session 1", "Session 2", "Session 3", "Session 1", "Session 2", "Session 3"),
				rows(grid, R.id.tv_session_number));
		// "09:00:00" to "10:00:00" shows in 12-hour time.
		assertEquals("9:00 AM to 10:00 AM", rows(grid, R.id.tv_session_hour).get(0));
		// A recycled row follows its own session: no speaker means no click and no arrow.
		View row = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		// Position 1 reuses position 0's view, which had a speaker; the coffee break ("-") must
		// drop that listener.
		assertFalse(row.findViewById(R.id.rl_speaker_wrapper).hasOnClickListeners());
		// Reusing the view again for Ben Cole's retail talk must bring the listener and the arrow
		// back.
		grid.getAdapter().getView(2, row, grid);
		assertTrue(row.findViewById(R.id.rl_speaker_wrapper).hasOnClickListeners());
		assertFalse(((ImageView) row.findViewById(R.id.iv_arrow_speaker)).getDrawable() instanceof ColorDrawable);

		// Day 1 is May 13, whose first row is position 3.
		sessionsPage().scrollSessionToDay(1);
		assertEquals(3, grid.getSelectedItemPosition());
		sessionsPage().scrollSessionToDay(0);
		assertEquals(0, grid.getSelectedItemPosition());
		// A day past the last goes to the last day.
		sessionsPage().scrollSessionToDay(5);
		assertEquals(3, grid.getSelectedItemPosition());
	}

	@Test
	public void sessionDetailsShowTheSessionAndItsPollAndSendTheAnswer() {
		// Position 0 is session 101, the opening keynote by speaker 201.
		SessionDetailsFragment details = openSession(0);
		View v = details.getView();
		assertEquals("Opening keynote", text(v, R.id.tv_session_name));
		assertEquals("9:00 AM to 10:00 AM", text(v, R.id.tv_session_hour));
		assertEquals("Room 101", text(v, R.id.tv_session_room));
		assertEquals("About Opening keynote", text(v, R.id.tv_session_description));
		assertEquals("Ana Ruiz", text(v, R.id.tv_speaker_name));
		assertTrue(details.isVisible());
		// Opening details hides the list fragment rather than leaving both shown.
		assertTrue(mHome.getFragmentManager().findFragmentByTag("fragment_session_list").isHidden());

		List<Fragment> questions = details.getChildFragmentManager().getFragments();
		// Only session 101's two questions; question 503 is on session 102.
		assertEquals(2, questions.size());
		View first = questions.get(0).getView();
		assertEquals("Was it useful?", text(first, R.id.tv_question_title));
		// Answer texts show with a leading space.
		assertEquals(" No", text(first, R.id.question_two));
		// Question 501 has only two answers, so the third button is GONE.
		assertEquals(View.GONE, first.findViewById(R.id.question_three).getVisibility());
		assertEquals(" Data", text(questions.get(1).getView(), R.id.question_three));

		// The second button of the first question is answer 602, "No".
		chooseAnswer(details, 0, R.id.question_two);
		List<Map<String, String>> polls = mServer.recorded("poll");
		assertEquals(1, polls.size());
		// The server gets the session and answer ids as strings.
		assertEquals("101", polls.get(0).get("session_id"));
		assertEquals("602", polls.get(0).get("answer"));
		// Sent at once, so nothing stays queued.
		assertEquals(0, queuedPolls());
	}

	/**
	 * With the server failing, the answer is kept in the pending-poll table; the next answer, sent
	 * while the server works, carries the queued one first.
	 */
	@Test
	public void pollAnswerStaysQueuedWhileTheServerIsDownAndGoesWithTheNextOne() {
		SessionDetailsFragment details = openSession(0);
		mServer.setBroken(true);
		chooseAnswer(details, 0, R.id.question_one);
		assertEquals(1, queuedPolls());
		assertTrue(mServer.recorded("poll").isEmpty());

		mServer.setBroken(false);
		// The second button of "Pick a topic" is answer 604, "Logistics".
		chooseAnswer(details, 1, R.id.question_two);
		assertEquals(0, queuedPolls());
		List<Map<String, String>> polls = mServer.recorded("poll");
		assertEquals(2, polls.size());
		// Queued answer 601 reaches the server before the new one.
		assertEquals("601", polls.get(0).get("answer"));
		assertEquals("604", polls.get(1).get("answer"));
	}

	/**
	 * Checks the fields speaker() built for speaker 201, then waits for its picture from the test
	 * server.
	 */
	private void assertSpeakerDetails(View v) throws InterruptedException {
		assertEquals("Ana Ruiz", text(v, R.id.tv_speaker_name));
		assertEquals("Director", text(v, R.id.tv_speaker_position));
		assertEquals("Acme", text(v, R.id.tv_speaker_company));
		assertEquals("Ana Ruiz leads retail research.", text(v, R.id.tv_speaker_cv));
		assertEquals("@ana", text(v, R.id.tv_speaker_twitter));
		assertEquals("ana@acme.test", text(v, R.id.tv_speaker_email));
		assertEquals("https://linkedin.test/ana", text(v, R.id.tv_speaker_linkedin));
		ImageView picture = v.findViewById(R.id.iv_speaker_picture);
		// Picasso loads on its own threads and batches on the looper clock.
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			// Each pass gives the loading threads 50 ms of real time and moves the looper clock
			// 100 ms, for at most 100 passes, about 5 s of real waiting.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails when no picture arrived within those passes.
		assertNotNull(picture.getDrawable());
	}

	@Test
	public void speakerDetailsOpenFromASessionAndFromTheSpeakersPage() throws Exception {
		// From a session, the speaker opens in the sessions page's child fragment manager under
		// "sessions_speaker".
		openSession(0).getView().findViewById(R.id.rl_speaker_wrapper).performClick();
		idle();
		assertSpeakerDetails(sessionsPage().getChildFragmentManager().findFragmentByTag("sessions_speaker").getView());

		// Switches to the speakers page through its menu item.
		shadowOf(mHome).clickMenuItem(R.id.menu_home_speakers);
		idle();
		GridView grid = grid("fragment_speakers_list");
		// Clicks position 0, Ana Ruiz, with no row view; the page shows the details in its
		// frame_speaker_list container.
		grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
		idle();
		SpeakersFragment page = (SpeakersFragment) mHome.getFragmentManager().findFragmentByTag("home_page_speakers");
		assertSpeakerDetails(page.getChildFragmentManager().findFragmentById(R.id.frame_speaker_list).getView());
	}

	@Test
	public void speakersPageListsTheEventsActiveSpeakersOnce() {
		shadowOf(mHome).clickMenuItem(R.id.menu_home_speakers);
		idle();
		// Ana and Ben have two sessions each; Ivan is inactive, "-" stands for no speaker.
		assertEquals(Arrays.asList("Ana Ruiz", "Ben Cole", "Carla Diaz"),
				rows(grid("fragment_speakers_list"), R.id.tv_speaker_name));

		// A recreated screen keeps one list for each page.
		mHome = mController.recreate().get();
		// recreate() destroys and rebuilds the activity, which restores its fragments from saved
		// state; idle() lets the new one load.
		idle();
		// Each list tag appears exactly once in the new activity's fragment manager, so restored
		// lists are not added a second time.
		for (String tag : new String[]{"fragment_session_list", "fragment_speakers_list"}) {
			assertEquals(1, mHome.getFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count());
		}
		// The restored speakers list still holds the three speakers.
		assertEquals(3, grid("fragment_speakers_list").getAdapter().getCount());
	}
}
