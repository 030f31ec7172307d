package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Http;
import unnamed.InfoPopup;
import unnamed.KeyCodes;
import unnamed.Resources;

/** Job 11: bind a new phone. Between tests the home grid stays on the account menu, that on its first entry. */
public class BindTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		CallHistoryTest.register();
		Phone.press(KeyCodes.right);
	}

	/** On the bind page: new number and password from the top, "获取验证码"; the message, back on the page. */
	static String getCode(String number, String password) throws Exception {
		Phone.press(KeyCodes.up, KeyCodes.up, KeyCodes.up, KeyCodes.up);
		Phone.type(number);
		Phone.press(KeyCodes.down);
		Phone.type(password);
		synchronized (Phone.server) { // the answer comes slowly, as over a phone network
			Phone.press(KeyCodes.down, KeyCodes.fire);
			Thread.sleep(300);
		}
		Phone.waitFor(InfoPopup.class);
		String shown = Phone.shown();
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(ChangeMobileScreen.class);
		return shown;
	}

	/** After getCode: the code, then the keys that send it; the message, popup still up. */
	static String bind(String code, int... keys) throws Exception {
		Phone.press(KeyCodes.down);
		Phone.type(code);
		Phone.press(keys);
		Phone.waitFor(InfoPopup.class);
		return Phone.shown();
	}

	static void open() throws Exception {
		Phone.press(KeyCodes.fire, KeyCodes.down, KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(ChangeMobileScreen.class);
	}

	@Test
	public void codeTextedThenNumberChangedAndSaved() throws Exception {
		open();
		int texts = Phone.server.texts.size();
		assertTrue(getCode("13911112222", Http.password).contains("获取验证码成功"));
		assertEquals(texts + 1, Phone.server.texts.size()); // one code, the one to use
		String text = (String) Phone.server.texts.get(texts);
		assertTrue(text, text.startsWith("13911112222: "));
		// the "确定" soft key, once the code is typed, sends it
		assertTrue(bind(text.substring(text.length() - 6), KeyCodes.softLeft).contains("改绑成功"));
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(AccountMenu.class);
		Phone.press(KeyCodes.up, KeyCodes.up, KeyCodes.softRight);
		Phone.waitFor(MainScreen.class);
		assertEquals("13911112222", Phone.server.account(Http.kcId).mobile);
		assertEquals("13911112222", Http.mobile);
		assertEquals("13911112222", Resources.loadRecord("RMS_QUADALOR_USER")[2]);
	}

	@Test
	public void bindResultCodesBecomeMessages() throws Exception {
		String mobile = Http.mobile;
		open();
		assertTrue(getCode("1391111", Http.password).contains("新手机号格式错误")); // -3
		assertTrue(getCode(mobile, Http.password).contains("已被使用")); // -4
		assertTrue(getCode("13955556666", "wrong").contains("用户名称密码错误")); // -1
		getCode("13955556666", Http.password);
		assertTrue(bind("000000", KeyCodes.down, KeyCodes.fire).contains("改绑验证码错误")); // -6, "确定更改"
		Phone.press(KeyCodes.softRight, KeyCodes.softRight, KeyCodes.up, KeyCodes.up, KeyCodes.softRight);
		Phone.waitFor(MainScreen.class);
		assertEquals(mobile, Phone.server.account(Http.kcId).mobile);
		assertEquals(mobile, Http.mobile);
	}
}
