/*
 * Stand-in for the Baidu navigation SDK (its engine is not rebuilt). init reports start, the
 * key check and the engine's start; the key check is a licence check with no licence server
 * here, so it always refuses. launchNavigator keeps a route of at least two nodes and hands on
 * to the navigator; BNRouteGuideManager shows that route.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean naviInited;
	private List<BNRoutePlanNode> route = new ArrayList<BNRoutePlanNode>();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return naviInited;
	}

	public void setNativeLibraryPath(String path) {
	}

	/** The engine starts only when the app's folder exists under the given storage root. */
	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener, Object ttsCallback) {
		listener.initStart();
		listener.onAuthResult(1, "key not authorized");
		if (new File(sdcardRootPath, appFolderName).isDirectory()) {
			naviInited = true;
			listener.initSuccess();
		} else {
			listener.initFailed();
		}
	}

	/** The first node is the origin, the last the destination. */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, RoutePlanListener listener) {
		if (nodes == null || nodes.size() < 2) {
			listener.onRoutePlanFailed();
			return false;
		}
		route = new ArrayList<BNRoutePlanNode>(nodes);
		listener.onJumpToNavigator();
		return true;
	}

	public List<BNRoutePlanNode> getRoute() {
		return route;
	}
}
