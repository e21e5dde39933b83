/*
 * Lists stations taken from static fields that other code fills before this screen starts. Tapping
 * a row opens OilStationDetailActivity with the shared start location and that row's station id.
 * On destroy, the adapter's mQueue is stopped.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.adapter.MapListAdapter;
import com.tallarex.ddoil.entity.EntityOilStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近油站列表，数据由首页定位后加载
 */
public class MapListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	// 首页加载的油站列表和定位起点
	public static List<EntityOilStation> entityOilStations = new ArrayList<EntityOilStation>();
	public static LatLng locationStart;

	private ListView listView;
	private MapListAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the order screen and must contain lv_maplist.
		setContentView(R.layout.activity_order);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("附近油站");

		// The adapter receives the list reference once. Reassigning the static field later would
		// not reach this adapter, but changing the list's contents would.
		adapter = new MapListAdapter(MapListActivity.this, entityOilStations);
		listView = (ListView)findViewById(R.id.lv_maplist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, so the adapter's queue does no more work once the screen
		// is gone.
		adapter.mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OilStationDetailActivity.class);
		intent.putExtra("start", locationStart);
		// Position indexes the static list directly, so the list must still match what the adapter
		// displayed when the row was tapped.
		intent.putExtra("ID", entityOilStations.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
