/*
 * Robolectric tests that drive login, registration, the self page and the order and recharge lists
 * against the server object from AppTestBase. Asynchronous results are awaited with waitFor, and
 * started() returns an activity's latest launched intent. Expected values such as "1", "100.00"
 * and the error message come from that server's replies. Shared state lives in the preferences
 * file that prefs also reads.
 */
package com.tallarex.ddoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tallarex.ddoil.activity.LoginActivity;
import com.tallarex.ddoil.activity.OrderListActivity;
import com.tallarex.ddoil.activity.PayListActivity;
import com.tallarex.ddoil.activity.RechargeListActivity;
import com.tallarex.ddoil.activity.RegisterActivity;
import com.tallarex.ddoil.activity.SelfActivity;
import com.tallarex.ddoil.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Uses the application context, so it reads the same file the activities write.
	 */
	private SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Sets the text directly, without key events, which is enough because the activities read
	 * getText on click.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * setup() runs create, start and resume. The click only starts the async task, so callers must
	 * wait for the outcome.
	 */
	private LoginActivity login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13800138000");
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void loginStoresUserAndOpensSelf() throws Exception {
		// Clearing the stored id first means the later "1" assertion proves that login wrote it.
		prefs.setValue(Contants.Method_Name_Login, "");
		final LoginActivity login = login("123456");
		// The activity finishes only on success, so isFinishing shows that onPostExecute
		// completed.
		waitFor(login::isFinishing);
		assertEquals("1", prefs.getValue(Contants.Method_Name_Login, ""));
		assertEquals(SelfActivity.class.getName(), started(login).getComponent().getClassName());
		login.findViewById(R.id.tv_register).performClick();
		assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServersMessage() throws Exception {
		final LoginActivity login = login("wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login must not launch any screen.
		assertNull(started(login));
	}

	@Test
	public void registerWithSentCodeOpensSelf() throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Example: a remainder of 12345678 gives 112345678 and the phone 139112345678, a different
		// number per run so registration does not hit an existing account.
		String phone = "139" + (System.nanoTime() % 100000000L + 100000000L);
		type(register, R.id.edit_activate, phone);
		register.findViewById(R.id.but_acquire).performClick();
		waitFor(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		Dialog sending = ShadowDialog.getLatestDialog();
		// A second click during the countdown must not open a new dialog, and the label must show
		// seconds such as "59s".
		register.findViewById(R.id.but_acquire).performClick();
		assertSame(sending, ShadowDialog.getLatestDialog());
		assertTrue(text(register, R.id.but_acquire).matches("\\d+s"));
		type(register, R.id.et_yanzhengma, server.codeFor(phone));
		type(register, R.id.et_pwd, "pw");
		type(register, R.id.et_pwd2, "pw");
		register.findViewById(R.id.btn_submit).performClick();
		waitFor(register::isFinishing);
		assertEquals(SelfActivity.class.getName(), started(register).getComponent().getClassName());
		// The new user's id must exceed 1, so it differs from the fixed login user.
		assertTrue(Integer.parseInt(prefs.getValue(Contants.Method_Name_Login, "")) > 1);
		// Idling the main looper past the countdown restores the button label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("验证", text(register, R.id.but_acquire));
	}

	@Test
	public void registerRefusesDifferentPasswords() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_pwd, "a");
		type(register, R.id.et_pwd2, "b");
		// The mismatch check runs synchronously before any request, so the toast can be asserted
		// without waiting.
		register.findViewById(R.id.btn_submit).performClick();
		assertEquals("保持两次输入的密码一致！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selfShowsBalanceRowsAndLogsOut() throws Exception {
		prefs.setValue(Contants.Method_Name_Login, "1");
		prefs.setValue(Contants.Method_Name_GetBalance, "88.00");
		// Only create() has run, so the label shows the cached "88.00". Resuming triggers the
		// fetch that replaces it with the server's 100.00.
		ActivityController<SelfActivity> controller = Robolectric.buildActivity(SelfActivity.class).create();
		final SelfActivity self = controller.get();
		assertEquals("账户余额：88.00元", text(self, R.id.text_money));
		controller.start().resume();
		waitFor(() -> text(self, R.id.text_money).equals("账户余额：100.00元"));
		self.findViewById(R.id.ll_recharge01).performClick();
		Intent pay = started(self);
		assertEquals(PayListActivity.class.getName(), pay.getComponent().getClassName());
		// A recharge is launched with an empty PAY_ID, not a missing one.
		assertEquals("", pay.getStringExtra("PAY_ID"));
		self.findViewById(R.id.line_buydetail).performClick();
		assertEquals(OrderListActivity.class.getName(), started(self).getComponent().getClassName());
		self.findViewById(R.id.line_recharge).performClick();
		assertEquals(RechargeListActivity.class.getName(), started(self).getComponent().getClassName());
		self.findViewById(R.id.line_quit).performClick();
		// Logging out stores an empty string rather than removing the key, so the null default is
		// not returned.
		assertEquals("", prefs.getValue(Contants.Method_Name_Login, null));
		assertEquals(LoginActivity.class.getName(), started(self).getComponent().getClassName());
	}

	/**
	 * Lists load asynchronously, so this waits until the adapter holds the expected count. Every
	 * list screen uses the lv_maplist id.
	 */
	private ListView rows(Activity activity, int count) throws Exception {
		final ListView rows = (ListView) activity.findViewById(R.id.lv_maplist);
		waitFor(() -> rows.getAdapter().getCount() == count);
		return rows;
	}

	@Test
	public void ordersShowBothStatusTexts() throws Exception {
		prefs.setValue(Contants.Method_Name_Login, "1");
		ListView rows = rows(Robolectric.buildActivity(OrderListActivity.class).setup().get(), 2);
		// Passing a null convertView makes the adapter inflate a fresh row on each call.
		assertEquals("订单编号201801150001", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
		assertEquals("支付成功", text(rows.getAdapter().getView(0, null, rows), R.id.tv_status));
		assertEquals("未支付", text(rows.getAdapter().getView(1, null, rows), R.id.tv_status));
	}

	@Test
	public void rechargesListTheUsersRows() throws Exception {
		prefs.setValue(Contants.Method_Name_Login, "1");
		ListView rows = rows(Robolectric.buildActivity(RechargeListActivity.class).setup().get(), 2);
		assertEquals("充值编号R201801120002", text(rows.getAdapter().getView(1, null, rows), R.id.tv_name));
		assertEquals("150.00", text(rows.getAdapter().getView(1, null, rows), R.id.tv_price_yuan));
	}
}
