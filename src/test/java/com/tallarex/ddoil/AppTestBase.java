/*
 * Sets up each test class below against a local AppServer and gives the tests helpers for driving
 * Robolectric. Before each test, pointAtServer points the app's static web-service, image and
 * WeChat Pay addresses at that server's port. It also clears static state that an earlier test
 * leaves in OilSApplication and MapListActivity. Tests then start activities, send fixes with
 * gpsFix, and wait with waitFor until background network work has shown its result; text and
 * started read back what screens show and launch.
 */
package com.tallarex.ddoil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.tallarex.ddoil.activity.MapListActivity;
import com.tallarex.ddoil.utils.wx.Constants;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in in-process once and points the app's addresses at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Created only while this static field is still null, so later tests reuse the same server;
	 * port 0 lets the system pick a free port, which port() reads back.
	 */
	protected static AppServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = AppServer.start(0);
		}
		String base = "http://127.0.0.1:" + server.port() + "/";
		Contants.URL_HttpTransportSE = base + "WebService.asmx";
		Contants.IMAGE_IP = base;
		Constants.WXPay_URL = base + "pay/unifiedorder";
		// These statics outlive a test, so they are reset each time; otherwise a key flag set to
		// true by one navigation test would still be true in the next test.
		OilSApplication.isInitBDSucess = false;
		OilSApplication.isKeySucess = false;
		// The home screen fills these when stations load; clearing them makes counts and start
		// points in later tests come only from that test's own fix.
		MapListActivity.entityOilStations = new ArrayList<>();
		MapListActivity.locationStart = null;
	}

	/** Runs the main looper until the condition holds (AsyncTasks and Volley work on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for at most 15 seconds. Each pass first runs the tasks posted to the
		// main thread, so results that background threads post back are applied before the
		// condition is checked.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// A condition that never holds fails the test instead of hanging it.
		fail("timed out");
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The next Intent the activity started (null if none). */
	public static Intent started(Activity activity) {
		// Removes the intent from the queue, so a second call returns the next launch, or null;
		// each launch can be read only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A GPS fix from the device, as LocationManager hands it on. */
	public static void gpsFix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Hands the fix to the listeners registered for the GPS provider on this LocationManager,
		// as a real update would.
		shadowOf(manager).simulateLocation(location);
	}
}
