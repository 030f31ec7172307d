/*
 * Tests the call history screen by seeding CallRecords directly, opening the screen with key
 * presses and reading what it shows. Tests run in name order, and each returns to the home screen
 * so the next one can use the same keys; register and seed are also used by the other test
 * classes. Ages are seeded relative to the current time, so the shown ages are checked against
 * ranges or rounded-down units.
 */
package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CallRecords;
import unnamed.InfoPopup;
import unnamed.KeyCodes;
import unnamed.SelectionDialog;

/**
 * Job 7: the call history. Between tests the home grid and the phone menu stay on their first entry.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallHistoryTest {

	/**
	 * Durations in milliseconds: S is one second, H one hour.
	 */
	static final long S = 1000, H = 3600 * S;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		register();
	}

	/** Home menu "立即注册" with the number the server finds; back to the home screen. */
	static void register() throws Exception {
		Phone.press(KeyCodes.softLeft, KeyCodes.down, KeyCodes.fire);
		// The stub's number must appear before the registration is confirmed.
		Phone.waitForText("13800138000");
		Phone.press(KeyCodes.softLeft);
		Phone.waitForText("注册成功");
		Thread.sleep(300); // read it: the popup gets its way back just after showing it
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(MainScreen.class);
	}

	/** Replaces the history with the numbers, each called the given time ago. */
	static void seed(Object... numberAndAge) {
		CallRecords.records.removeAllElements();
		for (int i = 0; i < numberAndAge.length; i += 2) {
			// Each record is "number:millis", where millis is now minus the age; for example, age
			// 2 * H + 60 * S stores a time 7260000 ms ago.
			CallRecords.records.addElement(numberAndAge[i] + ":" + (System.currentTimeMillis() - (Long) numberAndAge[i + 1]));
		}
	}

	static String openHistory() throws Exception {
		Phone.press(KeyCodes.fire, KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(CallHistoryScreen.class);
		return Phone.shown();
	}

	static void home() throws Exception {
		Phone.press(KeyCodes.softRight, KeyCodes.up, KeyCodes.softRight);
		Phone.waitFor(MainScreen.class);
	}

	/** Calls: menu "Acme拨打" on the history (FIRE on a row does nothing), the left soft key on the dial screen. */
	static void call(int... keys) throws Exception {
		Phone.press(keys);
		Phone.waitFor(InfoPopup.class);
		assertTrue(Phone.shown(), Phone.shown().contains("发起呼叫成功"));
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(ConnectingScreen.class);
		Phone.press(KeyCodes.softRight);
	}

	@Test
	public void a_historyCallsAgainDeletesAndIsKeptAcrossRestart() throws Exception {
		// The second number is 2 hours and 1 minute old and is expected as 2 hours, so the minutes
		// are dropped.
		seed("13911112222", 0L, "13933334444", 2 * H + 60 * S);
		String shown = openHistory();
		assertTrue(shown, shown.contains("13911112222") && shown.contains("139333344442小时前"));

		Phone.press(KeyCodes.down);
		call(KeyCodes.softLeft, KeyCodes.fire);
		Phone.waitFor(CallHistoryScreen.class);
		assertEquals("[13933334444]", Phone.server.account("13800138000").calls.toString());
		// After the call, that number's record is expected at the front of the history.
		assertTrue(((String) CallRecords.records.firstElement()).startsWith("13933334444:"));

		Phone.press(KeyCodes.softLeft);
		Phone.waitFor(SelectionDialog.class);
		Phone.press(KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(CallHistoryScreen.class);
		assertFalse(Phone.shown(), Phone.shown().contains("13933334444"));

		// home, its menu's last entry "6.\u9000\u51fa", confirm
		Phone.press(KeyCodes.softRight, KeyCodes.softRight, KeyCodes.softLeft, KeyCodes.up, KeyCodes.fire);
		Phone.waitForText("\u60a8\u662f\u5426\u8981\u9000\u51fa");
		Phone.press(KeyCodes.softLeft);
		// The list is emptied in memory before the restart, so the one entry it has afterwards can
		// only come from the saved record.
		CallRecords.records.removeAllElements();
		Phone.restart();
		assertEquals(1, CallRecords.records.size());
		shown = openHistory();
		assertTrue(shown, shown.contains("13911112222") && !shown.contains("13933334444"));
		home();
	}

	@Test
	public void b_agesInSecondsMinutesHoursDays() throws Exception {
		// The ages sit 30 s on either side of each unit boundary: an hour less 30 s shows 59
		// minutes and an hour plus 30 s shows 1 hour; 3 days and 2 hours shows 3 days.
		seed("5550001", 10 * S, "5550002", 5 * 60 * S + 10 * S, "5550003", H - 30 * S, "5550004", H + 30 * S,
				"5550005", 24 * H - 30 * S, "5550006", 24 * H + 30 * S, "5550007", 3 * 24 * H + 2 * H);
		String shown = openHistory();
		home();
		// The first entry is 10 s old when seeded, but time passes before the screen draws, so any
		// age from 10 to 19 seconds is accepted.
		assertTrue(shown, shown.matches(".*5550001(1\\d)秒钟前.*"));
		String[] ages = { "5分钟前", "59分钟前", "1小时前", "23小时前", "1天前", "3天前" };
		for (int i = 0; i < ages.length; i++) {
			assertTrue(shown, shown.contains("555000" + (i + 2) + ages[i]));
		}
	}

	@Test
	public void c_deletingFromTheScrolledEndDownToAShortListShowsItFromTheTop() throws Exception {
		seed("5550001", 0L, "5550002", 0L, "5550003", 0L, "5550004", 0L, "5550005", 0L, "5550006", 0L, "5550007", 0L,
				"5550008", 0L);
		openHistory();
		// Twenty down presses go past the last of the eight rows, so the list is scrolled to its
		// end.
		for (int i = 0; i < 20; i++) {
			Phone.press(KeyCodes.down);
		}
		// Deleting six of the eight rows leaves two, which must then show from the top.
		for (int i = 0; i < 6; i++) {
			Phone.press(KeyCodes.softLeft);
			Phone.waitFor(SelectionDialog.class);
			Phone.press(KeyCodes.down, KeyCodes.fire);
			Phone.waitFor(CallHistoryScreen.class);
		}
		String shown = Phone.shown();
		home();
		assertEquals(2, CallRecords.records.size());
		assertTrue(shown, shown.contains("5550001") && shown.contains("5550002"));
	}
}
