package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.ServiceStub;
import unnamed.CallRecords;
import unnamed.Http;
import unnamed.InfoPopup;
import unnamed.KeyCodes;

/** Job 6: the dial screen, behind the login screen while no account is stored. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Types the number, dials, and returns the message shown; leaves the popup up. */
	static String dial(String number) throws Exception {
		Phone.type(number);
		Phone.press(KeyCodes.softLeft);
		Phone.waitFor(InfoPopup.class);
		return Phone.shown();
	}

	/** Back from the popup to the connecting screen, stopped with the answer, cancel it: the dial screen. */
	static void back() throws Exception {
		Phone.press(KeyCodes.softRight);
		assertTrue(((ConnectingScreen) Phone.waitFor(ConnectingScreen.class)).stopped);
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(DialScreen.class);
	}

	@Test
	public void a_dialRegistersThroughLoginThenCallsBack() throws Exception {
		Phone.press(KeyCodes.fire, KeyCodes.fire);
		Phone.waitFor(LoginScreen.class);
		Phone.press(KeyCodes.down, KeyCodes.down, KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(RegisterScreen.class);
		Phone.waitForText("13800138000");
		Phone.press(KeyCodes.softLeft);
		Phone.waitForText("注册成功");
		Thread.sleep(300);
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(LoginScreen.class);
		Phone.press(KeyCodes.softLeft);
		Phone.waitFor(DialScreen.class);
		ServiceStub.Account account = Phone.server.account("13800138000");
		assertEquals(account.kcid, Http.kcId);

		String shown = dial("+13912345678");
		assertTrue(shown, shown.contains("发起呼叫成功"));
		assertTrue(shown, shown.contains("13800138000"));
		assertEquals("[13912345678]", account.calls.toString());
		assertTrue((String) CallRecords.records.elementAt(0), ((String) CallRecords.records.elementAt(0)).startsWith("+13912345678:"));
		back();
	}

	@Test
	public void b_resultCodesBecomeMessages() throws Exception {
		ServiceStub.Account account = Phone.server.account(Http.kcId);
		Phone.type("");
		Phone.press(KeyCodes.softLeft);
		Phone.waitForText("请输入手机号码！");
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(DialScreen.class);

		assertTrue(dial("0101234567").contains("号码错误")); // -3
		back();
		// These changes are never undone, so each later dial still has the earlier faults, and the
		// assertion expects the newest one's message.
		account.balance = 0;
		assertTrue(dial("13912345678").contains("余额不足")); // -1
		back();
		account.mobile = "";
		assertTrue(dial("13912345678").contains("绑定手机号")); // -5
		back();
		account.password = "other";
		assertTrue(dial("13912345678").contains("帐号或密码错误")); // -2
		back();
		Phone.server.stop();
		assertTrue(dial("13912345678").contains("无法连接网络")); // -100
		back();
		// Only the successful call of the first test reached the account; none of the refused
		// dials was recorded.
		assertEquals(1, account.calls.size());
	}
}
