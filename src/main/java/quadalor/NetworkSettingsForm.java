/*
 * Lets the user pick between the CMNET and CMWAP connection modes and writes the choice to
 * NetworkMode. Two option rows share one position, and their visibility is set from the current
 * mode; an icon and a wrapped hint follow them. Taps on the soft-key labels are routed as soft-key
 * presses, and a tap on a row selects it and sends fire. onMessage either stores the choice or
 * leaves it, then returns to the parent page.
 */
package quadalor;

import javax.microedition.lcdui.Image;

import unnamed.NetworkMode;
import unnamed.ImageTextItem;
import unnamed.ImageWidget;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

/**
 * 网络设置界面
 */
public final class NetworkSettingsForm extends ItemListScreen implements
		Runnable {
	/**
	 * After construction this refers to the second row, CMWAP; onMessage reads its visibility as
	 * the chosen mode.
	 */
	private ImageTextItem apnOption;

	/**
	 * 网络设置界面
	 */
	public NetworkSettingsForm() {
		super("联网设置");
		this.loading = false;// 初始化为非加载界面

		apnOption = new ImageTextItem("CMNET", "");
		apnOption.setX(10);
		apnOption.setY(15);
		// Exactly one of the two rows starts visible, matching the current NetworkMode.
		apnOption.setVisible(!NetworkMode.isCmwap());
		apnOption.setWidth(Screen.getScreenWidth() - apnOption.getX() - 10);
		this.addItem(apnOption);
		apnOption = new ImageTextItem("CMWAP", "");
		apnOption.setX(10);
		apnOption.setY(15);
		apnOption.setVisible(NetworkMode.isCmwap());
		apnOption.setWidth(Screen.getScreenWidth() - apnOption.getX() - 10);
		this.addItem(apnOption);

		final Image icon_22 = Resources.loadImage("ico_22");
		final ImageWidget checkIcon = new ImageWidget(icon_22);
		checkIcon.setX((Screen.getScreenWidth() - checkIcon.getWidth()) / 2);
		this.addItem(checkIcon);

		TextLabel textCmwap = new TextLabel(
				"   温馨提示:\n          一般情况下选择[cmnet],如果出现网络繁忙或者连接不上网络等情况,请选择[cmwap]连接！");
		textCmwap.setX(8);
		// apnOption now refers to the CMWAP row, so the hint sits 10 pixels below that row.
		textCmwap.setY(apnOption.getBottom() + 10);
		textCmwap.setColor(0x4c7797);
		// Leaves an 8-pixel margin on each side; a 240-wide screen gives 224.
		textCmwap.setMaxWidth(Screen.getScreenWidth() - (textCmwap.getX() << 1));
		textCmwap.enableLineLimit(true);
		this.addItem(textCmwap);

		this.setMenuText("保存");
		this.setOkText("返回");
	}

	/** 根据当前联网方式设置控件状态 */
	public final void syncSelectionWithNetwork() {
		// Indices follow add order: 0 is CMNET, 1 is CMWAP.
		selectedIndex = NetworkMode.isCmwap() ? 1 : 0;
	}

	public final void onPointerPressed(final int x, final int y) {
		// 点击软键作为按下左软键、右软键事件
		if (menuLabel.contains(x, y)) {
			this.onKeyPressed(KeyCodes.softLeft);
			return;
		} else if (okLabel.contains(x, y)) {
			this.onKeyPressed(KeyCodes.softRight);
			return;
		}
		final Widget item = Screen.findHit(rows, x, y);
		if (item != null) {
			selectedIndex = rows.indexOf(item);
			// 相当于按下“确定”键
			this.onKeyPressed(KeyCodes.fire);
		}
	}

	public final void onMessage(final String str) {
		if ((str.equals("options")) || (str.equals("open"))) {
			// "options" and "open" store the mode and then leave; "return" leaves without storing.
			NetworkMode.setCmwap(apnOption.isVisible());
			MIDletQuadalor.showPage(this.getParent());
		} else if (str.equals("return")) {
			MIDletQuadalor.showPage(this.getParent());
		}
	}

	public final void run() {

	}
}
