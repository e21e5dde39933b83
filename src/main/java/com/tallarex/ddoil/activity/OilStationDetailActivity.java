/*
 * Shows one fuel station's detail page. onCreate reads the start point, station ID and scan state
 * from the intent, then an AsyncTask calls a SOAP web service off the UI thread with that ID. When
 * the JSON reply carries status "0", onPostExecute builds the station entity and end point. It
 * then calls initResources, which fills the views, creates the Volley image loader, sets up the
 * navigation SDK when the shared flags on OilSApplication say it is not ready, and wires the
 * navigate button. The recharge view leads to payment or login, a scan state of 100 opens payment
 * as soon as loading ends, and navigation plans a two-node route from the start to the station.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.OilSApplication;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.adapter.InfoListAdapter;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.entity.DetailInfoEntity;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.GpsUtil;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.JSONHelper;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.LruImageCache;
import com.tallarex.ddoil.utils.PositionUtil;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.utils.StringUtil;
import com.tallarex.ddoil.view.OverLayProgressDialog;

import java.io.File;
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
 * 详情页
 */
public class OilStationDetailActivity extends Activity implements
        View.OnClickListener {

    private ImageView iv_back;
    private Button btn_Navi = null;
    private TextView tv_address, tv_title, tv_item_name, tv_distance,
            tv_recharge;

    private TextView tv_content93, tv_content97, tv_content0;
    
    private NetworkImageView iv_icon;
    private ListView lv_info, lv_oil_price;
    private InfoListAdapter adapter;
	public RequestQueue mQueue;
	public ImageLoader imageLoader;
	public LruImageCache lruImageCache;
    /**
     * Built in onPostExecute from the server reply and null before that; initView and doPay both
     * read it.
     */
    private EntityOilStation oilStation;

    /**
     * Route start from the intent extra "start"; routeplanToNavi passes its longitude and latitude
     * unchanged, tagged as WGS84.
     */
    private LatLng locationStart;
    /**
     * Station position from the reply's osLatitude and osLongitude; it is converted through
     * PositionUtil before routing.
     */
    private LatLng locationEnd;
    BitmapDescriptor mCurrentMarker;
    private InfoWindow mInfoWindow;

    /**
     * External storage root set by initDirs; initNavi builds both SDK paths from it, so initDirs
     * must succeed first.
     */
    private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    /**
     * Station ID from the intent; it is sent to the service as osID and handed to payment as
     * PAY_ID.
     */
    private String ID;
    /**
     * Scan state from the intent; 0 when the extra is absent, and 100 makes onPostExecute open
     * payment straight after loading.
     */
    private int state = 0;
    String authinfo = null;

    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String TAG = "NaviSDkDemo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The launching intent must carry extras, since this read sits outside the try below.
        locationStart = (LatLng) getIntent().getExtras().get("start");
        try {
			// A missing ID leaves the field null, and the service is then asked with a null osID.
			ID = getIntent().getExtras().getString("ID");
			 state = getIntent().getExtras().getInt("SAOMA_STATE_KEY");
		} catch (Exception e) {

		}
       
        
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        
        btn_Navi = (Button) findViewById(R.id.btn_Navi);
        iv_icon = (NetworkImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_item_name = (TextView) findViewById(R.id.tv_item_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);

        // The recharge view shares this activity's onClick, which routes it to doPay.
        tv_recharge.setOnClickListener(this);

        
        lv_info = (ListView) findViewById(R.id.lv_info);


        // The detail views are filled only once this task's result arrives; until then
        // oilStation and locationEnd stay null, so nothing that reads them may run
        // earlier.
        new getOilsDetailTask().execute();

    }
    
    /**
     * 初始化资源
     */
    public void initResources(){
    	// Views come first, then navigation SDK setup, then the button listener, so a tap can only
    	// reach routeplanToNavi once the page is filled.
    	initView();
    	// The SDK is set up only when either shared flag is still false; because the flags live on
    	// OilSApplication, success on an earlier visit skips this step.
    	if (!OilSApplication.isInitBDSucess || !OilSApplication.isKeySucess) {
            // initNavi builds its paths from mSDCardPath, which initDirs sets, so it runs only
            // once the folder is ready.
            if (initDirs()) {
                initNavi();
            }
        }
        initListener();
    }

    /**
     * 测试加载图片
     */
    public void networkImageViewUse(NetworkImageView iv,String url){
		// The launcher icon shows while the image loads and when it fails; imageLoader must
		// already exist from initView.
		iv.setDefaultImageResId(R.drawable.ic_launcher);
		iv.setErrorImageResId(R.drawable.ic_launcher);
		iv.setImageUrl(url, imageLoader);
    }
    
    /**
     * 初始化view
     */
    private void initView(){
    	// Requires oilStation, so this must only run after onPostExecute has built it from
    	// the server reply.
    	tv_title.setText(oilStation.getOsName());
    	tv_item_name.setText(oilStation.getOsName());
    	// A new queue and loader are made each time the detail loads; onDestroy stops this queue.
    	mQueue = Volley.newRequestQueue(this);
    	lruImageCache = LruImageCache.instance();
		imageLoader = new ImageLoader(mQueue, lruImageCache);
		
		tv_content93 = (TextView) findViewById(R.id.tv_content93);
		tv_content97 = (TextView) findViewById(R.id.tv_content97);
		tv_content0 = (TextView) findViewById(R.id.tv_content0);
    	
    	// The info list gets two rows, address and then opening hours, both with the same icon.
    	List<DetailInfoEntity> list = new ArrayList<DetailInfoEntity>();
    	DetailInfoEntity entity = new DetailInfoEntity();
		entity.setResID(R.drawable.shihua);
		entity.setName("地址:" + oilStation.getOsAddress());
		list.add(entity);
		
		DetailInfoEntity entity1 = new DetailInfoEntity();
		entity1.setResID(R.drawable.shihua);
		entity1.setName("营业时间:" + oilStation.getOsOpenTime());
		list.add(entity1);
		
		adapter = new InfoListAdapter(this, list);
		lv_info.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        if (btn_Navi != null) {
            btn_Navi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps do nothing until the SDK reports it is initialised.
                    if (BaiduNaviManager.isNaviInited()) {
                        routeplanToNavi();
                    }
                }
            });
        }
    }

    /***
     * 内部类，实现RoutePlanListener接口，开发者可以在该类的成员方法中自定路线规算失败时的处理逻辑 onRoutePlanFailed
     */
    public class BDRoutePlanListener implements
            BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public BDRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Logs.debug("isInitBDSucess : "+OilSApplication.isInitBDSucess);
            Logs.debug("isKeySucess : "+OilSApplication.isKeySucess);
            // Guidance opens only when both shared flags are true; otherwise a toast is shown and
            // no screen changes.
            if (OilSApplication.isInitBDSucess
                    && OilSApplication.isKeySucess) {
                Intent intent = new Intent(OilStationDetailActivity.this,
                        BNGuideActivity.class);
                Bundle bundle = new Bundle();
                // The node passed on is the one the listener was built with, which routeplanToNavi
                // sets to the start node.
                bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(OilStationDetailActivity.this, "百度导航引擎初始化失败,请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

    private String getSdcardDir() {
        // Returns null unless external storage is mounted for reading and writing.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 创建导航SDK所需的目录
     * 
     * @return 目录可用时返回true
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        // An existing folder counts as ready; a failed or throwing mkdir returns false, so
        // initNavi is skipped.
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                if (!f.mkdir()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化百度导航
     */
    private void initNavi() {
        // The native library folder and the SDK data folder both sit under the storage root found
        // by initDirs.
        BaiduNaviManager.getInstance().setNativeLibraryPath(
                mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                    	Logs.debug("status: " + status + "  msg: " + msg);
                        // Status 0 means the key check passed, and only then is the shared key
                        // flag set; initSuccess sets the other flag.
                        if (0 == status) {
                            authinfo = "key校验成功!";
                            OilSApplication.isKeySucess = true;
                            Logs.debug(authinfo);
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void initSuccess() {
                        OilSApplication.isInitBDSucess = true;
                        Logs.debug("百度导航引擎初始化成功");
                    }

                    @Override
                    public void initStart() {

                    }

                    @Override
                    public void initFailed() {

                    }
                }, null);
    }

    /**
     * 规划路线并开启导航
     */
    private void routeplanToNavi() {
    	
    	Logs.debug("--tag--" + locationStart.latitude + ":::" + locationStart.longitude);
    	Logs.debug("--tag--" + locationEnd.latitude + ":::" + locationEnd.longitude);
    	// Only the end point is converted; the node constructor takes longitude before latitude.
    	GpsUtil gpsUtil = PositionUtil.bd09_To_GpsUtil84(locationEnd.latitude, locationEnd.longitude);
    	
        BNRoutePlanNode sNode = new BNRoutePlanNode(locationStart.longitude,
                locationStart.latitude, "我的位置", null,
                BNRoutePlanNode.CoordinateType.WGS84);
        BNRoutePlanNode eNode = new BNRoutePlanNode(gpsUtil.getWgLon(), gpsUtil.getWgLat(),
                "所选油站", null, BNRoutePlanNode.CoordinateType.WGS84);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);

            // The list holds the start node and then the end node; the listener is given the start
            // node.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1,
                    true, new BDRoutePlanListener(sNode));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The Volley queue exists once the detail has loaded; its dispatcher threads stop here.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back view closes the page and the recharge view starts payment; other ids are
        // ignored.
        switch (v.getId()) {
        case R.id.tv_recharge:
        	doPay();
            break;
        case R.id.iv_back:
            finish();
            break;
        }
    }
    
    private void doPay(){
    	try {
    		// An empty stored login value sends the user to log in first; any failure here, such
    		// as oilStation still being null, also ends on the login screen.
    		String userData = SharedPreferencesUtil.getInstance(OilStationDetailActivity.this).getValue(Contants.Method_Name_Login, "");
			if(StringUtil.isNULL(userData)){
				Intent intent = new Intent(OilStationDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				// Payment receives the station ID and, under PAY_STATE, the station name.
				Intent intent = new Intent(OilStationDetailActivity.this, PayListActivity.class).putExtra("PAY_ID", ID).putExtra("PAY_STATE", oilStation.getOsName());
				startActivity(intent);
			}
		} catch (Exception e) {
			Intent intent = new Intent(OilStationDetailActivity.this,LoginActivity.class);
			startActivity(intent);
		}
    	
    }

    /**
     * Shows the 93, 97 and 0 grade prices, each prefixed with a yuan sign; the three views are
     * bound in initView, which must run first.
     */
    private void initPrice(String _93, String _97, String _0) {
    	tv_content93.setText("￥" + _93);
    	tv_content97.setText("￥" + _97);
    	tv_content0.setText("￥" + _0);
    }
    
    class getOilsDetailTask extends AsyncTask<String, String, String>{
    	
    	/**
    	 * Shown in onPreExecute and dismissed at the end of onPostExecute, whether the load worked
    	 * or not.
    	 */
    	private Dialog overlayProgress;

        @Override
        protected String doInBackground(String... arg0) 
        {

        	String s = null;
            try {
            	// Any failure leaves s null; onPostExecute then shows the error toast, and the
            	// dialog is still dismissed.
            	s = getOilDetail(ID);
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) 
        { 
        	super.onPostExecute(result);
        	try {
        		Logs.debug(result);
				// Only status "0" fills the page; any other status, or no reply, shows the error
				// toast and leaves the views empty.
				BaseEntity entity = GsonHelper.getBaseEntity(result);
				if ("0".equals(entity.getStatus())) {
					// The data part is turned back into text and parsed again as a JSON object.
					JSONObject obj = JSONHelper.str2json(entity.getData().toString());
					// Each coordinate may come as a number or text, because it is parsed from its
					// string form; 39.9 and "39.9" both give 39.9.
					locationEnd = new LatLng(Double.parseDouble(String.valueOf(obj.get("osLatitude"))),Double.parseDouble(String.valueOf(obj.get("osLongitude"))));
					oilStation = new EntityOilStation();
					oilStation.setOsName(String.valueOf(obj.get("osName")));
					oilStation.setOsAddress(String.valueOf(obj.get("osAddress")));
					oilStation.setOsOpenTime(String.valueOf(obj.get("osOpenTime")));
					
					// This must come after oilStation is set, because initView reads it;
					// it also creates the imageLoader that the next line uses.
					initResources() ;

					
					// The icon URL is IMAGE_IP followed directly by the osIcon value.
					networkImageViewUse(iv_icon, Contants.IMAGE_IP+String.valueOf(obj.get("osIcon")));
					// osPrice holds JSON text that is parsed a second time; its keys 93, 97 and 0
					// feed initPrice.
					String price = obj.getString("osPrice");
					obj = JSONHelper.str2json(price);
					initPrice(String.valueOf(obj.get("93")),String.valueOf(obj.get("97")), String.valueOf(obj.get("0")));
					
					 //判断是否是扫码加油 
			        if(state==100){
			        	// This runs only after a successful load, so oilStation is set, and doPay
			        	// still checks the login first.
			        	doPay();
			        }
				}else {
					Logs.debug("error。。");
					Toast.makeText(OilStationDetailActivity.this, getResources().getString(R.string.order_error), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception, such as a missing key, is printed and skips the remaining steps,
				// the toast included.
				e.printStackTrace();
			}
        	
	        if(overlayProgress != null){
	            overlayProgress.dismiss();
	        } 
        } 

        @Override
        protected void onPreExecute()
        {
        	super.onPreExecute();
        	// The dialog appears before the request starts on the worker thread.
        	overlayProgress = new OverLayProgressDialog(OilStationDetailActivity.this, R.style.overlayProgressDialog);
    		overlayProgress.show();
        } 
    }
    
    /**
     * Sends a SOAP 1.2 request carrying osID to the station detail method and returns the reply's
     * text, or null when there is no primitive reply.
     */
    private String getOilDetail(String os_id){
		String s = null;

		SoapObject soapObject = new SoapObject(Contants.WS_nameSpace,
				Contants.Method_Name_GetStationDetail);

		soapObject.addProperty("osID", os_id);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		// This makes ksoap2 encode the request the way a .NET web service expects.
		soapEnvelope.dotNet = true;
		HttpTransportSE ht = new HttpTransportSE(Contants.URL_HttpTransportSE);
		try {
			// Transport errors are only printed; getResponse still runs, and anything it throws
			// other than SoapFault reaches doInBackground.
			ht.call(null, soapEnvelope);// 使用call方法发起请求
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// 使用getResponse方法获得服务器端的返回结果
		SoapPrimitive result = null;
		try {
			// The reply is expected to be a primitive; a SOAP fault is logged and leaves s null.
			result = (SoapPrimitive) soapEnvelope.getResponse();

			if (result != null) {
				Log.d("----收到的回复----", result.toString());
				s = result.toString();
			}
		} catch (SoapFault e) {
			Log.e("----发生错误---", e.getMessage());
			e.printStackTrace();
		}
		return s;
	}



}
