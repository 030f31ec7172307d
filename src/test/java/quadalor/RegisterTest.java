package quadalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.press;
import static quadalor.Phone.waitForText;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.ServiceStub;
import unnamed.KeyCodes;
import unnamed.Resources;

/** Job 4: registering from the home menu, with the fetched number or a typed one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {

	static final String FETCHED = "13800138000";

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Home menu, 2nd entry: the register screen, once it has fetched the number (or failed to). */
	static void openRegister() throws Exception {
		Phone.waitFor(MainScreen.class);
		press(KeyCodes.softLeft, KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(RegisterScreen.class);
		for (int i = 0; i < 100 && ((RegisterScreen) Phone.current()).loading; i++) {
			Thread.sleep(50);
		}
	}

	/** Closes the message and goes back to the home screen. */
	static void home() throws Exception {
		for (int i = 0; i < 4 && !(Phone.current() instanceof MainScreen); i++) {
			press(KeyCodes.softRight);
		}
	}

	@Test
	public void a_registersWithTheFetchedNumber() throws Exception {
		openRegister();
		waitForText(FETCHED);
		assertTrue(Phone.server.requests.toString(), Phone.server.requests.contains("getphone.aspx direct"));
		press(KeyCodes.softLeft);
		waitForText("\u6ce8\u518c\u6210\u529f");
		ServiceStub.Account made = Phone.server.account(FETCHED);
		assertTrue(Phone.shown(), Phone.shown().contains("\u60a8\u7684QX\u53f7\u662f" + made.kcid
				+ "\u60a8\u7684\u5bc6\u7801\u662f" + made.password));
		assertArrayEquals(new String[] { made.kcid, made.password, FETCHED },
				Resources.loadRecord("RMS_QUADALOR_USER"));
		home();
	}

	/** The fetched path's result code 2: the number has an account already. */
	@Test
	public void b_fetchedNumberRegisteredAgainIsRefused() throws Exception {
		openRegister();
		waitForText(FETCHED);
		press(KeyCodes.softLeft);
		waitForText("\u77ed\u65f6\u95f4\u5185\u8bf7\u4e0d\u8981\u91cd\u590d\u6ce8\u518c\uff01");
		home();
	}

	@Test
	public void c_typedNumberGetsThePasswordTexted() throws Exception {
		openRegister();
		Phone.type("13900139000");
		press(KeyCodes.softLeft);
		waitForText("\u7cfb\u7edf\u5df2\u5c06\u767b\u9646\u5bc6\u7801\u77ed\u4fe1\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a");
		ServiceStub.Account made = Phone.server.account("13900139000");
		assertTrue(Phone.server.texts.contains("13900139000: Your account " + made.kcid + ", password "
				+ made.password));
		home();
	}

	/** The typed path's result codes 2 (texted again) and -3, and the empty number (no number fetched). */
	@Test
	public void d_typedNumberRefusals() throws Exception {
		openRegister();
		Phone.type("13900139000");
		int texts = Phone.server.texts.size();
		press(KeyCodes.softLeft);
		waitForText("\u60a8\u7684\u624b\u673a\u5df2\u6ce8\u518c\uff0c\u4e0d\u80fd\u91cd\u590d\u6ce8\u518c\uff01");
		assertEquals(texts + 1, Phone.server.texts.size());
		home();
		openRegister();
		Phone.type("12345");
		press(KeyCodes.softLeft);
		waitForText("\u6ce8\u518c\u5931\u8d25\uff0c\u624b\u673a\u53f7\u6709\u8bef");
		assertNull(Phone.server.account("12345"));
		home();

		Phone.server.phone = "unknown";
		openRegister();
		press(KeyCodes.softLeft);
		waitForText("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
		Phone.server.phone = FETCHED;
		home();
	}
}
