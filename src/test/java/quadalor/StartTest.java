package quadalor;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.KeyCodes;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void homeScreenShowsTitleVersionAndServerMessages() throws Exception {
		Phone.waitForText("Welcome");
		String home = Phone.shown();
		assertTrue(home, home.contains("KC\u7f51\u7edc\u7535\u8bdd"));
		assertTrue(home, home.contains("v1.0.0"));
	}
}
