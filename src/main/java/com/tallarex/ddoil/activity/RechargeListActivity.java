/*
 * Shows the signed-in user's recharge records, working the same way as the order list. The list
 * view is bound to an adapter over the static rechargeList. A background task then sends the id
 * stored in shared preferences under Contants.Method_Name_Login to the recharge-list SOAP service.
 * When the JSON reply has status "0", its data is parsed into RechargeEntity objects and shown;
 * otherwise a toast reports an error. The screen reuses the order layout, list id lv_maplist and
 * the order error string.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.adapter.RechargeListAdapter;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.entity.RechargeEntity;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.view.OverLayProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeListActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	/**
	 * Static, so it is shared by every instance; each new screen first shows the last loaded list,
	 * until a successful load replaces this reference.
	 */
	public static List<RechargeEntity> rechargeList = new ArrayList<RechargeEntity>();
	private RechargeListAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is activity_order, so the view ids below are those of the order screen.
		setContentView(R.layout.activity_order);
		initView();
	}
	public void initView(){
		iv_back =(ImageView) findViewById(R.id.iv_back);
		listView= (ListView) findViewById(R.id.lv_maplist);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		// Created before the task runs so the reply always has an adapter to refresh.
		adapter = new RechargeListAdapter(RechargeListActivity.this, rechargeList);
		listView.setAdapter(adapter);
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.rechargelist));
		// Started only once all views are set, as onPostExecute updates the adapter.
		new getRechargeListTask().execute();
	}
	/**
	 * 刷新listview展示数据
	 * @param recharges
	 */
	private void refreshListView(List<RechargeEntity> recharges){
		// The old list is emptied, then the adapter is pointed at the new one, and
		// notifyDataSetChanged redraws the rows from it.
		adapter.dataList.clear();
		adapter.dataList= recharges;
		adapter.notifyDataSetChanged();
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
	/**
	 * Called only from doInBackground, off the main thread. It sends one SOAP 1.2 request carrying
	 * userId and returns the reply string, or null if the call failed or returned nothing.
	 */
	private String getRechargeList(String userID){
		String result = null;
		/* 指定webservice的命名空间和调用的方法名 */
		SoapObject request = new SoapObject(Contants.WS_nameSpace,Contants.Method_Name_GetRechargeList);
		/*将所需要的参数加入到属性中*/
		request.addProperty("userId", userID);
		/* 生成调用Webservice方法的SOAP请求信息 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		/*设置要请求的方法调用请求信息*/
		envelope.bodyOut = request;
		// dotNet tells ksoap2 to encode the request in the .NET service style.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(Contants.URL_HttpTransportSE);
		// Errors from the call are printed only; reading the envelope afterwards then yields no
		// usable response and the result stays null.
		try {
			/* 调用webservice*/
			transport.call(null,envelope);
		} catch (HttpResponseException e){
			e.printStackTrace();
		} catch (IOException e){
				
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		try {
			//Soap 消息 转换
			SoapPrimitive obj= (SoapPrimitive)envelope.getResponse();
			// Without a response, result keeps its null start value.
			if (null != obj) {
				Log.d("----收到的回复----", obj.toString());				
				result = obj.toString();
			}							
		} catch (SoapFault e) {
			
			Log.e("----发生错误---", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker thread.
	 */
	class getRechargeListTask extends AsyncTask<String, String, String>{

		private Dialog overlayProgress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			overlayProgress = new OverLayProgressDialog(RechargeListActivity.this,R.style.overlayProgressDialog);
			overlayProgress.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logs.debug(result);
				Gson gson = new Gson();
				BaseEntity entity = GsonHelper.getBaseEntity(result);
				// Only status "0" counts as success; anything else, including null, shows the
				// toast.
				if ("0".equals(entity.getStatus())) {
					// TypeToken carries the generic list type so Gson creates RechargeEntity items
					// rather than maps.
					rechargeList = gson.fromJson(entity.getData()
							.toString(),new TypeToken<List<RechargeEntity>>() {
					}.getType());
					refreshListView(rechargeList);
				} else {
					Logs.debug("error。。");
					Toast.makeText(RechargeListActivity.this, getResources().getString(R.string.order_error), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A null reply or a bad JSON shape ends here with only a printed trace; no toast
				// is shown.
				e.printStackTrace();
			}
			
			// Closed after the try/catch, so the overlay goes away on success and on failure.
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				// If no id was ever saved, the default "" is sent as userId.
				resultString = getRechargeList(SharedPreferencesUtil.getInstance(RechargeListActivity.this).getValue(Contants.Method_Name_Login, ""));
			} catch (Exception e) {
			}
			// Any exception leaves resultString null for onPostExecute.
			return resultString;
		}
	}
}
