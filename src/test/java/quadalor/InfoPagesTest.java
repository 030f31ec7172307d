/*
 * Opens four info pages (help, fees, recharge and monthly) from the menus that list them, and
 * checks that each shows its title and text and goes back to the page that opened it. The monthly
 * page needs an account, so the test registers one first.
 */
package quadalor;

import static org.junit.Assert.assertTrue;
import static quadalor.Phone.*;
import static unnamed.KeyCodes.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class InfoPagesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** The info page shows its title and text; back returns to the page that opened it. */
	static void page(String title, String text, Class back) throws InterruptedException {
		waitFor(InfoScreen.class);
		waitForText(text);
		assertTrue(shown(), shown().contains(title));
		press(softRight);
		waitFor(back);
	}

	@Test
	public void helpFeeRechargeAndMonthlyPagesShowTheirTextAndGoBack() throws Exception {
		press(softLeft, down, down, down, down, fire); // home menu: 5. help
		page("\u5e2e\u52a9\u4e2d\u5fc3", "\u62e8\u6253\u7535\u8bdd\uff1a\u56fa\u8bdd\u524d\u9700\u8981\u52a0\u62e8\u533a\u53f7",
				MainScreen.class);

		// right moves the grid focus to the second cell, the account menu.
		press(right, fire);
		waitFor(AccountMenu.class);
		press(down, down, down, down, fire); // 资费说明
		page("\u8d44\u8d39\u8bf4\u660e", "0.15\u5143/\u5206\u949f", AccountMenu.class);

		press(softRight, right, fire);
		waitFor(ChargeCenterScreen.class);
		press(down, down, down, fire); // 充值说明
		page("\u5145\u503c\u8bf4\u660e", "\u5361\u53f717\u4f4d\uff0c\u5bc6\u780118\u4f4d", ChargeCenterScreen.class);

		// softRight leaves the charge center for home, and home menu entry 1 opens registration.
		press(softRight, softLeft, down, fire); // the monthly screen wants an account: register
		waitForText("13800138000");
		Thread.sleep(100);
		press(softLeft);
		waitForText("\u6ce8\u518c\u6210\u529f");
		// After the success popup closes, fire opens the still-focused third cell, the charge
		// center.
		press(softRight, fire);
		waitFor(ChargeCenterScreen.class);
		press(down, fire); // 神州行卡充值
		waitFor(RechargeCenter.class);
		press(down, down, fire); // 包月充值
		waitFor(MonthlyChargeScreen.class);
		press(down, down, down, down, fire); // 包月介绍
		page("\u5305\u6708\u5145\u503c\u8bf4\u660e", "384\u5206\u949f", MonthlyChargeScreen.class);
	}
}
