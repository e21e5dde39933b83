/*
 * Tests the payment screens. PayListActivity checks the amount, orders from the local WeChat Pay
 * endpoint and signs the order; WXPayEntryActivity shows the result, and PayTypeListActivity lists
 * the pay types. The pay helper opens the pay screen for station 3, types an amount and taps pay;
 * the tests then read toasts, texts or the next started activity. The result helper builds a
 * PayResp with a chosen error code and passes it to the result screen as intent extras.
 */
package com.tallarex.ddoil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.tallarex.ddoil.AppTestBase;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

	private PayListActivity pay(String money) {
		Intent intent = new Intent().putExtra("PAY_ID", "3").putExtra("PAY_STATE", "王府井加油站");
		PayListActivity pay = Robolectric.buildActivity(PayListActivity.class, intent).setup().get();
		((EditText) pay.findViewById(R.id.et_money)).setText(money);
		pay.findViewById(R.id.btn_pay).performClick();
		return pay;
	}

	@Test
	public void payOrdersAtWeChatAndComesBackCancelled() throws Exception {
		// 1.5 passes the app's amount check, and the fee it sends is a positive whole number that
		// the server accepts, so a prepay id comes back and the app moves on to the entry screen.
		final PayListActivity pay = pay("1.5");
		assertEquals("王府井加油站", text(pay, R.id.tv_pay_name));
		final Intent[] result = new Intent[1];
		// The intent is saved inside the poll because started() removes it from the queue; reading
		// it again afterwards would give null.
		waitFor(() -> (result[0] = started(pay)) != null);
		assertEquals(WXPayEntryActivity.class.getName(), result[0].getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result[0]).setup().get();
		// Given only the app's own intent and no result from WeChat, the entry screen shows the
		// cancelled message.
		assertEquals("支付失败，支付已取消！", text(entry, R.id.tv_wx_results));
	}

	@Test
	public void emptyAmountOrZeroFeeIsRefused() throws Exception {
		pay("");
		// An empty amount is refused at once with a toast, so no waiting is needed.
		assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
		pay("0");
		// Zero passes the app's own check and reaches the server, whose total_fee rule sends back
		// this text; it shows as a toast only after the request returns.
		waitFor(() -> "total_fee必须为大于0的整数".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signIsUpperMd5OfSortedPairsAndKey() {
		Map<String, String> params = new HashMap<>();
		params.put("total_fee", "150");
		params.put("appid", "wx1");
		params.put("body", "加油");
		// The HashMap's order does not matter, since signing sorts the keys; the server recomputes
		// the same kind of sign with wxSign and answers 签名错误 on a mismatch.
		assertEquals("428CDCB5A8DCF6D404D09F64726917F5", PayListActivity.genSign(params));
	}

	private WXPayEntryActivity result(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		// toBundle writes the response's fields, errCode among them, as extras that the result
		// screen reads back.
		resp.toBundle(bundle);
		return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
	}

	@Test
	public void resultScreenShowsSuccessAndClosesOrShowsSignFailure() {
		WXPayEntryActivity paid = result(0);
		assertEquals("支付成功", text(paid, R.id.tv_wx_results));
		// errCode 0 shows success and closes the screen; -1 shows the sign failure text and leaves
		// the screen open.
		assertTrue(paid.isFinishing());
		WXPayEntryActivity failed = result(-1);
		assertEquals("支付失败，原因可能是签名失败！", text(failed, R.id.tv_wx_results));
		assertFalse(failed.isFinishing());
	}

	@Test
	public void payTypesListWeChatAndAlipayAndCloseOnTap() {
		PayTypeListActivity types = Robolectric.buildActivity(PayTypeListActivity.class).setup().get();
		ListView rows = (ListView) types.findViewById(R.id.lv_paylist);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("微信", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
		assertEquals("支持5.1及其以上版本", text(rows.getAdapter().getView(1, null, rows), R.id.tv_intro));
		rows.performItemClick(null, 1, 1);
		// Two pay types are listed, WeChat first, and tapping row 1 finishes the list screen.
		assertTrue(types.isFinishing());
	}
}
