/*
 * Drives the home screen, MainNewActivity, from creation through a GPS fix to the screens it
 * opens. Each test gets its own home activity, already set up by the field initialisers.
 * loadStations sends a fix and waits for the nearest station's prices; by then the station list
 * and start point are stored in MapListActivity's static fields. Tests tap the tiles, the user
 * icon and the cards and read the next started intent. One test also ends the activity and checks
 * that it has stopped asking for GPS updates.
 */
package com.tallarex.ddoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.tallarex.ddoil.activity.LoginActivity;
import com.tallarex.ddoil.activity.MainNewActivity;
import com.tallarex.ddoil.activity.MapListActivity;
import com.tallarex.ddoil.activity.OilStationDetailActivity;
import com.tallarex.ddoil.activity.SelfActivity;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.view.OverLayProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

	private ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
	private MainNewActivity home = controller.get();

	/** A fix near Wangfujing: the nearest demo station is 王府井加油站 (id 3). */
	private void loadStations() throws Exception {
		gpsFix(39.915, 116.404);
		// The price text stays empty until the station list arrives, so its length marks the end
		// of loading.
		waitFor(() -> text(home, R.id.tv_main_oilprice).length() > 0);
	}

	@Test
	public void homeShowsTilesThenNearestStationAndPrices() throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.gv_hot);
		String[] names = { "新闻资讯", "车险服务", "名酒商城", "联系我们" };
		// Exactly four tiles, checked by position, so a change in their order fails the test.
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(grid.getAdapter().getView(i, null, grid), R.id.tc_tv_name));
		}
		loadStations();
		// The loading dialog was an OverLayProgressDialog and had been dismissed by the time the
		// prices showed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OverLayProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// All five demo stations are stored, not only the nearest one, and the stored start point
		// is the fix itself.
		assertEquals(5, MapListActivity.entityOilStations.size());
		assertEquals(39.915, MapListActivity.locationStart.latitude, 0);
		assertEquals("王府井加油站", text(home, R.id.tv_main_oilname));
		// The card shows only the 97# and 0# prices of the nearest station.
		assertEquals("97#：7.40元/升   0#：6.55元/升", text(home, R.id.tv_main_oilprice));
		// Pausing, stopping and destroying the activity must remove its GPS listener, so
		// afterwards no GPS location requests remain.
		controller.pause().stop().destroy();
		LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void onlyTheContactTileDials() {
		GridView grid = (GridView) home.findViewById(R.id.gv_hot);
		// Tile 0 starts no activity; the test expects a launch only from tile 3.
		grid.performItemClick(null, 0, 0);
		assertNull(started(home));
		grid.performItemClick(null, 3, 3);
		Intent call = started(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL places the call at once, unlike ACTION_DIAL, which only opens the dialer
		// with the number.
		assertEquals("tel:" + Contants.COMPANY_PHONE, call.getDataString());
	}

	@Test
	public void userIconOpensLoginThenSelf() {
		// An empty stored user id counts as logged out, so the first tap goes to login.
		SharedPreferencesUtil.getInstance(home).setValue(Contants.Method_Name_Login, "");
		home.findViewById(R.id.iv_user).performClick();
		assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
		SharedPreferencesUtil.getInstance(home).setValue(Contants.Method_Name_Login, "1");
		home.findViewById(R.id.iv_user).performClick();
		assertEquals(SelfActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void moreListsTheStationsAndOpensOne() throws Exception {
		loadStations();
		home.findViewById(R.id.tv_more).performClick();
		Intent more = started(home);
		// The list screen is built from the intent that the More tap started, after loadStations
		// filled the station statics.
		MapListActivity list = Robolectric.buildActivity(MapListActivity.class, more).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_maplist);
		assertEquals(5, rows.getAdapter().getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		// The 11-character name keeps its first 7 characters plus "...", the same result that
		// RulesTest gets from getSpecifiedString(8, ...).
		assertEquals("中国石油北京西...", text(second, R.id.tv_name));
		// A price of 6.88 is split at the dot into yuan 6 and jiao 88; the distance is the
		// server's one-decimal "km" text.
		assertEquals("6", text(second, R.id.tv_price_yuan));
		assertEquals("88", text(second, R.id.tv_price_jiao));
		assertEquals("1.9km", text(second, R.id.tv_distance));
		assertEquals("北京市西城区西单北大街120号", text(second, R.id.tv_address));
		// Long addresses are cut as well; row 4 is the last of the five when sorted by distance,
		// so it is the farthest station.
		assertEquals("北京市海淀区中关村大街27号中关村大厦南侧...",
				text(rows.getAdapter().getView(4, null, rows), R.id.tv_address));
		rows.performItemClick(second, 1, 1);
		Intent detail = started(list);
		assertEquals(OilStationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping row 1 opens the detail for station id 2 and passes the stored start point along.
		assertEquals("2", detail.getStringExtra("ID"));
		assertEquals(MapListActivity.locationStart, detail.getSerializableExtra("start"));
	}

	@Test
	public void nearCardOpensDetailOnlyOnceLoaded() throws Exception {
		home.findViewById(R.id.ll_main_near).performClick();
		// Before any fix the near card has no station to open, so the tap starts nothing.
		assertNull(started(home));
		loadStations();
		home.findViewById(R.id.ll_main_near).performClick();
		Intent pay = started(home);
		// The near card opens station 3 with scan state 100, which DetailTest shows sends the
		// detail straight to payment; the detail link below uses 99 instead.
		assertEquals(100, pay.getIntExtra("SAOMA_STATE_KEY", 0));
		assertEquals("3", pay.getStringExtra("ID"));
		home.findViewById(R.id.ll_oildetail).performClick();
		assertEquals(99, started(home).getIntExtra("SAOMA_STATE_KEY", 0));
	}
}
