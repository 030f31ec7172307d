/*
 * Lets the user type a number and place a call through the service's call request, logging the
 * number in CallRecords.records. The left soft key message "options" checks the field, shows a
 * ConnectingScreen and starts a worker thread. run sends the request and stops the wait screen,
 * then moves the number to the front of the call log with the current time and shows the message
 * for the result code. Pressing '*' three times in a row opens KeySettingCanvas instead.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.CallRecords;
import unnamed.Digest;
import unnamed.Http;
import unnamed.ImageWidget;
import unnamed.InputField;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class DialScreen extends ItemListScreen implements Runnable {

	private TextLabel hintText;
	/**
	 * Counts consecutive '*' presses; any other key resets it to 0.
	 */
	private int starCount;
	private InputField numberInput;
	private ConnectingScreen waitScreen;

	public DialScreen() {
		super("电话");
		hintText = new TextLabel("");
		starCount = 0;
		loading = false;
		TextLabel textlabel = new TextLabel("请输入要拨打的号码：");
		textlabel.enableSingleLine(true);
		textlabel.setX(8);
		textlabel.setColor(0x4c7797);
		numberInput = new InputField("", "", 3);
		numberInput.setX(6);
		// The width is derived from the field's own starting width: screen width minus that width
		// minus 20.
		numberInput.setWidth(Screen.getScreenWidth()
				- numberInput.getWidth() - 20);
		numberInput.setLabelWidth(numberInput.getWidth() - 20);
		ImageWidget imagewidget = new ImageWidget(
				Resources.loadImage("ico_22"));
		imagewidget.setX((Screen.getScreenWidth() - imagewidget.getWidth()) / 2);
		hintText.setX(numberInput.getX());
		hintText.setText2("请输入正确的手机号码,手机号码 前不能加0,固定号码前请加区号！");
		// Wraps the hint within the screen, leaving the field's X as a margin on each side.
		hintText.setMaxWidth(Screen.getScreenWidth() - (hintText.getX() << 1));
		hintText.enableLineLimit(true);
		hintText.setColor(0x4c7797);
		addItem(textlabel);
		addItem(numberInput);
		addItem(imagewidget);
		addItem(hintText);
		setMenuText("拨打");
		setOkText("返回");
	}

	public final void onKeyPressed(int i) {
		// three presses of '*' open the key setup screen
		if (i == KeyCodes.STAR) {
			starCount++;
			if (starCount == 3) {
				// Prepares the canvas for its first key: index 0, and a prompt naming that key,
				// centered horizontally and vertically in promptBar.
				KeySettingCanvas keysettingcanvas = new KeySettingCanvas(this);
				keysettingcanvas.keyIndex = 0;
				keysettingcanvas.hintLabel.setText2("请按下" + "“"
						+ keysettingcanvas.keyNames[keysettingcanvas.keyIndex]
						+ "”");
				keysettingcanvas.hintLabel
						.setX((keysettingcanvas.promptBar.getWidth() - keysettingcanvas.hintLabel
								.getWidth()) / 2);
				keysettingcanvas.hintLabel
						.setY(keysettingcanvas.promptBar.getY()
								+ (keysettingcanvas.promptBar.getHeight2() - keysettingcanvas.hintLabel
										.getHeight2()) / 2);
				Screen.getDisplay().setScreen(keysettingcanvas);
				starCount = 0;
			}
			// Star presses are not forwarded to the base key handling.
			return;
		} else {
			starCount = 0;
			super.onKeyPressed(i);
			return;
		}
	}

	public final void onPointerPressed(int i, int j) {
		if (menuLabel.contains(i, j)) {
			onKeyPressed(KeyCodes.softLeft);
			return;
		}
		Widget focus;
		if (okLabel.contains(i, j))
			onKeyPressed(KeyCodes.softRight);
		else if ((focus = Screen.findHit(rows, i, j)) != null) {
			selectedIndex = rows.indexOf(focus);
			onKeyPressed(KeyCodes.fire);
		}
	}

	public final void onMessage(String s) {
		if (s.equals("return"))
			MIDletQuadalor.showPage(getParent());
		else if (s.equals("options")) {
			// Only a completely empty field is rejected; spaces alone pass this check.
			if (numberInput.getValue().equals("")) {
				Alerts.show("请输入手机号码！");
				return;
			}
			if (waitScreen == null)
				waitScreen = new ConnectingScreen();
			waitScreen.setParent(this);
			waitScreen.stopped = false;
			// The wait screen is reused across calls, so its stopped flag and frame are reset
			// before each showing.
			waitScreen.frame = -1;
			waitScreen.setMessage("正在提交呼叫请求,请稍侯...");
			MIDletQuadalor.showPage(waitScreen);
			// Stores "options" itself, which run matches to choose the call request.
			pendingAction = s;
			(new Thread(this)).start();
		}
	}

	private void saveNumber() {
		// Logs the raw input, including any leading plus, while run dials a stripped copy:
		// "+8613..." is logged as "+8613...:time" but dialed as "8613...".
		String s = numberInput.getValue() + ":";
		for (int i = 0; i < CallRecords.records.size(); i++) {
			String s1 = (String) CallRecords.records.elementAt(i);
			// Entries are matched untrimmed here, unlike the history screen's trimmed match.
			if (s1.startsWith(s)) {
				CallRecords.records.removeElementAt(i);
				selectedIndex = 0;
				break;
			}
		}

		// Once more than 80 entries exist, the oldest entry at the end is dropped before the new
		// one is inserted at index 0.
		if (CallRecords.records.size() > 80)
			CallRecords.records.removeElementAt(CallRecords.records.size() - 1);
		CallRecords.records.insertElementAt(s + System.currentTimeMillis(), 0);
	}

	public final void run() {
		if (pendingAction == null)
			return;
		if (pendingAction.equals("options")) {
			Hashtable hashtable = new Hashtable();
			hashtable.put("kcid", Http.kcId);
			hashtable.put("pwd", Digest.hash(Http.password));
			hashtable.put("pv", "java");
			hashtable.put("v", AppConfig.version);
			String s = numberInput.getValue();
			// drop leading plus signs
			for (; s.startsWith("+"); s = s.substring(1))
				;
			hashtable.put("called_number", s);
			hashtable.put("sign", Digest.hash(Http.kcId
					+ "SIGN_SECRET_PLACEHOLDER"));
			String s1 = null;
			try {
				s1 = Http.request(hashtable, "call");
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			waitScreen.stopped = true;
			String s2 = Http.getResultCode(s1);
			// The number is logged for every result code; no list is refreshed here.
			saveNumber();
			if (s2.equals("0"))
				Alerts.show("发起呼叫成功！Acme网络电话采用双向呼叫模式，系统将先呼叫你的手机" + Http.mobile
						+ "，请注意接听来电！");
			else if (s2.equals("-1"))
				Alerts.show("余额不足，请充值！");
			else if (s2.equals("-2"))
				Alerts.show("帐号或密码错误！");
			else if (s2.equals("-3"))
				Alerts.show("呼叫失败，号码错误，请查证手机号前不能加0或固话前加区号！");
			else if (s2.equals("-5"))
				Alerts.show("呼叫失败，请在“帐户服务”->“绑定手机号”里设置你的手机号。");
			else if (s2.equals("-100"))
				Alerts.show("无法连接网络！");
			else
				Alerts.show("提交请求失败，请稍后再试！");
		}
		// Cleared so a later run with no new request returns at once.
		pendingAction = null;
	}
}
