package com.tallarex.ddoil;

import android.widget.TextView;

import com.tallarex.ddoil.activity.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host: opens the launcher screen against the running server stand-in,
 * gives it a GPS fix (-Dlat, -Dlon) and prints what the home card then shows. Not part of the
 * default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// The activity is built before the fix is simulated, so it is already listening for GPS
		// when the fix arrives.
		final MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// Without -Dlat and -Dlon this is the same fix near Wangfujing that HomeTest uses.
		AppTestBase.gpsFix(Double.parseDouble(System.getProperty("lat", "39.915")),
				Double.parseDouble(System.getProperty("lon", "116.404")));
		final TextView price = (TextView) home.findViewById(R.id.tv_main_oilprice);
		// waitFor fails the run after 15 seconds if the price line stays empty.
		AppTestBase.waitFor(() -> price.length() > 0);
		System.out.println("Nearest station: " + ((TextView) home.findViewById(R.id.tv_main_oilname)).getText());
		System.out.println(price.getText());
	}
}
