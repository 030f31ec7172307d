/*
 * Walks the user through pressing one key for each of seven controls and stores each pressed code
 * in the matching static KeyCodes field. keyIndex chooses both the field written next and the name
 * shown in the hint label. onKeyPressed assigns the code and advances. It then either re-prompts
 * or, after the seventh key, returns to the parent screen and saves all seven codes to a record.
 */
package quadalor;

import javax.microedition.lcdui.Graphics;

import unnamed.FrameWidget;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;

public final class KeySettingCanvas extends Screen {
	FrameWidget promptBar;
	TextLabel hintLabel;
	/**
	 * Prompt names in the same order as the KeyCodes fields written by onKeyPressed; its length of
	 * 7 is what ends the sequence.
	 */
	String[] keyNames;
	int keyIndex;

	public KeySettingCanvas(final Screen parent) {
		this.promptBar = new FrameWidget();
		this.hintLabel = new TextLabel("");
		this.keyIndex = 0;
		this.keyNames = new String[7];
		this.setParent(parent);
		this.promptBar.setBorderColor(0xffdd77);
		this.promptBar.setFillColor(0xffdd77);
		this.promptBar.setX(0);
		this.promptBar.setWidth(Screen.getScreenWidth());
		this.promptBar.setHeight(60);
		// Anchors the bar to the bottom edge of the screen using the bar's own height.
		this.promptBar.setY(Screen.getScreenHeight()
				- this.promptBar.getHeight2());
		this.keyNames[0] = "左软键";
		this.keyNames[1] = "右软键";
		this.keyNames[2] = "左方向键";
		this.keyNames[3] = "右方向键";
		this.keyNames[4] = "上方向键";
		this.keyNames[5] = "下方向键";
		this.keyNames[6] = "中间确认键";
		hintLabel.setColor(0);
	}

	public final void paint(final Graphics g) {
		this.promptBar.paint(g);
		hintLabel.paint(g);
	}

	public final void run() {
	}

	public final void onMessage(final String message) {
	}

	public final void onKeyPressed(final int n) {
		// The '*' key leaves without saving, though keys already assigned stay in
		// KeyCodes.
		if (n == KeyCodes.STAR) {
			Screen.getDisplay().setScreen(this.getParent());
			return;
		}
		// Each index maps to one KeyCodes field, so this order must match keyNames; because STAR
		// is tested first, it can never be assigned.
		if (this.keyIndex == 0) {
			KeyCodes.softLeft = n;
		} else if (this.keyIndex == 1) {
			KeyCodes.softRight = n;
		} else if (this.keyIndex == 2) {
			KeyCodes.left = n;
		} else if (this.keyIndex == 3) {
			KeyCodes.right = n;
		} else if (this.keyIndex == 4) {
			KeyCodes.up = n;
		} else if (this.keyIndex == 5) {
			KeyCodes.down = n;
		} else if (this.keyIndex == 6) {
			KeyCodes.fire = n;
		}
		++this.keyIndex;
		// Once index 6 is written, keyIndex becomes 7, equal to keyNames.length, so the seventh
		// key finishes the sequence.
		if (this.keyIndex == this.keyNames.length) {
			Screen.getDisplay().setScreen(this.getParent());
			// Codes are saved as strings in the order they were assigned, softLeft first and fire
			// last.
			Resources.saveRecord("RS_QUADALOR_KEY_SETTING", new String[] {
					String.valueOf(KeyCodes.softLeft),
					String.valueOf(KeyCodes.softRight),
					String.valueOf(KeyCodes.left),
					String.valueOf(KeyCodes.right),
					String.valueOf(KeyCodes.up),
					String.valueOf(KeyCodes.down),
					String.valueOf(KeyCodes.fire) });
			return;
		}
		this.hintLabel.setText2("请按下“" + this.keyNames[this.keyIndex] + "”");
		// Centers the label in the bar using its width after the new text is set; a 240-wide bar
		// and a 100-wide label give x = 70.
		this.hintLabel.setX((this.promptBar.getWidth() - this.hintLabel
				.getWidth()) / 2);
		/*
		 * 刷新显示
		 */
		Screen.repaintDisplay();
	}

	public final void onPointerPressed(final int n, final int n2) {
	}
}
