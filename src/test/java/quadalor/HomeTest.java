/*
 * Drives the home screen through Phone in one MIDlet run, in name order: the grid cells, the
 * rotating notices, the home menu's entries, and finally exit and a restart that offers an update.
 * URLs the MIDlet asks the phone to open are caught from MicroEmulator's messages into requested,
 * which t3 and t4 read by index, so t4 clears it before relaunching. Each test leaves the home
 * screen up for the next one.
 */
package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.press;
import static quadalor.Phone.shown;
import static quadalor.Phone.waitFor;
import static quadalor.Phone.waitForText;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.InfoPopup;
import unnamed.KeyCodes;
import unnamed.Resources;

/** Jobs 1 to 3: the home screen, its menu (with exit and the upgrade prompt) and the notices. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {

	/** The URLs the MIDlet hands to the phone (platformRequest, logged by MicroEmulator). */
	static final List<String> requested = new Vector<String>();

	@BeforeClass
	public static void start() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				// MicroEmulator reports each platformRequest as a message, and the URL is what
				// follows the first ": ". The listener is added before Phone.start so that
				// requests made at launch are caught too.
				if (text.startsWith("MIDlet requests")) {
					requested.add(text.substring(text.indexOf(": ") + 2));
				}
			}
		});
		Phone.start();
	}

	@Test
	public void t1HomeShowsTitleVersionGridAndServerMessages() throws Exception {
		waitForText("System maintenance");
		String home = shown();
		assertTrue(home, home.contains("KC\u7f51\u7edc\u7535\u8bdd") && home.contains("v1.0.0"));
		assertTrue(home, home.contains("Welcome") && home.contains("Top-up offer"));
		Class[] cells = { PhoneMenu.class, AccountMenu.class, ChargeCenterScreen.class };
		for (int i = 0; i < cells.length; i++) {
			press(KeyCodes.fire);
			waitFor(cells[i]);
			// softRight closes the opened page and right moves the focus to the next cell, so the
			// loop opens the three cells from left to right.
			press(KeyCodes.softRight, KeyCodes.right);
			waitFor(MainScreen.class);
		}
	}

	@Test
	public void t2NoticesScrollAndOpenWithTheirText() throws Exception {
		press(KeyCodes.up);
		// up puts the focus on the notice strip, and right turns it until the Welcome notice
		// leads, at most three times.
		for (int i = 0; i < 3 && !shown().startsWith("\u6b22\u8fce\u4f7f\u7528 / Welcome"); i++) {
			press(KeyCodes.right);
		}
		assertTrue(shown(), shown().startsWith("\u6b22\u8fce\u4f7f\u7528 / Welcome"));
		press(KeyCodes.right);
		assertTrue(shown(), shown().startsWith("\u5145\u503c\u4f18\u60e0 / Top-up offer"));
		// Two steps left from the top-up offer reach the maintenance notice, so in the cycle it
		// comes just before Welcome.
		press(KeyCodes.left, KeyCodes.left);
		assertTrue(shown(), shown().startsWith("System maintenance"));
		press(KeyCodes.fire);
		waitFor(NoticeForm.class);
		waitForText("maintenance on Sunday night");
		assertTrue(Phone.server.requests.contains("sysmsg/s direct"));
		press(KeyCodes.softRight);
		waitFor(MainScreen.class);
		press(KeyCodes.down);
	}

	@Test
	public void t3HomeMenuServicePhoneWebsiteUpdateHelp() throws Exception {
		pick(0);
		pick(2);
		waitUntil(2);
		// Menu entry 0 asks to dial the service number and entry 2 asks to open the website, in
		// that order.
		assertEquals("tel:4006000000", requested.get(0));
		assertEquals("http://wap.voip-phone.example", requested.get(1));
		// Back out of the exit prompt: the update popup's unlabelled left soft key must not quit.
		pick(5);
		waitForText("\u60a8\u662f\u5426\u8981\u9000\u51fa");
		press(KeyCodes.softRight);
		waitFor(MainScreen.class);
		pick(3);
		waitFor(InfoPopup.class);
		waitForText("\u76ee\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
		// Reaching MainScreen after both presses shows that the left soft key on the up-to-date
		// popup did nothing.
		press(KeyCodes.softLeft, KeyCodes.softRight);
		waitFor(MainScreen.class);
		pick(4);
		waitFor(InfoScreen.class);
		waitForText("\u5e2e\u52a9\u4e2d\u5fc3");
		press(KeyCodes.softRight);
		waitFor(MainScreen.class);
	}

	@Test
	public void t4ExitSavesAndEndsThenAnUpdateIsOfferedAtStart() throws Exception {
		pick(5);
		waitForText("\u60a8\u662f\u5426\u8981\u9000\u51fa");
		press(KeyCodes.softLeft);
		// getInstance gives null once the MIDlet is destroyed, and the network record holds cmnet
		// after the exit.
		assertNull(MIDletQuadalor.getInstance());
		assertEquals("cmnet", Resources.loadRecord("RS_QUADALOR_NETWORK")[0]);
		Phone.server.version = "1.0.1";
		requested.clear();
		// Phone.restart() waits for the home screen, but a quick answer shows the prompt over the splash.
		Phone.launch();
		waitFor(InfoPopup.class);
		waitForText("\u7cfb\u7edf\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
		press(KeyCodes.softLeft);
		waitUntil(1);
		assertEquals(Phone.server.updateUrl, requested.get(0));
	}

	/** Opens the home menu and picks its entry at the index. */
	private static void pick(int index) throws InterruptedException {
		press(KeyCodes.softLeft);
		// Entry indices used above: 0 service phone, 2 website, 3 update check, 4 help, 5 exit.
		for (int i = 0; i < index; i++) {
			press(KeyCodes.down);
		}
		press(KeyCodes.fire);
	}

	private static void waitUntil(int count) throws InterruptedException {
		// Polls every 50 ms for up to 100 rounds, about five seconds. The assertion needs the
		// exact count, so an extra request also fails.
		for (int i = 0; i < 100 && requested.size() < count; i++) {
			Thread.sleep(50);
		}
		assertEquals(requested.toString(), count, requested.size());
	}
}
