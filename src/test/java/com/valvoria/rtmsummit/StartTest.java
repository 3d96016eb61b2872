/*
 * Follows the app's cold start under Robolectric. The launcher intent opens SplashActivity, which
 * starts EventsActivity only after looper time passes and then finishes. The test builds
 * EventsActivity from the intent the splash fired and checks its toolbar title and empty list
 * view. It then walks through the privacy-policy dialog: no duplicate on resume, accepted through
 * its positive button, and not shown again to a later EventsActivity.
 */
package com.valvoria.rtmsummit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvoria.rtmsummit.ui.EventsActivity;
import com.valvoria.rtmsummit.ui.SplashActivity;
import com.valvoria.rtmsummit.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenEventsWithPrivacyDialog() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() creates, starts and resumes the splash, which shows its progress bar and has
        // started nothing yet.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.progressBar));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moving the looper clock 3 s runs the splash's delayed hand-off: it starts EventsActivity
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // EventsActivity is built from the very intent the splash fired.
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EventsActivity events = controller.get();
        Toolbar toolbar = events.findViewById(R.id.toolbar);
        assertEquals(events.getString(R.string.menu_event), toolbar.getTitle().toString());
        View empty = events.findViewById(android.R.id.empty);
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Resuming again while the dialog shows adds no second one.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one privacy-policy fragment remains after pause and resume.
        assertEquals(1, events.getFragmentManager().getFragments().stream()
                .filter(f -> "frag_tag_privacy_policy".equals(f.getTag())).count());

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // button1 is the dialog's positive button; clicking it stores the acceptance read back
        // below and closes the dialog.
        privacy.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.userReadPrivacyPolicy(events));
        assertFalse(privacy.isShowing());

        // Once accepted, a new EventsActivity must show no dialog; reset() clears the latest
        // dialog, so null proves none was made.
        controller.pause().stop().destroy();
        ShadowDialog.reset();
        Robolectric.buildActivity(EventsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
