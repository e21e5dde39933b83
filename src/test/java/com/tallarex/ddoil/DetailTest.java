/*
 * Checks the station detail screen and the screens it opens, using the demo stations that the
 * local server serves. Each test opens OilStationDetailActivity with a fixed start point and a
 * station id and waits until the 93# price is filled in. It then reads texts, the info list, the
 * latest toast or the next started intent. Login is set by writing a user id under the login key
 * in shared preferences; an empty id counts as logged out. The navigation tests mount external
 * storage and set the key flag, then read the route that the navi manager kept.
 */
package com.tallarex.ddoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tallarex.ddoil.activity.BNGuideActivity;
import com.tallarex.ddoil.activity.LoginActivity;
import com.tallarex.ddoil.activity.OilStationDetailActivity;
import com.tallarex.ddoil.activity.OilStationDetailActivity_bak;
import com.tallarex.ddoil.activity.PayListActivity;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.GpsUtil;
import com.tallarex.ddoil.utils.PositionUtil;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

	/**
	 * Sent as the user's position in every detail intent; its latitude reappears as the route
	 * start in the navigation test.
	 */
	private static final LatLng START = new LatLng(39.915, 116.404);

	private void login(String userId) {
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue(Contants.Method_Name_Login, userId);
	}

	/**
	 * state is passed as SAOMA_STATE_KEY: 0 just shows the detail, while 100 makes the screen go
	 * straight to payment, as scanStateGoesStraightToPay checks.
	 */
	private OilStationDetailActivity open(String id, int state) throws Exception {
		Intent intent = new Intent().putExtra("start", START).putExtra("ID", id).putExtra("SAOMA_STATE_KEY", state);
		final OilStationDetailActivity detail = Robolectric.buildActivity(OilStationDetailActivity.class, intent).setup().get();
		// The price text stays empty until the detail reply is shown, so waiting on it makes the
		// assertions see the loaded station rather than an empty layout.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_content93)).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsStationInfoAndPrices() throws Exception {
		OilStationDetailActivity detail = open("1", 0);
		assertEquals("中国石化北京朝阳门加油站", text(detail, R.id.tv_title));
		assertEquals("中国石化北京朝阳门加油站", text(detail, R.id.tv_item_name));
		assertEquals("￥6.85", text(detail, R.id.tv_content93));
		assertEquals("￥7.32", text(detail, R.id.tv_content97));
		assertEquals("￥6.50", text(detail, R.id.tv_content0));
		ListView info = (ListView) detail.findViewById(R.id.lv_info);
		// Row 0 of the info list holds the address and row 1 the opening hours, each with its
		// label prefix and an ASCII colon.
		assertEquals("地址:北京市东城区朝阳门北大街与东四十条交叉口东南角", text(info.getAdapter().getView(0, null, info), R.id.tv_name));
		assertEquals("营业时间:00:00-24:00", text(info.getAdapter().getView(1, null, info), R.id.tv_name));
	}

	@Test
	public void unknownStationLeavesDetailEmpty() throws Exception {
		// Id 99 is not among the demo stations, so the server answers with failure status 1. The
		// test therefore waits for the progress dialog to close rather than for a price that never
		// comes.
		final OilStationDetailActivity detail = Robolectric.buildActivity(OilStationDetailActivity.class,
				new Intent().putExtra("start", START).putExtra("ID", "99")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(detail, R.id.tv_item_name));
		// After a failed load no adapter is set at all, not even an empty one.
		assertNull(((ListView) detail.findViewById(R.id.lv_info)).getAdapter());
	}

	@Test
	public void payButtonNeedsLoginThenOpensPay() throws Exception {
		login("");
		OilStationDetailActivity detail = open("1", 0);
		detail.findViewById(R.id.tv_recharge).performClick();
		assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
		// The same screen is tapped again after login, so the login state is read on each click,
		// not once when the screen opens.
		login("1");
		detail.findViewById(R.id.tv_recharge).performClick();
		Intent pay = started(detail);
		assertEquals(PayListActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("PAY_ID"));
		// PAY_STATE carries the station name, not a status code.
		assertEquals("中国石化北京朝阳门加油站", pay.getStringExtra("PAY_STATE"));
	}

	@Test
	public void scanStateGoesStraightToPay() throws Exception {
		login("1");
		// Station 3 with state 100 starts payment while it loads, without any tap, so the first
		// started intent is already the pay screen.
		OilStationDetailActivity detail = open("3", 100);
		assertEquals("王府井加油站", started(detail).getStringExtra("PAY_STATE"));
	}

	/** Taps navigation on station 1's detail; the SDK's key check refuses unless the test sets the flag. */
	private OilStationDetailActivity navigate(boolean keyAccepted) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OilStationDetailActivity detail = open("1", 0);
		// Set after the screen has loaded and before the tap, because pointAtServer reset it to
		// false and the tap is what the key check applies to.
		OilSApplication.isKeySucess = keyAccepted;
		detail.findViewById(R.id.btn_Navi).performClick();
		return detail;
	}

	@Test
	public void navigationRefusedKeyShowsToastElseOpensGuide() throws Exception {
		OilStationDetailActivity detail = navigate(false);
		assertEquals("百度导航引擎初始化失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
		detail = navigate(true);
		Intent guide = started(detail);
		assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The start node travels inside the guide intent, while the end node is read from the
		// route that the navi manager last planned.
		BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra(OilStationDetailActivity.ROUTE_PLAN_NODE);
		assertEquals(START.latitude, start.getLatitude(), 0);
		BNRoutePlanNode end = BaiduNaviManager.getInstance().getRoute().get(1);
		// These are station 1's coordinates, handled as BD-09. The route end must equal them
		// converted back to WGS-84, and a delta of 0 holds because the expected value goes through
		// the same conversion function.
		GpsUtil wgs = PositionUtil.bd09_To_GpsUtil84(39.9296, 116.4402);
		assertEquals(wgs.getWgLat(), end.getLatitude(), 0);
		assertEquals(wgs.getWgLon(), end.getLongitude(), 0);
	}

	@Test
	public void guideShowsThePlannedRoute() throws Exception {
		Intent guide = started(navigate(true));
		// The guide intent started by the detail screen is replayed to build the guide screen.
		BNGuideActivity activity = Robolectric.buildActivity(BNGuideActivity.class, guide).setup().get();
		String route = ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		// Passing route as the message prints the whole route text if either label is missing.
		assertTrue(route, route.contains("我的位置") && route.contains("所选油站"));
	}

	@Test
	public void oldDetailCentresMapOnStationWithMarkerAndNavigatesThere() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EntityOilStation station = new EntityOilStation();
		station.setOsName("王府井加油站");
		station.setOsAddress("北京市东城区王府井大街甲2号");
		LatLng end = new LatLng(39.9188, 116.4135);
		Intent intent = new Intent().putExtra("start", START).putExtra("end", end).putExtra("oilstation", station);
		OilStationDetailActivity_bak detail = Robolectric.buildActivity(OilStationDetailActivity_bak.class, intent).setup().get();
		assertEquals("王府井加油站", text(detail, R.id.tv_item_name));
		// This screen's address label uses a full-width colon, unlike the ASCII colon in the new
		// screen's info list.
		assertEquals("地址：北京市东城区王府井大街甲2号", text(detail, R.id.tv_address));
		BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
		assertEquals(end.latitude, map.getMapStatus().target.latitude, 0);
		// The map is centred on the station, not on the start point, at zoom 15; the first overlay
		// is the station's marker.
		assertEquals(15f, map.getMapStatus().zoom, 0);
		assertEquals(end.longitude, ((MarkerOptions) map.getOverlays().get(0)).getPosition().longitude, 0);
		detail.findViewById(R.id.btn_Navi).performClick();
		// isKeySucess is still false from pointAtServer here, and the tap still leaves a route
		// ending at the station's converted position.
		BNRoutePlanNode routeEnd = BaiduNaviManager.getInstance().getRoute().get(1);
		GpsUtil wgs = PositionUtil.bd09_To_GpsUtil84(end.latitude, end.longitude);
		assertEquals(wgs.getWgLat(), routeEnd.getLatitude(), 0);
		assertEquals(wgs.getWgLon(), routeEnd.getLongitude(), 0);
	}
}
