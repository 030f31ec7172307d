package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.press;
import static quadalor.Phone.type;
import static quadalor.Phone.waitFor;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;
import unnamed.KeyCodes;
import unnamed.NetworkMode;
import unnamed.Resources;

/** Job 8: the network setting is saved and used, and a failed request is tried the other way. */
public class NetworkTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void cmwapIsSavedUsedAfterRestartAndFailsOverToDirect() throws Exception {
		press(KeyCodes.fire);
		waitFor(PhoneMenu.class);
		press(KeyCodes.down, KeyCodes.down, KeyCodes.fire);
		waitFor(NetworkSettingsForm.class);
		press(KeyCodes.down, KeyCodes.softLeft);
		waitFor(PhoneMenu.class);
		press(KeyCodes.softRight, KeyCodes.softRight, KeyCodes.softLeft);
		assertEquals("cmwap", Resources.loadRecord("RS_QUADALOR_NETWORK")[0]);

		NetworkMode.setCmwap(false); // as a fresh JVM has it
		Phone.server.requests.clear();
		Phone.restart();
		waitForRequest("sysmsg/ gateway");
		assertTrue(NetworkMode.isCmwap());

		// No gateway any more: the login goes through directly.
		Phone.server.stop();
		Phone.server = ServiceStub.start(new URL(server()).getPort(), 0);
		ServiceStub.Account account = AccountTest.account("13900139000");
		dialAs(account);
		assertTrue(Phone.server.requests.toString(), Phone.server.requests.contains("logging direct"));
		assertEquals(account.kcid, Resources.loadRecord("RMS_QUADALOR_USER")[0]);
	}

	/** From home: phone, dial, which asks for the account first; logs in with it. */
	static void dialAs(ServiceStub.Account account) throws InterruptedException {
		press(KeyCodes.fire);
		waitFor(PhoneMenu.class);
		press(KeyCodes.fire);
		waitFor(LoginScreen.class);
		type(account.kcid);
		press(KeyCodes.down);
		type(account.password);
		press(KeyCodes.softLeft);
		waitFor(DialScreen.class);
	}

	private static String server() {
		return MIDletQuadalor.readProperty("Server-Url");
	}

	private static void waitForRequest(String request) throws InterruptedException {
		for (int i = 0; i < 100 && !Phone.server.requests.contains(request); i++) {
			Thread.sleep(50);
		}
		assertTrue(Phone.server.requests.toString(), Phone.server.requests.contains(request));
	}
}
