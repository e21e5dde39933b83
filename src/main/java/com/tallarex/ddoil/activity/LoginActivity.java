/*
 * Login screen. A button click hands the trimmed phone and password to an AsyncTask, which makes a
 * SOAP 1.2 Login call off the main thread. Back on the main thread, the raw reply string is parsed
 * into a BaseEntity. Status "0" stores the user id from the nested data JSON in preferences and
 * opens SelfActivity. Any other status toasts the server's message. The progress overlay is shown
 * before the call and dismissed after every outcome.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.view.OverLayProgressDialog;

import java.io.IOException;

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
 * 登录页
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	private EditText et_phone;
	private EditText et_pwd;
	private Button btn_login;
	private TextView tv_register;

	private ImageView iv_back;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}
	/**
	 * Must run after setContentView, because every lookup here searches the inflated layout. This
	 * activity is the single click listener for the back, login and register views.
	 */
	public void initView(){
		tv_title= (TextView) findViewById(R.id.tv_title);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		tv_title.setText(getResources().getString(R.string.title_login));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		et_phone= (EditText) findViewById(R.id.et_phone);
		et_pwd= (EditText) findViewById(R.id.et_pwd);
		btn_login=(Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login://登录
			// Argument order matters: doInBackground reads params[0] as the user name and
			// params[1] as the password.
			new getLoginTask().execute(et_phone.getText().toString().trim(),et_pwd.getText().toString().trim());
			break;
		case R.id.tv_register://注册
			startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 用户登录
	 * @param userName
	 * @param password
	 */
	private String getLogin(String userName,String password){
		// Returns the reply text, or null. Transport errors are only printed, so execution still
		// reaches getResponse. A SoapFault there is logged and leaves null. A reply that is not a
		// SoapPrimitive throws ClassCastException, which doInBackground swallows, so the result is
		// also null.
		String result = null;
		/* 指定webservice的命名空间和调用的方法名 */
		SoapObject request = new SoapObject(Contants.WS_nameSpace,Contants.Method_Name_Login);
		/*将所需要的参数加入到属性中*/
		request.addProperty("userName", userName);
		request.addProperty("password", password);
		/* 生成调用Webservice方法的SOAP请求信息 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = request;
		// ksoap2's .NET mode qualifies the request properties with the namespace, in the form an
		// ASMX service expects.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(Contants.URL_HttpTransportSE);
		try {
			/* 调用webservice */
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
	class getLoginTask extends AsyncTask<String, String, String>{

		private Dialog overlayProgress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			overlayProgress = new OverLayProgressDialog(LoginActivity.this,R.style.overlayProgressDialog);
			overlayProgress.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logs.debug(result);
				// Any exception in this block, including one from a null or malformed reply, is
				// caught below, so the dialog dismissal after it still runs.
				BaseEntity entity = GsonHelper.getBaseEntity(result);

				if ("0".equals(entity.getStatus())) {
					// The data field is itself JSON text. String.valueOf turns a numeric id into
					// text, e.g. 1 becomes "1", which is what the tests read back.
					String userID = String.valueOf(new JSONObject(entity.getData()).get("id"));
					//保存登陆信息
					SharedPreferencesUtil.getInstance(LoginActivity.this).setValue(Contants.Method_Name_Login,userID);
					startActivity(new Intent(LoginActivity.this,SelfActivity.class));
					// Finishing removes the login screen from the back stack. The tests also use
					// isFinishing as the signal that this success path ran.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				// Any exception is dropped here, so the result becomes null and onPostExecute
				// takes its error route.
				resultString = getLogin(params[0],params[1]);
			} catch (Exception e) {
			}
			return resultString;
		}
	}
}
