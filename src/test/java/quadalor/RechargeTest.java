package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.*;
import static unnamed.KeyCodes.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.ServiceStub;
import unnamed.ChoiceScreen;

/** Recharge by card: one run of the MIDlet, the tests in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RechargeTest {
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	static ServiceStub.Account account;
	/**
	 * The balance before any charge; later tests compare against it plus the 50 and 100 added.
	 */
	static int balance;

	@BeforeClass
	public static void start() throws Exception {
		// Set before Phone.start so that every request is captured, and the PrintStream flushes on
		// each println.
		System.setOut(new PrintStream(new TeeStream(System.out), true));
		Phone.start();
	}

	/** Submits the form and waits for the result, then closes the popup. */
	static void submit(String message) throws InterruptedException {
		press(softLeft);
		waitForText(message);
		press(softRight);
	}

	/** The body of the last charge request the stand-in got. */
	static String lastCharge() {
		String text = log.toString();
		// Takes the text from the last "POST charge" to the end; with no such text, lastIndexOf
		// gives -1 and substring throws.
		return text.substring(text.lastIndexOf("POST charge"));
	}

	@Test
	public void a_newUserCardBehindLoginRefusesEmptyFieldsAndAddsBalance() throws Exception {
		press(right, right, fire);
		waitFor(ChargeCenterScreen.class);
		press(fire);
		waitFor(LoginScreen.class);
		press(down, down, down, fire); // 立即注册
		waitForText("13800138000"); // the number is fetched
		Thread.sleep(100);
		press(softLeft);
		waitForText("\u6ce8\u518c\u6210\u529f");
		press(softRight, softLeft); // back on the login screen, log in
		waitFor(RechargeCenter.class);
		press(fire);
		waitFor(NewUserChargeScreen.class);
		account = server.account("13800138000");
		balance = account.balance;

		// With all fields empty, the form refuses the card number first, then the password, then
		// the amount, each in turn as it is filled.
		submit("\u5145\u503c\u5361\u5e8f\u5217\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
		type("12345678901234567");
		submit("\u5145\u503c\u5361\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		press(down);
		type("123456789012345678");
		submit("\u5145\u503c\u5361\u9762\u989d\u4e0d\u80fd\u4e3a\u7a7a");
		press(down);
		type("50");
		submit("\u63d0\u4ea4\u6210\u529f");
		assertEquals(balance + 50, account.balance);
		assertTrue(lastCharge(), lastCharge().contains("paytype=29"));
	}

	@Test
	public void b_oldUserUnicomCardSendsItsPayType() throws Exception {
		press(softRight, softRight); // back to the recharge center's menu
		waitFor(ChargeCenterScreen.class);
		press(down, fire); // 联通卡充值
		waitFor(RechargeCenter.class);
		// down selects the old-user entry of the recharge center.
		press(down, fire);
		waitFor(OldUserChargeScreen.class);
		type("22345678901234567");
		press(down);
		type("223456789012345678");
		press(down);
		type("100");
		submit("\u63d0\u4ea4\u6210\u529f");
		// 50 from the first test plus 100 here.
		assertEquals(balance + 150, account.balance);
		assertTrue(lastCharge(), lastCharge().contains("paytype=36"));
	}

	@Test
	public void c_monthlyPackagePickedFromTheList() throws Exception {
		press(softRight, down, fire);
		waitFor(MonthlyChargeScreen.class);
		type("32345678901234567");
		press(down);
		type("323456789012345678");
		press(down, fire);
		ChoiceScreen choice = (ChoiceScreen) waitFor(ChoiceScreen.class);
		// Selects the second entry and fires SELECT_COMMAND on the list directly rather than by
		// keys.
		choice.setSelectedIndex(1, true); // 100元包月
		choice.commandAction(List.SELECT_COMMAND, choice);
		waitForText("100\u5143\u5305\u6708");
		submit("\u63d0\u4ea4\u6210\u529f");
		assertEquals(1, account.packages.size());
		String[] pack = (String[]) account.packages.get(0);
		assertEquals("100\u5143\u5305\u6708", pack[0]);
		assertEquals(String.valueOf(833 * 60), pack[1]);
		// A package leaves the balance as it was.
		assertEquals(balance + 150, account.balance);
	}

	/** The stand-in checks card number, then password, then amount; each code has its message. */
	@Test
	public void d_chargeResultCodesBecomeMessages() throws Exception {
		// Goes back to the recharge center and up to its first entry, the new-user form.
		press(softRight, up, up, fire);
		waitFor(NewUserChargeScreen.class); // still on the amount field
		type("20");
		press(up);
		type("1");
		press(up);
		type("123");
		submit("\u5145\u503c\u5361\u53f7\u683c\u5f0f\u9519\u8bef"); // -6
		type("42345678901234567");
		submit("\u5145\u503c\u5bc6\u7801\u683c\u5f0f\u9519\u8bef"); // -7
		press(down);
		type("423456789012345678");
		submit("\u5145\u503c\u91d1\u989d\u9519\u8bef"); // -5
		// None of the refused submits changed the balance.
		assertEquals(balance + 150, account.balance);
	}

	/** Keeps what is printed, and prints it on. */
	static final class TeeStream extends java.io.OutputStream {
		private final PrintStream out;

		TeeStream(PrintStream out) {
			this.out = out;
		}

		public synchronized void write(int b) {
			out.write(b);
			log.write(b);
		}
	}
}
