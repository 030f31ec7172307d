package quadalor;

import static org.junit.Assert.assertArrayEquals;
import static quadalor.Phone.press;
import static quadalor.Phone.waitFor;
import static quadalor.Phone.waitForText;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.SelectionDialog;

/** Job 9: `*` three times on the dial screen, the seven keys, kept in their order across a restart. */
public class KeySetupTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void sevenKeysAreSetSavedInOrderAndUsedAfterRestart() throws Exception {
		ServiceStub.Account account = AccountTest.account("13700137000");
		NetworkTest.dialAs(account);

		// left soft, right soft, left, right, up, down, fire: the order the setup asks for them
		int[] keys = { -21, -22, -23, -24, -25, -26, -20 };
		press(KeyCodes.STAR, KeyCodes.STAR, KeyCodes.STAR);
		waitForText("\u5de6\u8f6f\u952e");
		press(keys);
		waitFor(DialScreen.class);
		assertArrayEquals(new String[] { "-21", "-22", "-23", "-24", "-25", "-26", "-20" },
				Resources.loadRecord("RS_QUADALOR_KEY_SETTING"));
		press(-22);
		waitFor(PhoneMenu.class);
		press(-22, -22, -21); // back home, exit, confirm

		// a fresh JVM starts with the device's keys
		KeyCodes.softLeft = -6;
		KeyCodes.softRight = -7;
		KeyCodes.left = -3;
		KeyCodes.right = -4;
		KeyCodes.up = -1;
		KeyCodes.down = -2;
		KeyCodes.fire = -5;
		Phone.restart();
		assertArrayEquals(keys, new int[] { KeyCodes.softLeft, KeyCodes.softRight, KeyCodes.left, KeyCodes.right,
				KeyCodes.up, KeyCodes.down, KeyCodes.fire });
		press(-21);
		waitFor(SelectionDialog.class);
		press(-22, -24, -20);
		waitFor(AccountMenu.class);
	}
}
