/*
 * Shows the recommendation rewards text and a button that opens the SMS recommendation form.
 * Soft-key taps become soft-key presses, and a tap on a row selects it and sends fire. onMessage
 * either returns to the parent page or shows the shared RecommendSmsForm.
 */
package quadalor;

import unnamed.IconButton;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

/**
 * “推荐服务”界面
 */
public final class RecommendForm extends ItemListScreen implements Runnable {
	/**
	 * Created on first use and kept, so the same instance is shown on every later visit.
	 */
	private RecommendSmsForm smsForm;/** 推荐朋友界面 */

	/**
	 * “推荐服务”界面
	 */
	public RecommendForm() {
		super("推荐服务");
		this.loading = false;// 初始化为非加载界面
		this.setMenuText("推荐");
		this.setOkText("返回");
		TextLabel textC = new TextLabel("推荐奖励：");
		// Single-line heading above the wrapped body text.
		textC.enableSingleLine(true);
		textC.setX(8);
		textC.setColor(0x4c7797);
		this.addItem(textC);
		textC = new TextLabel(" 1、只要您的好友成功注册手机KC并登陆，您作为推荐人立即获得0.5元/人话费奖励；\n2、只要您的好友成功充值KC，您作为推荐人将再获得5.0元/人话费奖励；\n3、每成功推荐1位奖励5.5元，发送20条推荐短信就可能获得110元奖励哦！   ");
		textC.setX(8);
		textC.setColor(0x4c7797);
		// Keeps 8-pixel margins on both sides; a 240-wide screen gives 224.
		textC.setMaxWidth(Screen.getScreenWidth() - (textC.getX() << 1));
		textC.enableLineLimit(true);
		this.addItem(textC);
		// 现在推荐按钮
		final IconButton iconBtn = new IconButton("现在推荐", "commend");
		iconBtn.setX((Screen.getScreenWidth() - iconBtn.getWidth()) / 2);
		this.addItem(iconBtn);
	}

	public final void onMessage(final String commandType) {
		if (commandType.equals("return")) {
			this.loading = false;// 取消加载界面
			MIDletQuadalor.showPage(this.getParent());// 回到上一级界面
		} else if (commandType.equals("options") || commandType.equals("open") || commandType.equals("commend")) {
			if (smsForm == null) {
				smsForm = new RecommendSmsForm();// 推荐朋友界面
			}
			// The parent is set on every visit, so "return" on that form comes back here.
			smsForm.setParent(this);// 设置父屏幕
			MIDletQuadalor.showPage(smsForm);
		}
	}

	public final void run() {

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
}
