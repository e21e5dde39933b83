/*
 * Registers a new account in two steps. The acquire button asks the SMS web service to send a code
 * to the number in edit_activate and starts a 60-second countdown that blocks repeat requests. The
 * submit button checks that the two password fields match, then calls the register service with
 * that number, the code and the password. Each call is a SOAP request run in an AsyncTask behind a
 * progress overlay, and its JSON reply is read through GsonHelper. When registration returns
 * status "0", the returned id is saved in shared preferences under Contants.Method_Name_Login, the
 * key the order and recharge screens read, and SelfActivity replaces this screen.
 */
package com.tallarex.ddoil.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ResourceAsColor")
public class RegisterActivity extends Activity implements View.OnClickListener{

	private Button but_acquire;
	private Button btn_submit;
	private EditText et_pwd;
	private EditText et_pwd2;
	private EditText et_yanzhengma;
	private EditText edit_activate;
	
	private ImageView iv_back;
	private TextView tv_title;
	
	/**
	 * True while a code may be requested; a tap sets it false, and only the countdown's onFinish
	 * sets it true again.
	 */
	private  boolean IsClick= true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown keeps onTick and onFinish from touching the button after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}
	public void initView(){
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		tv_title.setText(getResources().getString(R.string.title_register));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		edit_activate= (EditText) findViewById(R.id.edit_activate);
		et_pwd= (EditText) findViewById(R.id.et_pwd);
		et_pwd2= (EditText) findViewById(R.id.et_pwd2);
		et_yanzhengma=(EditText) findViewById(R.id.et_yanzhengma);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		but_acquire= (Button) findViewById(R.id.but_acquire);
		but_acquire.setOnClickListener(RegisterActivity.this);
		// Green marks the button as ready; a tap turns it gray until the countdown ends.
		but_acquire.setBackgroundResource(R.color.bg_green);
		
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_acquire://发送验证码
				// The button itself stays clickable; this flag is what stops a second request
				// during the countdown.
				if(IsClick){
					but_acquire.setBackgroundResource(R.color.gray_101);
					// The countdown starts before the request is sent, so even when sending fails
					// the button stays blocked for the full 60 seconds.
					timer.start();
					IsClick= false;
					new getSendSMSTask().execute(edit_activate.getText().toString().trim());
				}
				break;
			case R.id.btn_submit://注册
				// Only the two trimmed password fields are compared, so "abc " and "abc" count as
				// equal.
				if(et_pwd.getText().toString().trim().equals(et_pwd2.getText().toString().trim())){
					// The order number, code, password matches params[0], params[1], params[2] in
					// getRegisterTask, which passes them on as userName, checkCode, password.
					new getRegisterTask().execute(edit_activate.getText().toString().trim(),et_yanzhengma.getText().toString().trim(),et_pwd.getText().toString().trim());
					
				}else{
					Toast.makeText(RegisterActivity.this, "保持两次输入的密码一致！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * CountDownTimer 构建
	 */
	 CountDownTimer timer = new CountDownTimer(60000, 1000) {
         @Override
         public void onTick(long millisUntilFinished) {
        	 // Integer division drops the remainder; for example 45500 ms left shows as "45s".
        	 but_acquire.setText(millisUntilFinished/1000+"s");
         }
         @Override
         public void onFinish() {
        	 // Restores the label, allows a new request and turns the button green again.
        	 but_acquire.setText("验证");
        	 IsClick= true;
        	 but_acquire.setBackgroundResource(R.color.bg_green);
         }
     };
	
	 /**
	 * 发送短信
	 * @param phone
	 */
	private String getSendSMS(String phone){
		// Called from getSendSMSTask's worker thread. It sends one SOAP 1.2 request with the phone
		// property and returns the reply text, or null on failure or an empty response.
		String result = null;
		/* 指定webservice的命名空间和调用的方法名 */
		SoapObject request = new SoapObject(Contants.WS_nameSpace,Contants.Method_Name_SendSMS);
		/*将所需要的参数加入到属性中*/
		request.addProperty("phone", phone);
		/* 生成调用Webservice方法的SOAP请求信息 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		/*设置要请求的方法调用请求信息*/
		envelope.bodyOut = request;
		// dotNet makes ksoap2 encode the request the way a .NET service expects.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(Contants.URL_HttpTransportSE);
		// Call errors are only printed; the response read below then gives nothing, and null is
		// returned.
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
			// A null response leaves result null for the task.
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
	 * Runs getSendSMS off the main thread, with the overlay shown until the reply is handled.
	 */
	class getSendSMSTask extends AsyncTask<String, String, String>{

		private Dialog overlayProgress;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				overlayProgress = new OverLayProgressDialog(RegisterActivity.this,R.style.overlayProgressDialog);
				overlayProgress.show();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					Logs.debug(result);
					BaseEntity entity = GsonHelper.getBaseEntity(result);

					// On success a fixed notice is shown; otherwise the server's own message text
					// is shown in the toast.
					if ("0".equals(entity.getStatus())) {
						Toast.makeText(RegisterActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					// A null reply from a failed call ends here with only a printed trace.
					e.printStackTrace();
				}
				
				// Placed after the try/catch so the overlay always closes.
				if (overlayProgress != null) {
					overlayProgress.dismiss();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String resultString = null;
				try {
					// params[0] is the trimmed number passed from onClick.
					resultString = getSendSMS(params[0]);
				} catch (Exception e) {
				}
				return resultString;
			}
	}
	/**
	 * 注册用户
	 * @param userName
	 * @param checkCode
	 * @param password
	 */
	private String getRegister(String userName,String checkCode,String password){
		// Runs on getRegisterTask's worker thread and returns the reply text, or null when the
		// call fails or returns nothing.
		String result = null;
		/* 指定webservice的命名空间和调用的方法名 */
		SoapObject request = new SoapObject(Contants.WS_nameSpace,Contants.Method_Name_RegisterAccount);
		/*将所需要的参数加入到属性中*/
		request.addProperty("userName", userName);
		// Properties are added as userName, password, checkCode, an order that differs from the
		// method's parameter order.
		request.addProperty("password", password);
		request.addProperty("checkCode", checkCode);
		
		/* 生成调用Webservice方法的SOAP请求信息 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		/*设置要请求的方法调用请求信息*/
		envelope.bodyOut = request;
		// Same .NET-style encoding as the SMS request.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(Contants.URL_HttpTransportSE);
		// Call errors are printed only, so a failed call ends with a null result.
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
	/**
	 * Runs getRegister off the main thread behind the overlay; on success it stores the new id and
	 * moves on to SelfActivity.
	 */
	class getRegisterTask extends AsyncTask<String, String, String>{

		private Dialog overlayProgress;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				overlayProgress = new OverLayProgressDialog(RegisterActivity.this,R.style.overlayProgressDialog);
				overlayProgress.show();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					Logs.debug(result);
					BaseEntity entity = GsonHelper.getBaseEntity(result);

					// The success toast is shown before the data is parsed, so it still appears if
					// reading the id fails below.
					if ("0".equals(entity.getStatus())) {
						Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
						try {
							// The data is turned back into text and parsed as a JSON object;
							// String.valueOf turns a number or a string id into text, for example
							// 42 becomes "42".
							JSONObject json =new JSONObject(entity.getData().toString());
							
							String userID = String.valueOf(json.get("id"));
							//保存登陆信息
							SharedPreferencesUtil.getInstance(RegisterActivity.this).setValue(Contants.Method_Name_Login,userID);
							startActivity(new Intent(RegisterActivity.this,SelfActivity.class));
							// Finishing removes the form, so going back from SelfActivity does not
							// return to it.
							finish();
						
						} catch (JSONException e) {
							// Data that is not an object, or has no "id", ends here: nothing is
							// saved and the screen stays open.
							e.printStackTrace();
						}
					} else {
						// Any status other than "0" gets this fixed message; the server's message
						// is not shown here.
						Toast.makeText(RegisterActivity.this, "注册失败，请重新注册！", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Dismissed after both paths, success or failure.
				if (overlayProgress != null) {
					overlayProgress.dismiss();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String resultString = null;
				try {
					// The three params come from onClick in the order number, code, password.
					resultString = getRegister(params[0],params[1],params[2]);
				} catch (Exception e) {
				}
				return resultString;
			}
	}
}
