/*
 * Checks the account menu's balance page on a freshly registered phone: the balance, the validity
 * date, the number and the id, then the package detail page and the recharge page, each left again
 * with the right soft key.
 */
package quadalor;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;
import unnamed.Http;
import unnamed.KeyCodes;

/** Job 10: the balance page of the account menu. */
public class BalanceTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		CallHistoryTest.register();
	}

	@Test
	public void balanceValidDatePackagesAndRecharge() throws Exception {
		ServiceStub.Account account = Phone.server.account(Http.kcId);
		// The second field, 23040, is expected to show as "384分钟" below, that is 23040 divided by
		// 60.
		account.packages.add(new String[] { "50元包月", "23040", "2031-01-31 12:00:00", "0" });
		Phone.press(KeyCodes.right, KeyCodes.fire, KeyCodes.fire);
		Phone.waitForText("可用余额：5.00");
		// The expected validity is the stub account's creation time plus 365 days; the L makes the
		// last multiplication a long one.
		String valid = new SimpleDateFormat("yyyy-MM-dd").format(new Date(account.created + 365 * 24 * 3600 * 1000L));
		String shown = Phone.shown();
		assertTrue(shown, shown.contains("可用期限：" + valid) && shown.contains("手机号：13800138000")
				&& shown.contains("我的KC号：" + account.kcid));

		Phone.press(KeyCodes.down, KeyCodes.fire);
		Phone.waitFor(InfoScreen.class);
		shown = Phone.shown();
		assertTrue(shown, shown.contains("50元包月") && shown.contains("384分钟") && shown.contains("2031-01-31"));
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(BalanceForm.class);
		Phone.press(KeyCodes.up, KeyCodes.fire);
		Phone.waitFor(ChargeCenterScreen.class);
		Phone.press(KeyCodes.softRight);
		Phone.waitFor(BalanceForm.class);
	}
}
