/*
 * Collects a friend's number and editable message text, and onMessage checks that both are
 * non-empty before starting the chain. The first step sends the SMS through Resources. Only if
 * that succeeds does it start a second thread, which reports the recommendation to the server with
 * the account id, hashed password and a signature. Taps on soft-key labels and rows are turned
 * into key presses as in the other list forms.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.FrameWidget;
import unnamed.Digest;
import unnamed.Http;
import unnamed.IconButton;
import unnamed.InputField;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.Widget;

/**
 * Sends a recommendation SMS to one phone number. It runs as a two-step chain on background
 * threads, driven by pendingAction.
 */
public final class RecommendSmsForm extends ItemListScreen implements Runnable {
	private InputField phoneField, messageField;

	public RecommendSmsForm() {
		super("推荐好友");
		this.loading = false;// 初始化为非加载界面
		this.setMenuText("推荐");
		this.setOkText("返回");

		phoneField = new InputField("好友手机号：", "", 3);
		phoneField.setX(12);
		// Width is the screen minus 12-pixel margins and 10 more; a 240-wide screen gives 206.
		phoneField.setWidth(Screen.getScreenWidth() - (phoneField.getX() << 1) - 10);
		// Label width is the field width minus its label text width; 206 and 80 give 126.
		phoneField.setLabelWidth(phoneField.getWidth() - phoneField.getLabelTextWidth());
		this.addItem(phoneField);
		messageField = new InputField("推荐短信内容：", "我最近在使用KC手机软件打电话,方便又便宜!你也可以试试,手机上网到http://wap.example/a"
				+ Http.kcId, 0);
		messageField.setX(12);
		messageField.setValueLines(5);
		messageField.setY(20);
		messageField.setWidth(Screen.getScreenWidth() - (messageField.getX() << 1) - 10);
		this.addItem(messageField);

		// An empty 4-pixel-high frame that serves as a spacer before the button.
		FrameWidget item1 = new FrameWidget();
		item1.setHeight(4);
		this.addItem(item1);

		IconButton iconBtn = new IconButton("确定推荐", "commend");
		iconBtn.setX((Screen.getScreenWidth() - iconBtn.getWidth()) / 2);
		this.addItem(iconBtn);
	}

	public final void onMessage(final String prompt) {
		if (prompt.equals("return")) {
			this.loading = false;// 取消加载界面
			MIDletQuadalor.showPage(this.getParent());// 回到上一级界面
		} else if (prompt.equals("options") || prompt.equals("commend")) {
			// The phone is checked first, so when both fields are empty only the phone message
			// shows.
			if (phoneField.getValue().equals("")) {
				handler.showMessage("请输入好友手机号！");
				return;
			} else if (messageField.getValue().equals("")) {
				handler.showMessage("请输入短信内容！");
				return;
			}
			handler.showMessage("正在发送短信，请稍后...");
			// pendingAction must be set before the thread starts, because run() dispatches on it.
			this.pendingAction = "commend";
			new Thread(this).start();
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

	public final void run() {
		if (pendingAction == null) {// 如果不存在请求标记，则退出
			return;
		}
		if (pendingAction.equals("commend")) {
			// Runs on the thread started by onMessage; the arguments are the message text, then
			// the phone number.
			if (Resources.sendSms(messageField.getValue(), phoneField.getValue())) {
				handler.showMessage("推荐成功！");
				// Set before the next thread starts; this step leaves the tag in place and the
				// second step clears it.
				this.pendingAction = "commend-do";
				new Thread(this).start();
			} else {
				handler.showMessage("推荐失败！");
				this.pendingAction = null;
				return;
			}
		} else if (pendingAction.equals("commend-do")) {
			final Hashtable dataHasht = new Hashtable();
			dataHasht.put("kcid", Http.kcId);
			// Sends the stored password as a Digest hash, and signs with the account id followed
			// by a fixed string.
			dataHasht.put("password", Digest.hash(Http.password));
			dataHasht.put("phone", phoneField.getValue());
			dataHasht.put("sign", Digest.hash(Http.kcId
					+ "SIGN_KEY_PLACEHOLDER"));
			try {
				// The server reply is not read, and pendingAction is cleared whether or not the
				// call was interrupted.
				Http.request(dataHasht, "commend");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.pendingAction = null;
		}
	}
}
