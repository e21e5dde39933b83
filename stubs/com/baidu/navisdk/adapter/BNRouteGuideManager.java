/*
 * Stand-in for the Baidu navigation SDK's guidance (its renderer is not rebuilt): a plain view
 * that lists the route last planned by BaiduNaviManager.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {

	private static final BNRouteGuideManager instance = new BNRouteGuideManager();

	public static BNRouteGuideManager getInstance() {
		return instance;
	}

	public View onCreate(Activity activity) {
		StringBuilder sb = new StringBuilder("导航路线");
		for (BNRoutePlanNode node : BaiduNaviManager.getInstance().getRoute()) {
			sb.append('\n').append(node.getName()).append(" (").append(node.getLatitude()).append(", ")
					.append(node.getLongitude()).append(')');
		}
		TextView view = new TextView(activity);
		view.setText(sb);
		return view;
	}
}
