/*
 * Collects a phone number and asks the server to send the account password to it by SMS. Keys and
 * taps are turned into onMessage tags. The "fpass" tag checks the field, shows a wait message,
 * sets pendingAction and starts a thread. That thread's run posts the request and maps the
 * returned result code to a message in the InfoPopup. Text entry happens on a separate
 * InputScreen, and its text is copied back under the "auto-input" tag.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.Digest;
import unnamed.InfoPopup;
import unnamed.IconButton;
import unnamed.InputField;
import unnamed.InputScreen;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Http;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;
import unnamed.ActionItem;

/**
 * 密码取回窗体
 */
public final class PasswordRecoveryForm extends ItemListScreen implements Runnable {
	private InputField phoneField;
	/**
	 * Popup used for every validation, progress and result message on this form.
	 */
	private InfoPopup messenger;

	/**
	 * 构造函数
	 */
	public PasswordRecoveryForm() {
		super("密码取回");
		this.loading = false;// 初始化为非加载界面
		messenger = new InfoPopup(this, false);

		// The third argument is the input type later handed to InputScreen through inputType.
		phoneField = new InputField("输入你的手机号：", "", 3);
		phoneField.setX(40);
		phoneField.setWidth(Screen.getScreenWidth() - (phoneField.getX() << 1));
		phoneField.setY(40);
		this.addItem(phoneField);

		// “取回密码”按钮
		final IconButton iconBtn = new IconButton("取回密码", "fpass");
		iconBtn.setX((Screen.getScreenWidth() - iconBtn.getWidth()) / 2);
		iconBtn.setY(phoneField.getBottom() + 20);
		this.addItem(iconBtn);

		TextLabel textC = new TextLabel("KC手机电话最低6分钱/分钟\n 注册最高免费体验60分钟！");
		textC.setX(8);
		textC.setY(iconBtn.getBottom() + 10);
		textC.setColor(0x4c7797);
		textC.setMaxWidth(Screen.getScreenWidth() - (textC.getX() << 1));
		textC.enableLineLimit(true);
		this.addItem(textC);

		this.setMenuText("确定");
		this.setOkText("返回");
	}

	public final void onKeyPressed(final int key) {
		if (key == KeyCodes.softRight) {
			this.onMessage("return");
		} else if (key == KeyCodes.softLeft) {
			this.onMessage("fpass");
		} else if (key == KeyCodes.fire) {// 回车事件
			// The selected row must be an InputField or one of its subclasses for this cast to
			// succeed.
			InputField item = (InputField) rows.elementAt(selectedIndex);
			if (item instanceof IconButton) {// “图标按钮”被点击
				// For buttons and action items, the getLabel result becomes the onMessage tag.
				this.onMessage(item.getLabel());
			} else if (item instanceof ActionItem) {
				this.onMessage(item.getLabel());
			} else {// 不是“图标按钮”也不是“操作项”，自动进入输入状态
				inputBox = new InputScreen// 创建输入界面
				("auto-input", item.getLabelText(), item.getValue(), item.inputType);

				MIDletQuadalor.showDisplayable(inputBox);
			}
		} else if (key == KeyCodes.down) {// 向下按事件
			// Movement stops at the last row; with 3 rows, index 1 moves to 2 and index 2 stays at
			// 2.
			if (selectedIndex != rows.size() - 1) {
				selectedIndex = ((selectedIndex + 1) % rows.size());
				this.syncSelection();// 刷新按钮选择状态
				Screen.repaintDisplay();
			}
		} else if (key == KeyCodes.up) {// 向上按事件
			// Likewise stops at the first row instead of going below 0.
			if (selectedIndex != 0) {
				--selectedIndex;
				if (selectedIndex < 0) {
					selectedIndex += rows.size();
				}
				this.syncSelection();// 刷新按钮选择状态
				Screen.repaintDisplay();
			}
		} else {
			// Key codes for '0' to '9' equal their character values, so any digit key opens input
			// on the selected row.
			final int char2 = key - '0';
			if ((char2 >= 0) && (char2 < 10)) {// 数字键，直接开始输入
				this.onKeyPressed(KeyCodes.fire);
			}
		}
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

	public final void onMessage(final String prompt) {
		if (prompt.equals("auto-input")) {
			final InputField item = (InputField) rows.elementAt(selectedIndex);
			item.setValue(inputBox.getString());
		} else if (prompt.equals("return")) {
			this.loading = false;// 取消加载界面
			MIDletQuadalor.showPage(this.getParent());// 回到上一级界面
		} else if (prompt.equals("fpass")) {
			// Only an empty field is rejected; any other text is sent to the server as typed.
			if (phoneField.getValue().equals("")) {
				messenger.showMessage("找回密码失败，手机号不能为空，请输入正确的手机号码！");
				return;
			}
			messenger.showMessage("正在发送请求，请稍后...");
			// Set before the thread starts, because run chooses its work from this tag.
			pendingAction = "fpass";
			new Thread(this).start();
		}
	}

	public final void run() {
		if (pendingAction == null) {// 如果不存在请求标记，则退出
			return;
		}
		if (pendingAction.equals("fpass")) {
			String message = null;
			final Hashtable dataHasht = new Hashtable();
			dataHasht.put("phone", phoneField.getValue());
			// The sign is a Digest hash of the phone number followed by a fixed string.
			dataHasht.put("sign", Digest.hash(phoneField.getValue() + "SIGN_KEY_PLACEHOLDER"));
			try {
				message = Http.request(dataHasht, "find_password");
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			// Any code without a case below falls through to a generic failure message.
			message = Http.getResultCode(message);
			if (message.equals("0")) {
				messenger.showMessage("系统已将密码短信发送到您的手机，请注意查收！");
			} else if (message.equals("-5")) {
				messenger.showMessage("此号码还未绑定KC号码！");
			} else if (message.equals("-8")) {
				messenger.showMessage("手机短信发送失败，请稍后再试！");
			} else if (message.equals("-9")) {
				messenger.showMessage("找回密码失败，手机号有误，请输入正确的手机号码！");
			} else if (message.equals("-12")) {
				messenger.showMessage("找回密码失败，你今天发送找回密码的请求次数过多，请明天在试！");
			} else if (message.equals("-3")) {
				messenger.showMessage("找回密码失败，移动网络连接失败！");
			} else if (message.equals("-100")) {
				messenger.showMessage("无法连接网络！");
			} else {
				messenger.showMessage("提交请求失败，请稍后再试！");
			}
		}
		// Cleared after every request, so a later run with no new action returns at once.
		this.pendingAction = null;
	}
}
