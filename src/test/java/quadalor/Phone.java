package quadalor;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import stub.ServiceStub;
import unnamed.InputScreen;
import unnamed.KeyCodes;
import unnamed.Screen;

/**
 * Runs the MIDlet in MicroEmulator against the server stand-in, and acts as its user: keys on the
 * canvas, text in the text boxes, and what the current page draws.
 */
public final class Phone {

	public static ServiceStub server;

	/** Starts the server stand-in and the MIDlet, and waits for the home screen. */
	public static void start() throws Exception {
		if (server == null) {
			deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
			server = ServiceStub.start(8090, 8091);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "8090");
		}
		restart();
	}

	/** A new run of the MIDlet over the same record store. */
	public static void restart() throws Exception {
		launch();
		waitFor(MainScreen.class);
	}

	/** Starts the MIDlet in MicroEmulator (headless, with its record store in files), without waiting for a page. */
	public static void launch() throws Exception {
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad", "quadalor.jad",
				"quadalor.MIDletQuadalor" });
	}

	public static Object current() {
		Displayable shown = Display.getDisplay(MIDletQuadalor.getInstance()).getCurrent();
		return shown == Screen.getDisplay() ? Screen.getDisplay().getScreen() : shown;
	}

	public static Object waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (MIDletQuadalor.getInstance() != null && type.isInstance(current())) {
				return current();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown, but " + current());
	}

	/** Waits until the current page draws the text. */
	public static void waitForText(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !shown().contains(text); i++) {
			Thread.sleep(50);
		}
		if (!shown().contains(text)) {
			throw new AssertionError("\"" + text + "\" not shown in: " + shown());
		}
	}

	/** Each key in turn, as pressed on the canvas. */
	public static void press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			final int key = keys[i];
			// On the emulator's event thread, as a real key press comes.
			Display.getDisplay(MIDletQuadalor.getInstance()).callSerially(new Runnable() {
				public void run() {
					Screen.getDisplay().keyPressed(key);
				}
			});
			Thread.sleep(150);
		}
	}

	/** Opens the selected field with FIRE, types the text and confirms it. */
	public static void type(String text) throws InterruptedException {
		press(KeyCodes.fire);
		InputScreen box = (InputScreen) waitFor(InputScreen.class);
		box.setString(text);
		box.commandAction(null, box);
		Thread.sleep(150);
	}

	/** The text the current page draws, its lines joined, painted on the emulator's thread as the canvas paints. */
	public static String shown() throws InterruptedException {
		final StringBuffer text = new StringBuffer();
		final Object page = current();
		if (page instanceof Screen) {
			final Graphics graphics = new Graphics() {
				public void drawString(String s, int x, int y, int anchor) {
					text.append(s);
				}

				public void drawImage(Image image, int x, int y, int anchor) {
				}

				public void drawRect(int x, int y, int w, int h) {
				}

				public void fillRect(int x, int y, int w, int h) {
				}

				public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
				}

				public void setColor(int color) {
				}

				public void setFont(Font font) {
				}
			};
			final CountDownLatch painted = new CountDownLatch(1);
			Display.getDisplay(MIDletQuadalor.getInstance()).callSerially(new Runnable() {
				public void run() {
					try {
						((Screen) page).paint(graphics);
					} finally {
						painted.countDown();
					}
				}
			});
			painted.await();
		}
		return text.toString();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}
}
