/*
 * Shows the account screen with a cached balance, refreshes that balance from a SOAP service, and
 * routes row taps to other screens. onCreate builds the views, and initView fills the balance text
 * from the value stored in shared preferences under the balance key. Each onResume starts
 * GetBalanceTask, which calls getBalance off the UI thread with the user id stored under the login
 * key. On the UI thread it parses the reply through GsonHelper; on status "0" it writes the new
 * balance back to preferences and the text view. The quit row clears the stored login id before
 * opening the login screen.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SelfActivity extends Activity implements OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ll_recharge01,line_buydetail,line_quit,line_recharge;	
	private TextView text_money;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running here rather than in onCreate refetches the balance whenever the screen returns
		// to the front, for example after coming back from a screen opened in onClick.
		new GetBalanceTask().execute("");
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, so only
	 * onPostExecute touches views; the "" argument passed to execute is ignored.
	 */
	class GetBalanceTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logs.debug(result);
			// result is null when the call failed or doInBackground caught an exception, so what
			// GsonHelper does with null decides whether this screen survives a failed fetch.
			BaseEntity baseEntity = GsonHelper.getBaseEntity(result);
			// Comparing as "0".equals(...) means a null status goes to the error branch instead of
			// throwing.
			if("0".equals(baseEntity.getStatus())) {
				try {
					// The data is turned back into text and parsed as a JSON object, and
					// String.valueOf accepts a balance sent as a number or a string. A missing
					// "balance" key throws JSONException, which is only logged, so the old text
					// stays.
					String blance = String.valueOf(new JSONObject(baseEntity.getData().toString()).get("balance"));
					// Storing first means the next onCreate starts from this value, e.g. "12.50"
					// is shown before any new fetch.
					SharedPreferencesUtil.getInstance(SelfActivity.this).setValue(Contants.Method_Name_GetBalance, blance);
					text_money.setText(getResources().getString(R.string.self_balance,blance));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Any status other than "0" shows the error toast and leaves the balance that is
				// already displayed.
				Toast.makeText(SelfActivity.this, 
						getResources().getString(R.string.order_error), Toast.LENGTH_LONG).show();
				Logs.debug("error。。");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An empty string is sent when no login id is stored.
				return getBalance(SharedPreferencesUtil.getInstance(SelfActivity.this).getValue(Contants.Method_Name_Login, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Builds a one-parameter SOAP request named by the balance method, posts it to the configured
	 * URL and returns the reply text, or null.
	 */
	private String getBalance(String userId) {
		SoapPrimitive soapPrimitive = null;
		SoapObject request=new SoapObject(Contants.WS_nameSpace,Contants.Method_Name_GetBalance);
		
		request.addProperty("userId", userId);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut=request;	
		// dotNet makes ksoap2 encode the body in the form .NET web services expect.
		envelope.dotNet=true;
		
		HttpTransportSE ht=new HttpTransportSE(Contants.URL_HttpTransportSE);
		try {
			// Transport and parse errors are only logged, and execution still goes on to read the
			// envelope below.
			ht.call(null, envelope);
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		try {
            // The cast expects a primitive reply; a complex reply throws ClassCastException, which
            // is not caught here and reaches doInBackground's catch.
            soapPrimitive = (SoapPrimitive) envelope.getResponse();
			
			if (soapPrimitive != null) {
				Log.d("----收到的回复----", soapPrimitive.toString());
				return soapPrimitive.toString();
			}
		} catch (SoapFault e) {
			Log.e("----发生错误---", e.getMessage());
			e.printStackTrace();
		}
		
		// Reached when the reply is empty or a fault, so there is no text to return.
		return null;
		
	}
	
	/**
	 * Must run after setContentView so the ids resolve; the balance shows "0" until a value has
	 * been cached.
	 */
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title.setText(getResources().getString(R.string.self_title));
		text_money = (TextView) findViewById(R.id.text_money);
		text_money.setText(getResources().getString(R.string.self_balance,SharedPreferencesUtil.getInstance(this).getValue(
				Contants.Method_Name_GetBalance, "0")));
		
		ll_recharge01 = (LinearLayout) findViewById(R.id.ll_recharge01);
		ll_recharge01.setOnClickListener(this);
		
		line_buydetail = (LinearLayout) findViewById(R.id.line_buydetail);
		line_buydetail.setOnClickListener(this);
		
		line_quit = (LinearLayout) findViewById(R.id.line_quit);
		line_quit.setOnClickListener(this);
		
		line_recharge = (LinearLayout) findViewById(R.id.line_recharge);
		line_recharge.setOnClickListener(this);
		
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_recharge01:
			// PayListActivity is opened with empty PAY_ID and PAY_STATE extras.
			startActivity(
					new Intent(SelfActivity.this, PayListActivity.class)
					.putExtra("PAY_ID", "")
					.putExtra("PAY_STATE", ""));
			break;
		case R.id.line_buydetail:
			startActivity(
					new Intent(SelfActivity.this, OrderListActivity.class));
			break;
		case R.id.line_recharge:
			startActivity(
					new Intent(SelfActivity.this, RechargeListActivity.class));
			break;
		case R.id.line_quit:
			// Clearing the id means the next getBalance call sends an empty user id; finish
			// removes this screen from the back stack.
			SharedPreferencesUtil.getInstance(SelfActivity.this).setValue(Contants.Method_Name_Login, "");
			startActivity(
					new Intent(SelfActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
			default:
				break;
		}
	}

}
