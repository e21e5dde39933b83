/*
 * An older detail page that takes the start point, end point and station entity straight from the
 * intent, shows the station's name and address, and centres an embedded map on the station with a
 * marker. Navigation SDK setup runs on every create once the storage folder is ready. Its results
 * go into this activity's own flags, not the shared ones. The navigate button plans a route the
 * same way as the main detail page, and the map view is given each activity lifecycle step.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.GpsUtil;
import com.tallarex.ddoil.utils.PositionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页
 */
public class OilStationDetailActivity_bak extends Activity implements
        View.OnClickListener {

    private ImageView iv_back;
    private Button btn_Navi = null;
    private TextView tv_address, tv_title, tv_item_name, tv_distance;


    private EntityOilStation oilStation;

    /**
     * Route start from the intent extra "start", passed to the navigator unchanged and tagged
     * WGS84.
     */
    private LatLng locationStart;
    /**
     * Station position from the extra "end"; onCreate reads it for the map, so it must be present.
     */
    private LatLng locationEnd;
    BitmapDescriptor mCurrentMarker;
    private InfoWindow mInfoWindow;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * Set only by this instance's SDK callbacks, so every new page starts with both false until
     * the SDK answers.
     */
    private boolean isKeySucess = false;
    private boolean isInitBDSucess = false;
    /**
     * Storage root set by initDirs and read by initNavi for both SDK paths.
     */
    private String mSDCardPath = null;
    String authinfo = null;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String TAG = "NaviSDkDemo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bak);
        locationStart = (LatLng) getIntent().getExtras().get("start");
        locationEnd = (LatLng) getIntent().getExtras().get("end");
        // The station entity arrives serialised under "oilstation" and must be present, since its
        // name is read straight away.
        oilStation = (EntityOilStation) getIntent()
                .getSerializableExtra("oilstation");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        
        btn_Navi = (Button) findViewById(R.id.btn_Navi);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_item_name = (TextView) findViewById(R.id.tv_item_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_title.setText(oilStation.getOsName());
        tv_item_name.setText(oilStation.getOsName());
        tv_address.setText("地址：" + oilStation.getOsAddress());

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The listener is set before the SDK finishes starting; taps before isNaviInited turns
        // true do nothing.
        initListener();
        // initNavi runs only when the storage folder exists or could be made.
        if (initDirs()) {
            initNavi();
        }
        // The map is fixed to the normal type, with zoom limited to 3 through 19, no zoom buttons
        // and no own-location layer.
        mMapView.showZoomControls(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMaxAndMinZoomLevel(19, 3);
        mBaiduMap.setMyLocationEnabled(false);
        // The camera centres on the station at zoom 15, and a station icon marker is placed at the
        // same point.
        LatLng point = new LatLng(locationEnd.latitude, locationEnd.longitude);
        MapStatus mMapStatus = new MapStatus.Builder().target(point)
                .zoom(15.0f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_station);
        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        mBaiduMap.addOverlay(option);

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        if (btn_Navi != null) {
            btn_Navi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
            // Guidance opens only when both of this activity's flags are true; otherwise a toast
            // is shown.
            if (isInitBDSucess
                    && isKeySucess) {
                Intent intent = new Intent(OilStationDetailActivity_bak.this,
                        BNGuideActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(OilStationDetailActivity_bak.this, "百度导航引擎初始化失败,请稍后再试！", Toast.LENGTH_SHORT).show();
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
        // An existing folder counts as ready; a failed or throwing mkdir returns false.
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

    private void initNavi() {
        // The native library folder and the SDK data folder sit under the storage root.
        BaiduNaviManager.getInstance().setNativeLibraryPath(
                mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // Status 0 means the key check passed; initSuccess sets the other flag.
                        if (0 == status) {
                            authinfo = "key校验成功!";
                            isKeySucess = true;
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
                        isInitBDSucess = true;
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
        BNRoutePlanNode sNode = new BNRoutePlanNode(locationStart.longitude,
                locationStart.latitude, "我的位置", null,
                BNRoutePlanNode.CoordinateType.WGS84);
        // The end point is in the map's BD-09 system, so it is converted to WGS-84 as on the main
        // detail page.
        GpsUtil gpsUtil = PositionUtil.bd09_To_GpsUtil84(locationEnd.latitude, locationEnd.longitude);
        BNRoutePlanNode eNode = new BNRoutePlanNode(gpsUtil.getWgLon(), gpsUtil.getWgLat(),
                "所选油站", null, BNRoutePlanNode.CoordinateType.WGS84);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);

            // The list holds the start node and then the end node, and the listener keeps the
            // start node for the guidance screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1,
                    true, new BDRoutePlanListener(sNode));
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity, and is resumed in onResume the same way.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed here, before the activity finishes its own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; it closes the page.
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        }
    }



}
