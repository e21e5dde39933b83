/*
 * Shows the navigation SDK's guidance view and reads the route start node that the launching
 * intent carries in its extras, logging its name and coordinates.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.tallarex.ddoil.utils.Logs;

/**
 * 诱导（导航）页，显示导航 SDK 的诱导界面
 */
public class BNGuideActivity extends Activity {

	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK builds the guidance view; if it returns null, no content view is set at all.
		View view = BNRouteGuideManager.getInstance().onCreate(this);
		if (view != null) {
			setContentView(view);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The sender must put a serializable BNRoutePlanNode under
			// OilStationDetailActivity.ROUTE_PLAN_NODE, or the node stays null.
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(OilStationDetailActivity.ROUTE_PLAN_NODE);
			if (mBNRoutePlanNode != null) {
				Logs.debug("起点：" + mBNRoutePlanNode.getName() + " " + mBNRoutePlanNode.getLatitude() + "," + mBNRoutePlanNode.getLongitude());
			}
		}
	}
}
