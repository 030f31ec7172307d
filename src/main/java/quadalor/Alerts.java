package quadalor;

import unnamed.InfoPopup;
import unnamed.Screen;

/**
 * One shared message popup shown over the current page.
 */
public final class Alerts {

	private static InfoPopup popup;

	/**
	 * The page under the popup becomes its parent, unless the popup is already up.
	 */
	public static void show(String text) {
		Screen current = Screen.getDisplay().getScreen();
		if (popup == null) {
			popup = new InfoPopup(current);
		} else if (current != popup) {
			popup.setParent(current);
		}
		popup.showMessage(text);
	}

	/**
	 * Back from the popup goes to the given screen.
	 */
	public static void open(Screen screen) {
		popup.setParent(screen);
	}
}
