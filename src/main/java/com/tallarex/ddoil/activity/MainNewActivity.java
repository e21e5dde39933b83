/*
 * Serves as the app's home screen: a grid of four shortcut tiles plus a card for the nearest
 * station, filled in once the device gets a location fix. onCreate builds the grid and the Volley
 * image pipeline, then starts the location client. The first fix is stored in
 * MapListActivity.locationStart and starts getOilsListTask. Its SOAP result replaces the static
 * MapListActivity.entityOilStations, and initOilStation then shows the first station and starts
 * getOilsDetailTask, which sets the price text. The card's click handlers read the same static
 * list and position, so this screen and MapListActivity share that state.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.JSONHelper;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.LruImageCache;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.utils.StringUtil;
import com.tallarex.ddoil.view.OverLayProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for both the header views and the grid cells, so onClick and
 * onItemClick hold all the navigation.
 */
public class MainNewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_user;
	private TextView tv_more;
	
	private LinearLayout ll_oildetail;

	private NetworkImageView iv_icon;
	private TextView tv_main_oilname, tv_main_oilprice;
	private LinearLayout ll_main_near;

	private GridView gv_hot;
	private TaskCenterAdapter adapter_tc = null;
	/**
	 * Holds the tiles in display order; the adapter keeps this same list, so the order it is built
	 * in fixes the positions onItemClick sees.
	 */
	private ArrayList<TaskCenter> arrayList;

	// 百度地图
	private LocationClient mLocClient;
	/**
	 * Created with the activity so it already exists when initLocation registers it.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets only the first non-null fix start the network chain; the later once-a-second fixes are
	 * ignored. Each new instance of this activity starts as true again.
	 */
	boolean isFirstLoc = true;

	public RequestQueue mQueue;
	public LruImageCache lruImageCache;
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_main);

		gv_hot = (GridView) findViewById(R.id.gv_hot);

		iv_user = (ImageView) findViewById(R.id.iv_user);
		tv_more = (TextView) findViewById(R.id.tv_more);
		
		iv_user.setOnClickListener(this);
		tv_more.setOnClickListener(this);

		ll_main_near = (LinearLayout) findViewById(R.id.ll_main_near);
		ll_main_near.setOnClickListener(this);
		ll_oildetail = (LinearLayout) findViewById(R.id.ll_oildetail);
		ll_oildetail.setOnClickListener(this);

		iv_icon = (NetworkImageView) findViewById(R.id.iv_icon);
		tv_main_oilname = (TextView) findViewById(R.id.tv_main_oilname);
		tv_main_oilprice = (TextView) findViewById(R.id.tv_main_oilprice);

		arrayList = new ArrayList<TaskCenter>();
		TaskCenter tc_item = new TaskCenter();
		tc_item.setImage(R.drawable.main_news);
		tc_item.setName(getResources().getString(R.string.main_news));
		arrayList.add(tc_item);

		TaskCenter tc_item1 = new TaskCenter();
		tc_item1.setImage(R.drawable.main_baoxian);
		tc_item1.setName(getResources().getString(R.string.main_baoxian));
		arrayList.add(tc_item1);

		TaskCenter tc_item2 = new TaskCenter();
		tc_item2.setImage(R.drawable.main_maijiu);
		tc_item2.setName(getResources().getString(R.string.main_jiu));
		arrayList.add(tc_item2);

		// Added fourth, so this is grid position 3, the only position onItemClick handles.
		TaskCenter tc_item3 = new TaskCenter();
		tc_item3.setImage(R.drawable.main_contactus);
		tc_item3.setName(getResources().getString(R.string.main_contact));
		arrayList.add(tc_item3);

		adapter_tc = new TaskCenterAdapter(this, arrayList);
		gv_hot.setAdapter(adapter_tc);
		gv_hot.setOnItemClickListener(this);

		// The image loader is built before initLocation starts, so it exists by the time any
		// location callback leads to networkImageViewUse.
		mQueue = Volley.newRequestQueue(this);
		lruImageCache = LruImageCache.instance();
		imageLoader = new ImageLoader(mQueue, lruImageCache);
		
		initLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second GPS scan and the Volley dispatcher threads with the screen.
		mLocClient.stop();
		mQueue.stop();
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;

		// Position 3 dials Contants.COMPANY_PHONE straight away with ACTION_CALL rather than
		// opening the dialer, which needs the call-phone permission.
		switch (position) {
		case 3:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Contants.COMPANY_PHONE));
			startActivity(intent);
			break;
		}
	}

	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		// A value stored under the Contants.Method_Name_Login key counts as logged in and opens
		// SelfActivity. If StringUtil.isNULL reports it empty, or reading preferences throws,
		// LoginActivity opens instead.
		case R.id.iv_user:
			try {
				String exitLogin = SharedPreferencesUtil.getInstance(MainNewActivity.this).getValue(
						Contants.Method_Name_Login, "");
				if (StringUtil.isNULL(exitLogin)) {
					intent = new Intent(MainNewActivity.this, LoginActivity.class);
				} else {
					intent = new Intent(MainNewActivity.this, SelfActivity.class);
				}
				startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(MainNewActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.tv_more:
			intent = new Intent(this, MapListActivity.class);
			startActivity(intent);

			break;

		// Both card areas open the first station of the shared list with the stored start point.
		// They differ only in SAOMA_STATE_KEY (100 here, 99 below). While the list is empty a tap
		// does nothing.
		case R.id.ll_main_near:
			if (MapListActivity.entityOilStations.size() > 0) {
				intent = new Intent(this, OilStationDetailActivity.class);
				intent.putExtra("start", MapListActivity.locationStart);
				intent.putExtra("SAOMA_STATE_KEY", 100);
				intent.putExtra("ID", MapListActivity.entityOilStations.get(0).getId());
				startActivity(intent);
			}

			break;

		case R.id.ll_oildetail:
			if (MapListActivity.entityOilStations.size() > 0) {
				intent = new Intent(this, OilStationDetailActivity.class);
				intent.putExtra("start", MapListActivity.locationStart);
				intent.putExtra("SAOMA_STATE_KEY", 99);
				intent.putExtra("ID", MapListActivity.entityOilStations.get(0).getId());
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * The listener is registered before start() so that no fix is delivered unheard; bd09ll asks
	 * for coordinates in that system.
	 */
	public void initLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; the client keeps running until onDestroy stops it.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped without clearing isFirstLoc, so the next real fix still
			// starts the request.
			if (location == null){
				return;
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapListActivity.locationStart = ll;

				// Passes "93" as the oilType argument of getOilStationList.
				new getOilsListTask().execute("93");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Shows a modal overlay dialog on the UI thread, runs the SOAP call in doInBackground, and
	 * parses and binds the result back on the UI thread.
	 */
	class getOilsListTask extends AsyncTask<String, String, String> {
		private Dialog overlayProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			overlayProgress = new OverLayProgressDialog(MainNewActivity.this, R.style.overlayProgressDialog);
			overlayProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String rs = null;
			try {
				// Asks for page 1 with 100 rows. locationStart was set just before this task was
				// started, so it is non-null here; any exception leaves rs null and onPostExecute
				// then shows the error toast.
				rs = getOilStationList("100", "1", params[0], String.valueOf(MapListActivity.locationStart.longitude), String.valueOf(MapListActivity.locationStart.latitude));
			} catch (Exception e) {
			}
			return rs;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logs.debug(result);

				Gson gson = new Gson();
				BaseEntity baseEntity = GsonHelper.getBaseEntity(result);
				// Only status "0" is treated as success; any other status leaves the shared list
				// unchanged and shows a toast.
				if ("0".equals(baseEntity.getStatus())) {
					// The data is deserialized into List<EntityOilStation> through the TypeToken
					// and replaces the shared static list that MapListActivity and the click
					// handlers read.
					MapListActivity.entityOilStations = gson.fromJson(baseEntity.getData().toString(), new TypeToken<List<EntityOilStation>>() {}.getType());

					initOilStation(MapListActivity.entityOilStations);
				} else {
					Logs.debug("error。。");
					Toast.makeText(MainNewActivity.this, getResources().getString(R.string.order_error), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A parse or binding exception is only printed. No toast appears, and the card
				// keeps whatever it showed before.
				e.printStackTrace();
			}

			// Sits outside the try, so the dialog is dismissed after success, a non-zero status,
			// or an exception.
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
		}
	}

	// 获取附近油站列表
	private String getOilStationList(String pageSize, String pageNum, String oilType, String longitude, String latitude) {
		// Builds a SOAP 1.2 request with five string properties and returns the response as text,
		// or null. Transport errors are printed and then getResponse is still tried; a SoapFault
		// is logged and gives null. A ClassCastException from a non-primitive response is not
		// caught here but by the caller's doInBackground.
		String result = null;
			Log.v("-tags-", longitude + "-" + latitude);
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(Contants.WS_nameSpace, Contants.Method_Name_StationList);

		// 设置需调用WebService接口的参数
		rpc.addProperty("pageSize", pageSize);
		// The property names are the parameter names sent to the service method, so renaming one
		// changes the request.
		rpc.addProperty("pageNum", pageNum);
		rpc.addProperty("oilType", oilType);
		rpc.addProperty("longitude", longitude);
		rpc.addProperty("latitude", latitude);

		// 生成调用WebService方法的SOAP请求信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = rpc;
		// Makes ksoap2 encode the request in the form expected by .NET-style services.
		envelope.dotNet = true;

		// 生成调用WebService方法的HTTP请求
		HttpTransportSE ht = new HttpTransportSE(Contants.URL_HttpTransportSE);

		// 调用WebService
		try {
			// Passes no SOAPAction; the method is named only by the body element built above.
			ht.call(null, envelope);
		} catch (HttpResponseException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		}
		// 使用getResponse()方法获得WebService方法的返回结果
		try {
			SoapPrimitive detail = (SoapPrimitive) envelope.getResponse();

			if (detail != null) {
				Log.d("----收到的回复----", detail.toString());
				result = detail.toString();
			}
		} catch (SoapFault e) {
			Log.e("----发生错误---", e.getMessage());

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Uses only the first station. The icon URL is Contants.IMAGE_IP followed by osIcon, and the
	 * name is shown at once. An empty list leaves the card as laid out and sends no detail
	 * request.
	 */
	private void initOilStation(List<EntityOilStation> entityOilStations) {
		if (entityOilStations.size() > 0) {
			networkImageViewUse(iv_icon, Contants.IMAGE_IP + String.valueOf(entityOilStations.get(0).getOsIcon()));
			tv_main_oilname.setText(entityOilStations.get(0).getOsName());
			
			new getOilsDetailTask().execute(entityOilStations.get(0).getId());
		}
	}
	
	/**
	 * Follows the same dialog/background/UI-thread pattern as getOilsListTask, for a single
	 * station id.
	 */
	class getOilsDetailTask extends AsyncTask<String, String, String> {
		private Dialog overlayProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			overlayProgress = new OverLayProgressDialog(MainNewActivity.this, R.style.overlayProgressDialog);
			overlayProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String rs = null;
			try {
				rs = getOilDetail(params[0]);
			} catch (Exception e) {
			}
			return rs;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logs.debug(result);

				BaseEntity baseEntity = GsonHelper.getBaseEntity(result);
				if ("0".equals(baseEntity.getStatus())) {
					// The data field is parsed as a JSON object; its icon replaces the one set
					// from the list entry, because networkImageViewUse points the same view at a
					// new URL.
					JSONObject job = JSONHelper.str2json(baseEntity.getData().toString());
					
					networkImageViewUse(iv_icon, Contants.IMAGE_IP + String.valueOf(job.get("osIcon")));
					
					// osPrice is itself a JSON string, so it is parsed a second time. For example,
					// a data field of {"osPrice":"{\"97\":7.5,\"0\":6.8}"} fills the
					// main_near_oilprice format with "7.5" and "6.8".
					String p = job.getString("osPrice");
					JSONObject json = JSONHelper.str2json(p);

					// If key "97" or "0" is absent, JSONObject.get throws. That is caught below,
					// so the price text stays unchanged and the dialog is still dismissed.
					tv_main_oilprice.setText(getResources().getString(R.string.main_near_oilprice,
							String.valueOf(json.get("97")), String.valueOf(json.get("0"))));
				} else {
					Logs.debug("error。。");
					Toast.makeText(MainNewActivity.this, getResources().getString(R.string.order_error), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
		}
	}

	// 获得油站信息
	private String getOilDetail(String id) {
		// Does the same call sequence and has the same error handling as getOilStationList, but
		// sends only the osID property.
		String result = null;
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(Contants.WS_nameSpace, Contants.Method_Name_GetStationDetail);

		// 设置需调用WebService接口的参数
		rpc.addProperty("osID", id);

		// 生成调用WebService方法的SOAP请求信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;

		// 生成调用WebService方法的HTTP请求
		HttpTransportSE ht = new HttpTransportSE(Contants.URL_HttpTransportSE);

		// 调用WebService
		try {
			ht.call(null, envelope);
		} catch (HttpResponseException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		}
		// 使用getResponse()方法获得WebService方法的返回结果
		try {
			SoapPrimitive detail = (SoapPrimitive) envelope.getResponse();

			if (detail != null) {
				Log.d("----收到的回复----", detail.toString());
				result = detail.toString();
			}
		} catch (SoapFault e) {
			Log.e("----发生错误---", e.getMessage());

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * While loading and on failure the view shows ic_launcher. The image is fetched through the
	 * shared Volley queue and LRU cache, so a repeated URL can be served from memory.
	 */
	public void networkImageViewUse(NetworkImageView iv, String url) {
		iv.setDefaultImageResId(R.drawable.ic_launcher);
		iv.setErrorImageResId(R.drawable.ic_launcher);
		iv.setImageUrl(url, imageLoader);
	}

	/**
	 * A plain holder pairing a drawable resource id with a tile label.
	 */
	class TaskCenter {
		public int image;
		public String name;

		public int getImage() {
			return image;
		}

		public void setImage(int image) {
			this.image = image;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Inflates the grid cells from the tile list, reusing recycled cells through a ViewHolder kept
	 * in the view tag.
	 */
	class TaskCenterAdapter extends BaseAdapter {
		private Context context;
		public ArrayList<TaskCenter> arrayList;
		LayoutInflater inflater;

		public TaskCenterAdapter(Context context, ArrayList<TaskCenter> Array) {
			this.arrayList = Array;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		public final class ViewHolder {
			public ImageView tc_iv_icon;
			public TextView tc_tv_name;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int location) {
			// No bounds check: this relies on the GridView asking only for positions below
			// getCount.
			return arrayList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TaskCenter nav = arrayList.get(position);

			// Inflates and looks up the child views only for a new cell; a recycled cell gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.act_task_center_item, null);

				holder.tc_tv_name = (TextView) convertView.findViewById(R.id.tc_tv_name);
				holder.tc_iv_icon = (ImageView) convertView.findViewById(R.id.tc_iv_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both fields are rebound on every call, so a recycled cell never shows the previous
			// tile's text or icon.
			holder.tc_tv_name.setText(nav.getName());
			holder.tc_iv_icon.setImageResource(nav.getImage());

			return convertView;
		}
	}
}
