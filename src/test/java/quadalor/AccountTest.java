/*
 * Drives the running application with key presses against a stub server to check logging in,
 * setting the account and recovering the password from the account grid. Tests run in name order
 * and share the static at, the grid row the cursor is on, so entry can move by the difference; b
 * resets it after restarting. Accounts are created over plain HTTP, as another phone would create
 * them, and then read back from the stub for their id and password; assertStored compares them
 * with the record the application saved.
 */
package quadalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.press;
import static quadalor.Phone.type;
import static quadalor.Phone.waitFor;
import static quadalor.Phone.waitForText;
import static unnamed.KeyCodes.down;
import static unnamed.KeyCodes.fire;
import static unnamed.KeyCodes.softLeft;
import static unnamed.KeyCodes.softRight;
import static unnamed.KeyCodes.up;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.ServiceStub;
import unnamed.Digest;
import unnamed.Http;
import unnamed.KeyCodes;
import unnamed.Resources;

/** Jobs 5 and 12: logging in, setting the account, recovering the password (account grid). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

	static final String UNBOUND = "13600136000";
	static final String BAD_PASSWORD = "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef";
	static final String NOT_BOUND = "\u4e0d\u80fd\u7528\u8be5\u624b\u673a\u53f7\u767b\u5165 \uff0c\u4f60\u8fd8\u672a\u7ed1\u5b9akc\u53f7\u7801\uff01";
	static final String BALANCE = "\u53ef\u7528\u4f59\u989d\uff1a5.00";
	/**
	 * entry moves the cursor from this row to the requested one and then updates it.
	 */
	static int at;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// Moves the home grid's highlight one step right, so that fire on the home screen opens
		// the account menu, as entry expects.
		press(KeyCodes.right);
	}

	/** An account another phone registered (the server answers with id and password). */
	static ServiceStub.Account account(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(MIDletQuadalor.readProperty("Server-Url") + "reg")
				.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		// The sign is the MD5 hex of the serial, the phone and a salt string joined together, as
		// Digest.hash computes it; the reply is not read, and only the exchange has to complete.
		c.getOutputStream().write(("sn=1&phone=" + phone + "&sign=" + Digest.hash("1" + phone
				+ "SIGN_SALT_PLACEHOLDER")).getBytes("UTF-8"));
		c.getInputStream().close();
		return Phone.server.account(phone);
	}

	/** Opens the n-th entry of the account grid (from home or the account menu). */
	static void entry(int n) throws Exception {
		// From the home screen, fire opens the account menu; when the account menu is already up,
		// this step is skipped.
		if (Phone.current() instanceof MainScreen) {
			press(fire);
		}
		waitFor(AccountMenu.class);
		// Example: with at 1 and n 3, down is pressed twice and at ends at 3; going back to 0 then
		// presses up three times.
		for (; at < n; at++) {
			press(down);
		}
		for (; at > n; at--) {
			press(up);
		}
		press(fire);
	}

	static void home() throws Exception {
		// At most six right soft-key presses, so a screen that never leads home ends the loop
		// instead of hanging the test.
		for (int i = 0; i < 6 && !(Phone.current() instanceof MainScreen); i++) {
			press(softRight);
		}
	}

	static void assertStored(ServiceStub.Account a) {
		// The user record must hold the id, the password and the mobile number, in that order.
		assertArrayEquals(new String[] { a.kcid, a.password, a.mobile }, Resources.loadRecord("RMS_QUADALOR_USER"));
	}

	/** The login screen's empty fields and result code -8 (a number with no account). */
	@Test
	public void a_loginRefusals() throws Exception {
		entry(0);
		waitFor(LoginScreen.class);
		// The left soft key with both fields empty gives the first refusal; softRight closes each
		// message before the next attempt.
		press(softLeft);
		waitForText("\u8bf7\u8f93\u5165\u7528\u6237\u540d\uff01");
		press(softRight);
		type(UNBOUND);
		press(down, softLeft);
		waitForText("\u8bf7\u8f93\u5165\u5bc6\u7801\uff01");
		press(softRight);
		type("123456");
		press(softLeft);
		waitForText(NOT_BOUND);
		home();
	}

	@Test
	public void b_logsInAndTheAccountIsUsedAtTheNextStart() throws Exception {
		ServiceStub.Account a = account("13700137000");
		entry(0);
		waitFor(LoginScreen.class);
		press(up);
		type(a.mobile);
		press(down);
		// A wrong password comes first to get the refusal, then the right one is typed after two
		// softRight presses.
		type(a.password + "9");
		press(softLeft);
		waitForText(BAD_PASSWORD);
		press(softRight, softRight);
		type(a.password);
		press(softLeft);
		waitFor(BalanceForm.class);
		waitForText(BALANCE);
		assertStored(a);
		home();

		// Clearing the session fields before restarting shows that the account comes back from the
		// stored record, not from memory.
		Http.kcId = Http.password = Http.mobile = Http.updateUrl = "";
		Http.servicePhone = null;
		Phone.restart();
		press(KeyCodes.right);
		// After the restart the grid starts on its first row again, so the tracked row starts over
		// at 0.
		at = 0;
		entry(0);
		waitFor(BalanceForm.class);
		waitForText("\u6211\u7684KC\u53f7\uff1a" + a.kcid);
		waitForText(BALANCE);
		home();
	}

	/** Setting another account by its id; the balance page must still load after the connecting page. */
	@Test
	public void c_accountSettingsSetsTheAccount() throws Exception {
		ServiceStub.Account b = account("13500135000");
		entry(1);
		waitFor(AccountSettingsScreen.class);
		press(up);
		type(b.kcid);
		press(down);
		type(b.password);
		// The stub cannot answer until this lock is released after 400 ms.
		synchronized (Phone.server) { // a slow answer: the connecting page stays up while the canvas runs
			press(down, fire);
			Thread.sleep(400);
		}
		waitForText("\u5e10\u53f7\u66f4\u6539\u6210\u529f\uff01");
		Thread.sleep(300); // the message's way back is set just after it shows
		press(softRight);
		entry(0);
		waitFor(BalanceForm.class);
		waitForText("\u6211\u7684KC\u53f7\uff1a" + b.kcid);
		waitForText(BALANCE);
		assertStored(b);
		home();
	}

	/** The account settings screen's result codes -1 and -8. */
	@Test
	public void d_accountSettingsRefusals() throws Exception {
		entry(1);
		waitFor(AccountSettingsScreen.class);
		press(up, up);
		type(UNBOUND);
		press(down);
		type("1");
		press(down, fire);
		waitForText(NOT_BOUND);
		// The password field still holds "1", so the current id with it gives the wrong-password
		// refusal.
		press(softRight, softRight, up, up);
		type(Http.kcId);
		press(down, down, fire);
		waitForText("\u8bbe\u7f6e\u5e10\u53f7\u5931\u8d25\uff0c" + BAD_PASSWORD);
		home();
	}

	@Test
	public void e_passwordRecoveryTextsThePassword() throws Exception {
		ServiceStub.Account c = account("13300133000");
		entry(3);
		waitFor(PasswordRecoveryForm.class);
		type(c.mobile);
		press(softLeft);
		waitForText("\u7cfb\u7edf\u5df2\u5c06\u5bc6\u7801\u77ed\u4fe1\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a");
		// The stub records each text as "number: body"; the whole list is the failure message.
		assertTrue(Phone.server.texts.toString(),
				Phone.server.texts.contains(c.mobile + ": Your account " + c.kcid + ", password " + c.password));
		home();
	}

	/** The recovery screen's empty number and result codes -5 (no account) and -9 (not a number). */
	@Test
	public void f_passwordRecoveryRefusals() throws Exception {
		entry(3);
		waitFor(PasswordRecoveryForm.class);
		type("");
		press(softLeft);
		waitForText("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
		press(softRight);
		type(UNBOUND);
		press(softLeft);
		waitForText("\u6b64\u53f7\u7801\u8fd8\u672a\u7ed1\u5b9aKC\u53f7\u7801\uff01");
		press(softRight);
		type("12345");
		press(softLeft);
		waitForText("\u624b\u673a\u53f7\u6709\u8bef");
		home();
	}
}
