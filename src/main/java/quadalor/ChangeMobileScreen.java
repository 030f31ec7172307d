/*
 * Rebinds the account's phone number in two steps on one form. The first step sends the new number
 * and the hashed password typed here to change_phone, so that a verification code is texted. The
 * second step sends that code with the password to bind_new_phone. onMessage checks the fields and
 * puts the wanted step in pendingAction, and run performs that step's request and turns the result
 * code into an alert. On success the new number replaces Http.mobile, the stored user record and
 * the label showing the current number.
 */
package quadalor;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import unnamed.Digest;
import unnamed.Http;
import unnamed.IconButton;
import unnamed.ImageWidget;
import unnamed.InputField;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class ChangeMobileScreen extends ItemListScreen implements
		Runnable {

	private InputField newNumberInput;
	private InputField passwordInput;
	private InputField codeInput;
	/**
	 * Shows the currently bound number; run rewrites its text after a successful rebind.
	 */
	TextLabel originalNumberText;

	public ChangeMobileScreen() {
		super("更改手机号");
		loading = false;
		TextLabel textlabel = new TextLabel("我还没有验证码");
		textlabel.setX(8);
		textlabel.setColor(0x4c7797);
		addItem(textlabel);
		originalNumberText = new TextLabel("原手机号：" + Http.mobile);
		originalNumberText.setX(12);
		originalNumberText.setColor(0x4c7797);
		addItem(originalNumberText);
		newNumberInput = new InputField("新手机号：", "", 3);
		newNumberInput.setX(12);
		newNumberInput.setWidth(Screen.getScreenWidth()
				- (newNumberInput.getX() << 1));
		newNumberInput.setLabelWidth(newNumberInput.getWidth()
				- newNumberInput.getLabelTextWidth());
		addItem(newNumberInput);
		passwordInput = new InputField("Acme密码：", "", TextField.PASSWORD);
		// Copies the first field's label width so the two inputs line up.
		passwordInput.setLabelWidth(newNumberInput.getLabelWidth());
		passwordInput.setX(12);
		passwordInput.setWidth(Screen.getScreenWidth()
				- (passwordInput.getX() << 1));
		addItem(passwordInput);
		IconButton iconbutton = new IconButton("获取验证码", "getcode");
		iconbutton.setX((Screen.getScreenWidth() - iconbutton.getWidth()) / 2);
		addItem(iconbutton);
		Image image = Resources.loadImage("ico_22");
		ImageWidget imagewidget = new ImageWidget(image);
		imagewidget.setX((Screen.getScreenWidth() - imagewidget.getWidth()) / 2);
		addItem(imagewidget);
		TextLabel textlabel1 = new TextLabel("我已收到验证码");
		textlabel1.setX(8);
		textlabel1.setColor(0x4c7797);
		addItem(textlabel1);
		codeInput = new InputField("验证码：", "", 2);
		// Half of the first label width, rounded up: a width of 61 gives 61 - 30 = 31.
		codeInput.setLabelWidth(newNumberInput.getLabelWidth()
				- newNumberInput.getLabelWidth() / 2);
		codeInput.setX(12);
		// Also shortened by half the first label width, so the code box is narrower than the
		// fields above it.
		codeInput.setWidth(Screen.getScreenWidth()
				- (codeInput.getX() << 1)
				- newNumberInput.getLabelWidth() / 2);
		addItem(codeInput);
		IconButton iconbutton1 = new IconButton("确定更改", "chgmobile");
		iconbutton1.setX((Screen.getScreenWidth() - iconbutton1.getWidth()) / 2);
		addItem(iconbutton1);
		setMenuText("确定");
		setOkText("返回");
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
		else if (s.equals("getcode") || s.equals("options")
				&& codeInput.getValue().trim().equals("")) {
			if (newNumberInput.getValue().trim().equals("")) {
				Alerts.show("请输入新手机号！");
				return;
			}
			// Both fields must be non-blank after trimming before the code step is queued.
			if (passwordInput.getValue().trim().equals("")) {
				Alerts.show("请输入Acme密码！");
				return;
			} else {
				pendingAction = "getcode";
				return;
			}
		}
		// Reached by "chgmobile", or by "options" once the code box has text; a "getcode" message
		// has already returned above in every branch.
		if (s.equals("chgmobile") || s.equals("options")) {
			if (codeInput.getValue().trim().equals("")) {
				Alerts.show("请输入手机收到验证码！");
				return;
			}
			pendingAction = "chgmobile";
		}
	}

	public final void run() {
		if (pendingAction == null)
			return;
		if (pendingAction.equals("getcode")) {
			Hashtable hashtable = new Hashtable();
			hashtable.put("kcid", Http.kcId);
			// Uses the password typed on this form, not the stored Http.password.
			hashtable.put("pwd", Digest.hash(passwordInput.getValue()));
			// The new number is sent untrimmed, although the check in onMessage only required its
			// trimmed form to be non-blank.
			hashtable.put("new_phone", newNumberInput.getValue());
			hashtable.put("sign", Digest.hash(Http.kcId
					+ "SIGN_SECRET_PLACEHOLDER"));
			String s = null;
			try {
				s = Http.request(hashtable, "change_phone");
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			String s1;
			// Each known result code has its own message; -1 and -2 share one, and any other code,
			// including -100, falls through to its own or the generic failure text.
			if ((s1 = Http.getResultCode(s)).equals("0"))
				Alerts.show("获取验证码成功，请注意查收短信！");
			else if (s1.equals("-1") || s1.equals("-2"))
				Alerts.show("用户名称密码错误！");
			else if (s1.equals("-3"))
				Alerts.show("改绑的新手机号格式错误！");
			else if (s1.equals("-4"))
				Alerts.show("请求改绑的手机号已被使用！");
			else if (s1.equals("-6"))
				Alerts.show("改绑验证码错误！");
			else if (s1.equals("-10"))
				Alerts.show("系统繁忙,请稍候再试...");
			else if (s1.equals("-12") || s1.equals("-13") || s1.equals("-20"))
				Alerts.show("改绑手机失败，你今天发送改绑手机请求次数过多，请明天再试！");
			else if (s1.equals("-100"))
				Alerts.show("无法连接网络！");
			else
				Alerts.show("提交请求失败，请稍后再试！");
		} else if (pendingAction.equals("chgmobile")) {
			Hashtable hashtable1 = new Hashtable();
			hashtable1.put("kcid", Http.kcId);
			hashtable1.put("pwd", Digest.hash(passwordInput.getValue()));
			// This step sends the code and the password but not the new number; newNumberInput is
			// read again only on success, to update the local copy.
			hashtable1.put("code", codeInput.getValue());
			hashtable1.put("sign", Digest.hash(Http.kcId
					+ "SIGN_SECRET_PLACEHOLDER"));
			String s2 = null;
			try {
				s2 = Http.request(hashtable1, "bind_new_phone");
			} catch (InterruptedException interruptedexception1) {
				interruptedexception1.printStackTrace();
			}
			String s3;
			if ((s3 = Http.getResultCode(s2)).equals("0")) {
				// Trimmed here, so the stored and displayed number has no surrounding spaces.
				Http.mobile = newNumberInput.getValue().trim();
				// The old record is deleted first, so the store ends with a single entry holding
				// the account id, password and new number in that order.
				Resources.deleteRecord("RMS_QUADALOR_USER");
				Resources.saveRecord("RMS_QUADALOR_USER", new String[] {
						Http.kcId, Http.password, Http.mobile });
				originalNumberText.setText2("原手机号：" + Http.mobile);
				Alerts.show("改绑成功！");
				Alerts.open(getParent());
			} else if (s3.equals("-1") || s3.equals("-2"))
				Alerts.show("用户名称密码错误！");
			else if (s3.equals("-4"))
				Alerts.show("请求改绑的手机号已被使用！");
			else if (s3.equals("-6"))
				Alerts.show("改绑验证码错误！");
			else if (s3.equals("-10"))
				Alerts.show("系统繁忙,请稍候再试...");
			else if (s3.equals("-7"))
				Alerts.show("改绑验证码错误！");
			else if (s3.equals("-100"))
				Alerts.show("无法连接网络！");
			else
				Alerts.show("提交请求失败，请稍后再试！");
		}
		// Cleared after either step, so a later run with no new request returns at once.
		pendingAction = null;
	}
}
