/*
 * Payment screen for either a station payment or a recharge. It turns the entered yuan into fen,
 * and a background task builds a signed unified-order XML, POSTs it and flattens the reply into a
 * map. When both return_code and result_code are SUCCESS, a second signed request built from
 * prepay_id goes to the IWXAPI registered in onCreate. Both signatures come from genSign.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;
import com.tallarex.ddoil.utils.StringUtil;
import com.tallarex.ddoil.utils.wx.Constants;
import com.tallarex.ddoil.view.OverLayProgressDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 支付页：油站支付（PAY_ID 为油站ID，PAY_STATE 为油站名称）或账户充值（两者为空），
 * 先向微信统一下单，再调起微信支付，结果回到 WXPayEntryActivity
 */
public class PayListActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title, tv_pay_name;
	private EditText et_money;
	private Button btn_pay;

	private String payId;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// If the extra is absent, payId is null, and the string concatenation that builds attach
		// in getPrepayId turns it into the text "null".
		payId = getIntent().getStringExtra("PAY_ID");
		String payState = getIntent().getStringExtra("PAY_STATE");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_pay));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		// The shown name also becomes the order body at the pay click, so a recharge is ordered
		// under the recharge title text.
		tv_pay_name.setText(StringUtil.isNULL(payState) ? getResources().getString(R.string.title_recharge) : payState);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// Registration must happen before sendPayReq calls api.sendReq.
		api.registerApp(Constants.APP_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// 金额以元输入，统一下单以分为单位
			long totalFee;
			try {
				// Example: "12.5" becomes 1250 fen. Empty or non-numeric text throws
				// NumberFormatException, and the break in the catch leaves the switch without
				// starting a task.
				totalFee = Math.round(Double.parseDouble(et_money.getText().toString().trim()) * 100);
			} catch (NumberFormatException e) {
				Toast.makeText(PayListActivity.this, "请输入正确的金额！", Toast.LENGTH_SHORT).show();
				break;
			}
			new getPrepayIdTask().execute(String.valueOf(totalFee), tv_pay_name.getText().toString());
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 微信签名：参数按键名排序拼成 k=v&k=v，加上 &key=API_KEY 后取 MD5 并转大写
	 */
	static String genSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(Constants.API_KEY);
		return md5(sb.toString()).toUpperCase();
	}

	/**
	 * Produces 32 lowercase hex characters. %02x prints a negative byte as its unsigned value,
	 * e.g. -1 becomes "ff". Checked exceptions are rethrown unchecked.
	 */
	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String genNonceStr() {
		// Hashing a random long gives a 32-character hex nonce.
		return md5(String.valueOf(new Random().nextLong()));
	}

	/**
	 * 统一下单，返回微信应答的各字段；网络错误时返回 null
	 */
	private Map<String, String> getPrepayId(String totalFee, String body) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", Constants.APP_ID);
		params.put("mch_id", Constants.MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("body", body);
		// The trade number is the millisecond clock as text, so two orders created in the same
		// millisecond would share it.
		params.put("out_trade_no", String.valueOf(System.currentTimeMillis()));
		params.put("total_fee", totalFee);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("notify_url", Constants.WXPay_NOTIFY_URL);
		params.put("trade_type", "APP");
		// 回调时据此找到用户和油站
		params.put("attach", SharedPreferencesUtil.getInstance(this).getValue(Contants.Method_Name_Login, "") + "," + payId);
		// The signature is computed before "sign" enters the map, so it is not part of its own
		// input.
		params.put("sign", genSign(params));

		// Because params is a TreeMap, the elements are written in key order. Each value is
		// wrapped in CDATA.
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append('>');
		}
		xml.append("</xml>");

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.WXPay_URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();

			Map<String, String> result = new TreeMap<String, String>();
			// HttpURLConnection throws here for HTTP error statuses, and that is caught below and
			// turned into null.
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Depth 2 means direct children of the root <xml> element. nextText returns their
				// text, CDATA included.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					result.put(parser.getName(), parser.nextText());
				}
			}
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// null makes onPostExecute show the order_error toast.
			return null;
		}
	}

	/**
	 * 调起微信支付
	 */
	private void sendPayReq(String prepayId) {
		// App-side signing uses its own lowercase keys (noncestr, partnerid, prepayid, timestamp),
		// not the PayReq field names, with a fresh nonce.
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		// The timestamp is in seconds, unlike the millisecond out_trade_no.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = genSign(signParams);

		api.sendReq(req);
	}

	class getPrepayIdTask extends AsyncTask<String, String, Map<String, String>> {

		private Dialog overlayProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			overlayProgress = new OverLayProgressDialog(PayListActivity.this, R.style.overlayProgressDialog);
			overlayProgress.show();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Runs off the main thread, since getPrepayId does blocking network I/O.
			return getPrepayId(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			Logs.debug(result);
			if (result == null) {
				Toast.makeText(PayListActivity.this, getResources().getString(R.string.order_error), Toast.LENGTH_SHORT).show();
			} else if ("SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))) {
				sendPayReq(result.get("prepay_id"));
			} else {
				// Shown when either code is not SUCCESS.
				Toast.makeText(PayListActivity.this, result.get("return_msg"), Toast.LENGTH_SHORT).show();
			}

			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
		}
	}
}
