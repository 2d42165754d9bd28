/*
 * Drives sign-in, registration, password reset and WeChat or Weibo sign-in through the real
 * screens by tapping views and reading toasts, field errors and the static AdvDataShare session.
 * Most tests start from openSignIn, which clears the saved preferences and opens the sign-in
 * screen through the orders tab of a fresh launch. The helpers build on one another: fillAndSubmit
 * calls smsCode to get the code, and logIn calls choose to set the account kind. Each registration
 * uses newPhone so that it never hits a number an earlier run already registered.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.tap;
import static lifeservice581.android.tsou.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import lifeservice581.android.tsou.activity.wxapi.WXEntryActivity;
import lifeservice581.android.tsou.fragment.QiYeLookWorkerOrderFragment;
import lifeservice581.android.tsou.fragment.UserOrderListFragment;
import shangqiu.android.tsou.tuils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in, registration and password reset, each from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Added into newPhone's sum, so two calls within the same microsecond still give different
	 * numbers.
	 */
	private static int counter;

	/** A mobile number the app's pattern accepts, new in this JVM. */
	private static String newPhone() {
		// Zero-pads the microsecond clock plus 7919 per earlier call, modulo 10^8, to eight
		// digits. For example, a clock of 123456789012 µs and counter 0 give 56789012, so the
		// result is 18656789012.
		return "186" + String.format("%08d", (System.nanoTime() / 1000 + 7919L * counter++) % 100000000L);
	}

	/**
	 * String.valueOf turns a missing error into the text "null", so a check for an expected
	 * message fails as a plain mismatch rather than a NullPointerException.
	 */
	private static String error(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getError());
	}

	/** Taps the row of the popup that the view opens, the name field focused as a user's tap on it leaves it. */
	private static void choose(Activity a, int opener, int row) {
		// Puts focus on the name field first, so the popup opens with focus where a real tap would
		// have left it.
		AppRun.focus(a, R.id.et_username);
		a.findViewById(opener).performClick();
		// The row is looked up in the most recently shown PopupWindow, so the opener must have
		// shown one.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	/** A fresh start, signed out, and the sign-in screen that the orders tab opens. */
	private static Activity openSignIn() throws Exception {
		// commit writes the cleared preferences before launch reads them, so the app starts with
		// no saved login.
		RuntimeEnvironment.getApplication().getSharedPreferences(MyPreference.PREF_NAME, 0).edit().clear().commit();
		MainHolderActivity main = AppRun.launch();
		// While signed out, the orders tab opens the sign-in screen instead of a list, as
		// StartTest also checks.
		main.findViewById(R.id.menu2).performClick();
		return AppRun.next(main);
	}

	/** Asks for the SMS code of the phone entered and returns it as the app received it. */
	private static String smsCode(Activity a, int phoneEdit, String phone) throws Exception {
		type(a, phoneEdit, phone);
		// The send-success toast confirms the request went through before the code is read.
		tap(a, R.id.get_yzm_layout, "发送成功");
		// Reads the code the screen stored in its private field, since the test has no SMS to read
		// it from.
		return ReflectionHelpers.getField(a, "local_yanzheng_code");
	}

	/** Fills the registration (or add-info) form with a new code, ticks the agreement and submits it. */
	private static void fillAndSubmit(Activity reg, String phone, String password, String toast) throws Exception {
		// smsCode types the phone number itself, so the phone is set before the code field is
		// filled.
		type(reg, R.id.yzm_edit, smsCode(reg, R.id.phone_edit, phone));
		type(reg, R.id.password_edit, password);
		((CheckBox) reg.findViewById(R.id.regist_xieyi_checkbox)).setChecked(true);
		// The agreement box must be ticked before this tap, or registration stops at the agreement
		// prompt, as registrationChecksAndLimits shows.
		tap(reg, R.id.regist_button, toast);
		// A successful submit closes the form.
		assertTrue(reg.isFinishing());
	}

	/** On the sign-in screen: chooses the kind, enters name and password, logs in and waits till it closes. */
	private static void logIn(Activity login, int kindRow, String name, String password) throws Exception {
		choose(login, R.id.tv_login_type, kindRow);
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		tap(login, R.id.btn_login, "登录成功");
		// The screen closes after a successful login, possibly later than the toast, so this polls
		// rather than checking once.
		assertTrue(AppRun.waitFor(() -> login.isFinishing()));
	}

	@Test
	public void signInWithPasswordForEachKind() throws Exception {
		// Each pair is a permission kind and a phone number. The loop signs in as kind 1, then 3,
		// then 2, then 4, all with the same password.
		String[][] accounts = { { "1", "13800000001" }, { "3", "13900000001" }, { "2", "13700000001" }, { "4", "13700000002" } };
		for (String[] account : accounts) {
			MainHolderActivity main = AppRun.signIn(account[0], account[1], "123456");
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			main.findViewById(R.id.menu2).performClick();
			// Runs the pending main-thread work so the tab's fragment transaction has been applied
			// before the fragment is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			// Kind 1 gets the household user's order list, and every other kind gets the
			// company-side list.
			Class<?> list = account[0].equals("1") ? UserOrderListFragment.class : QiYeLookWorkerOrderFragment.class;
			assertEquals(list, main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getClass());
			String ticket = AdvDataShare.cookie_value;
			// A new launch must restore the same session ticket and kind from storage, not start
			// signed out.
			AppRun.launch();
			assertEquals(ticket, AdvDataShare.cookie_value);
			assertEquals(account[0], AdvDataShare.userperm);
		}
	}

	@Test
	public void signInErrorsGiveTheCodesMessages() throws Exception {
		Activity login = openSignIn();
		// Empty fields are rejected on the screen before any request, as errors on the fields
		// rather than toasts.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", error(login, R.id.et_username));
		type(login, R.id.et_username, "13800000001");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", error(login, R.id.et_password));
		type(login, R.id.et_password, "wrong1");
		// From here on, failures come back as toasts that name the fault and the kind of login
		// that failed.
		tap(login, R.id.btn_login, "密码不正确,个人登录失败");
		type(login, R.id.et_username, "13811112222");
		tap(login, R.id.btn_login, "用户名不正确,个人登录失败");
		// The same phone and password fail under the worker kind, because this number is not a
		// worker account.
		choose(login, R.id.tv_login_type, R.id.yuangong_login_layout);
		type(login, R.id.et_username, "13700000002");
		type(login, R.id.et_password, "123456");
		tap(login, R.id.btn_login, "账号不存在,员工登录失败");
		choose(login, R.id.tv_login_type, R.id.qiye_login_layout);
		tap(login, R.id.btn_login, "用户名不正确,商家登录失败");
		// None of the failed attempts may leave a session ticket behind.
		assertEquals("", AdvDataShare.cookie_value);
	}

	@Test
	public void registerEachKind() throws Exception {
		// Each row is the button on the registration chooser and the sign-in kind row to use
		// afterwards. A 0 means the form is reached from the sign-in screen's right button
		// instead. The arrays below are parallel to this one by index.
		int[][] kinds = { { R.id.btn_person, R.id.getihu_login_layout }, { R.id.btn_prise, R.id.qiye_login_layout }, { 0, R.id.user_login_layout } };
		String[] titles = { "个人注册", "商家注册", "用户注册" };
		String[] toasts = { "个体户注册成功", "企业注册成功", "个人注册成功" };
		String[] perms = { "4", "3", "1" };
		for (int i = 0; i < kinds.length; i++) {
			Activity reg;
			// The chooser is reached from the home screen's register button, and the chosen kind
			// opens its own form.
			if (kinds[i][0] != 0) {
				MainHolderActivity main = AppRun.launch();
				main.findViewById(R.id.btn_reg).performClick();
				Activity chooser = AppRun.next(main);
				chooser.findViewById(kinds[i][0]).performClick();
				reg = AppRun.next(chooser);
			} else {
				Activity login = openSignIn();
				login.findViewById(R.id.btn_right).performClick();
				reg = AppRun.next(login);
			}
			assertEquals(titles[i], ((TextView) reg.findViewById(R.id.top_title)).getText().toString());
			String phone = newPhone();
			// The password holds '+' and '&', which are reserved in URL-encoded form data. Logging
			// in with it afterwards shows it was stored unchanged.
			fillAndSubmit(reg, phone, "se+cret&" + i, toasts[i]);
			Activity login = AppRun.next(reg);
			// After registering, the sign-in screen opens with the new number already filled in.
			assertEquals(phone, ((TextView) login.findViewById(R.id.et_username)).getText().toString());
			logIn(login, kinds[i][1], phone, "se+cret&" + i);
			// Each form yields its own permission code: chooser button btn_person gives 4,
			// btn_prise gives 3, and the sign-in route gives 1.
			assertEquals(perms[i], AdvDataShare.userperm);
		}
	}

	@Test
	public void registrationChecksAndLimits() throws Exception {
		Activity login = openSignIn();
		login.findViewById(R.id.btn_right).performClick();
		Activity reg = AppRun.next(login);
		// An 11-digit number that the app's phone pattern rejects, so no code is sent and the
		// field shows an error.
		type(reg, R.id.phone_edit, "12345678901");
		reg.findViewById(R.id.get_yzm_layout).performClick();
		assertEquals("手机号码格式不合法", error(reg, R.id.phone_edit));
		String phone = newPhone();
		String code = smsCode(reg, R.id.phone_edit, phone);
		// With a valid code but the agreement unticked, the agreement check comes before the code
		// and password checks.
		tap(reg, R.id.regist_button, "请先查看并同意注册协议");
		((CheckBox) reg.findViewById(R.id.regist_xieyi_checkbox)).setChecked(true);
		// Appending a digit makes the code wrong without changing the phone.
		type(reg, R.id.yzm_edit, code + "1");
		reg.findViewById(R.id.regist_button).performClick();
		assertEquals("验证码错误", error(reg, R.id.yzm_edit));
		type(reg, R.id.yzm_edit, code);
		// Five characters, one short of the 6-16 limit.
		type(reg, R.id.password_edit, "12345");
		reg.findViewById(R.id.regist_button).performClick();
		assertEquals("密码长度必须在6-16位之间", error(reg, R.id.password_edit));
		type(reg, R.id.password_edit, "123456");
		// Switches to an account that already exists only after a code was issued, so the
		// duplicate check is reached with every other field valid.
		type(reg, R.id.phone_edit, "13800000001");
		tap(reg, R.id.regist_button, "当前手机号码已经注册");
		// a second code for the same number within the minute
		login.findViewById(R.id.btn_right).performClick();
		// A new registration screen is opened from the sign-in screen, which is still open behind
		// the first form.
		Activity again = AppRun.next(login);
		type(again, R.id.phone_edit, phone);
		// The same number asks for a code again within the minute.
		tap(again, R.id.get_yzm_layout, "每分钟只能发送一条短信");
	}

	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		Activity login = openSignIn();
		login.findViewById(R.id.tv_forget).performClick();
		Activity forget = AppRun.next(login);
		// smsCode types the account number into this screen's name field, which doubles as the
		// phone field.
		type(forget, R.id.et_yzm, smsCode(forget, R.id.et_username, "13800000002"));
		// A password unique to this run, such as new042731, so the reset changes the stored value
		// every time.
		String password = String.format("new%06d", System.nanoTime() % 1000000);
		// a space typed after the new password is dropped, as the sign-in drops it
		type(forget, R.id.et_password, password + " ");
		type(forget, R.id.et_password2, password + " ");
		// A submit before any identity is chosen is refused with a prompt to pick one.
		tap(forget, R.id.regist_button, "请选择账号身份");
		choose(forget, R.id.regist_type_layout, R.id.user_login_layout);
		tap(forget, R.id.regist_button, "重置成功,请登录");
		assertTrue(forget.isFinishing());
		// signIn with the trailing space succeeds only if the sign-in drops the space the same way
		// the reset did.
		AppRun.signIn("1", "13800000002", password + " ");
	}

	/** Taps a third-party button on a fresh sign-in screen; returns the screen the login opens after it (none: signed in). */
	private static Activity thirdPartySignIn(int button) throws Exception {
		Activity login = openSignIn();
		login.findViewById(button).performClick();
		// WeChat first passes through its entry screen, which must open and close itself before
		// the sign-in screen finishes.
		if (button == R.id.btn_login_wx) {
			Activity entry = AppRun.next(login);
			assertEquals(WXEntryActivity.class, entry.getClass());
			assertTrue(entry.isFinishing());
		}
		assertTrue(AppRun.waitFor(() -> login.isFinishing()));
		// Returns what the sign-in screen started. The tests expect the add-info form for a new
		// account and null once the account is complete.
		return AppRun.next(login);
	}

	@Test
	public void weChatSignIn() throws Exception {
		// A new third-party identity per run, so the first sign-in always finds an account without
		// a phone.
		System.setProperty("stub.wechat.account", "wx" + System.nanoTime());
		Activity addInfo = thirdPartySignIn(R.id.btn_login_wx);
		assertEquals("请补充用户信息", ShadowToast.getTextOfLatestToast());
		assertEquals(LifeServiceAddInfoActivity.class, addInfo.getClass());
		addInfo.findViewById(R.id.back_img).performClick();
		// Declining in the dialog that the back button raises must end the sign-in with no ticket
		// in memory or in the saved preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(addInfo.isFinishing());
		assertEquals("", AdvDataShare.cookie_value);
		assertNull(MyPreference.sPreferences.getString("cookie_value", null));

		// Signs in with the same identity again, which again leads to the add-info form.
		addInfo = thirdPartySignIn(R.id.btn_login_wx);
		String phone = newPhone();
		fillAndSubmit(addInfo, phone, "wxpass1", "信息补充完成");
		// Once the phone is added, the same identity signs straight in and no further screen is
		// started.
		assertNull(thirdPartySignIn(R.id.btn_login_wx));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The phone and password added to the WeChat account also work for a normal login.
		AppRun.signIn("1", phone, "wxpass1");
		System.clearProperty("stub.wechat.account");
	}

	@Test
	public void weiboSignIn() throws Exception {
		System.setProperty("stub.weibo.account", "wb" + System.nanoTime());
		// signed in after a company signed out: the orders tab is the household user's
		MainHolderActivity main = AppRun.signIn("3", "13900001001", "123456");
		main.findViewById(R.id.menu3).performClick();
		// The exit button exists only after the account tab's content has loaded.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.exit_button) != null));
		main.findViewById(R.id.exit_button).performClick();
		main.findViewById(R.id.menu2).performClick();
		Activity login = AppRun.next(main);
		login.findViewById(R.id.btn_login_wb).performClick();
		assertTrue(AppRun.waitFor(() -> login.isFinishing()));
		Activity addInfo = AppRun.next(login);
		assertEquals(LifeServiceAddInfoActivity.class, addInfo.getClass());
		fillAndSubmit(addInfo, newPhone(), "wbpass1", "信息补充完成");
		main.findViewById(R.id.menu2).performClick();
		// The orders tab shows the household user's list, which the company kind would not get.
		assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof UserOrderListFragment));
		assertNull(thirdPartySignIn(R.id.btn_login_wb));
		// A second Weibo sign-in returns the same account with kind 1.
		assertEquals("1", AdvDataShare.userperm);
		System.clearProperty("stub.weibo.account");
	}

	@Test
	public void agreementAndPhoneLinks() throws Exception {
		Activity login = openSignIn();
		login.findViewById(R.id.tv_userrole).performClick();
		Activity page = AppRun.next(login);
		assertEquals(SingleWebViewActivity.class, page.getClass());
		assertEquals("示例服务使用协议", page.getIntent().getStringExtra("web_title"));
		// The agreement page is a web page opened by content id; only the end of the URL is
		// checked.
		assertTrue(page.getIntent().getStringExtra("web_url").endsWith("findContentWapById?content_id=34"));
		login.findViewById(R.id.tv_phone).performClick();
		// The phone link starts a call directly (ACTION_CALL) rather than opening the dialer.
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + login.getString(R.string.service_phone), call.getDataString());
	}
}
