package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.press;
import static quadalor.Phone.type;
import static quadalor.Phone.waitFor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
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
		String[] account = register("13900139000");
		press(KeyCodes.fire);
		waitFor(PhoneMenu.class);
		press(KeyCodes.fire);
		waitFor(LoginScreen.class);
		type(account[0]);
		press(KeyCodes.down);
		type(account[1]);
		press(KeyCodes.softLeft);
		waitFor(DialScreen.class);
		assertTrue(Phone.server.requests.toString(), Phone.server.requests.contains("logging direct"));
		assertEquals(account[0], Resources.loadRecord("RMS_QUADALOR_USER")[0]);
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

	/** Makes an account at the server, as the app's registration does; returns its id and password. */
	static String[] register(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server() + "reg").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("sn=1&phone=" + phone + "&sign=" + ServiceStub.hash("1" + phone + "SIGN_SALT_PLACEHOLDER")).getBytes());
		out.close();
		JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		return new String[] { reply.getString("kcid"), reply.getString("pwd") };
	}
}
