package quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quadalor.Phone.*;
import static unnamed.KeyCodes.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;

public class RecommendTest {
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeClass
	public static void start() throws Exception {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				out.write(b);
				log.write(b);
			}
		}, true));
		Phone.start();
	}

	@Test
	public void recommendationGoesOutAsSmsAndTheServerIsTold() throws Exception {
		CallHistoryTest.register();
		ServiceStub.Account account = server.account("13800138000");

		press(right, right, fire);
		waitFor(ChargeCenterScreen.class);
		press(down, down, fire); // 推荐好友赚话费
		waitFor(RecommendForm.class);
		press(fire); // 现在推荐
		waitFor(RecommendSmsForm.class);
		press(softLeft);
		// Sending with no friend's number shows the prompt, which softRight closes.
		waitForText("\u8bf7\u8f93\u5165\u597d\u53cb\u624b\u673a\u53f7");
		press(softRight);
		type("13900139000");
		press(softLeft);
		waitForText("\u63a8\u8350\u6210\u529f");
		String sms = log.toString();
		// The SMS must name the friend and carry a link ending in the account's id.
		assertTrue(sms, sms.matches("(?s).*SMS to 13900139000: [^\n]*KC[^\n]*http://wap.example/a" + account.kcid + "\\s.*"));
		for (int i = 0; i < 100 && account.recommended.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("13900139000"), account.recommended);

		// a typed message is shown in at most its five lines, broken where the text breaks
		press(softRight);
		waitFor(RecommendSmsForm.class);
		press(down);
		type("L1\nL2\nL3\nL4\nL5\nX6");
		String shown = shown();
		// Lines are drawn without separators, so L4 and L5 join, and the sixth line, X6, is not
		// drawn.
		assertTrue(shown, shown.contains("L4L5") && !shown.contains("X"));
	}
}
