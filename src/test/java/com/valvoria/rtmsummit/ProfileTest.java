/*
 * Checks the profile page reached from the home screen's menu. The page shows the stored user's
 * fields and a QR image, and saving posts to the local EventServer and updates the local user row.
 * setUp makes AsyncTask run inline, aims NetworkUtils at the server and adds an event through
 * EventHomeTest. openProfile starts the home screen, clicks the profile item and returns the
 * fragment's view, which save then edits. When the server fails, the local row keeps its old name.
 */
package com.valvoria.rtmsummit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.ui.HomeActivity;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import eventserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private EventServer mServer;
	private Context mContext;
	/**
	 * Id of the event added in setUp. storedName finds the user row by this id.
	 */
	private long mEventId;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mServer = EventServer.start(0);
		NetworkUtils.setServerUrl(mServer.url());
		mContext = RuntimeEnvironment.getApplication();
		mEventId = EventHomeTest.addEvent(mContext, "RTM2026");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private View openProfile() {
		HomeActivity home = EventHomeTest.startHome(mEventId);
		shadowOf(home).clickMenuItem(R.id.menu_home_profile);
		EventHomeTest.idle();
		Fragment profile = home.getFragmentManager().findFragmentByTag("home_page_profile");
		return profile.getView();
	}

	/**
	 * Reads user_name from the first user row of this event. An empty cursor makes getString
	 * throw.
	 */
	private String storedName() {
		Cursor user = mContext.getContentResolver().query(EventtoContract.User.CONTENT_URI,
				new String[]{"user_name"}, "fk_event_id = ?", new String[]{String.valueOf(mEventId)}, null);
		user.moveToFirst();
		String name = user.getString(0);
		user.close();
		return name;
	}

	private void save(View profile, String name) {
		((EditText) profile.findViewById(R.id.et_name)).setText(name);
		profile.findViewById(R.id.btn_save_profile).performClick();
		EventHomeTest.idle();
		// Whatever dialog the save showed must be closed after idle, whether the save succeeded or
		// failed. If no dialog was ever shown, getLatestDialog gives null and this line throws.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void profileShowsUserWithQrCodeAndSaves() throws Exception {
		View profile = openProfile();
		int[] ids = {R.id.et_name, R.id.et_last_name, R.id.tv_email, R.id.et_company, R.id.et_position,
				R.id.et_phone_prefix, R.id.et_phone};
		String[] shown = {"Laura", "Méndez", "laura.mendez@example.com", "Distribuidora Sol",
				"Gerente de ventas", "+52", "5512345678"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
		}

		// ZXing decodes the QR bitmap, so the test checks its content, the URL that buildUserQRUrl
		// gives for 501, and not just that an image exists.
		Bitmap qr = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(NetworkOperations.buildUserQRUrl(501), decoded);

		save(profile, "Lucía");
		// Exactly one request must reach the "profile" route. It carries the edited name along
		// with unchanged fields such as company.
		List<Map<String, String>> sent = mServer.recorded("profile");
		assertEquals(1, sent.size());
		assertEquals("Lucía", sent.get(0).get("name"));
		assertEquals("Distribuidora Sol", sent.get(0).get("company"));
		assertEquals("Lucía", storedName());
	}

	@Test
	public void saveWithServerDownKeepsLocalRow() {
		View profile = openProfile();
		// With the server broken, saving must show the service_unavailable toast, keep "Laura"
		// stored and leave no recorded profile request.
		mServer.setBroken(true);
		save(profile, "Lucía");
		assertEquals(mContext.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals("Laura", storedName());
		assertTrue(mServer.recorded("profile").isEmpty());
	}
}
