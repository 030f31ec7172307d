/*
 * Account registration screen: a phone-number field, a register button, an icon and a hint label.
 * A fetch mode looks up the device's phone number over HTTP and fills the field. Register either
 * uses that fetched number to create an account and save the returned credentials, or sends the
 * typed number so the password arrives by SMS. Keys and touches drive selection and input, and the
 * network work runs on a separate thread chosen through the loading flag and pendingAction. A
 * popup reports every outcome.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.ActionItem;
import unnamed.Http;
import unnamed.IconButton;
import unnamed.ImageWidget;
import unnamed.InfoPopup;
import unnamed.InputField;
import unnamed.InputScreen;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.NetworkMode;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.Digest;
import unnamed.TextLabel;
import unnamed.Widget;

public final class RegisterScreen extends ItemListScreen implements Runnable {
	private InputField phoneField;
	private TextLabel infoLabel;
	/**
	 * Number returned by the last lookup, or empty; run compares it with the field to choose
	 * between the two registration requests.
	 */
	private String phoneNumber = "";

	private InfoPopup notifier;

	public RegisterScreen() {
		super("注册账户");
		// Cleared here; only fetchPhoneNumber switches the screen into lookup mode, which run then
		// serves.
		this.loading = false;
		notifier = new InfoPopup(this, false);

		// 手机
		{
			InputField inputField;
			inputField = new InputField("请输入您的手机号：", "", 3);
			inputField.setX(40);
			inputField.setWidth(getScreenWidth() - (inputField.getX() << 1));
			inputField.setY(80);
			this.addItem(inputField);
			this.phoneField = inputField;
		}

		// 注册按钮
		IconButton button1;
		{
			button1 = new IconButton("立即注册", "reg");
			button1.setX((getScreenWidth() - button1.getWidth()) / 2);
			button1.setY(phoneField.getBottom() + getScreenHeight() / 15);
			this.addItem(button1);
		}

		// 图标
		ImageWidget iw;
		{
			iw = new ImageWidget(Resources.loadImage("ico_22"));
			iw.setX((getScreenWidth() - iw.getWidth()) / 2);
			iw.setY(button1.getBottom() + 20);
			this.addItem(iw);
		}

		// 提示
		{
			TextLabel tipsLabel;
			tipsLabel = new TextLabel("QX手机电话最低6分钱/分钟\n"
					+ " 注册最高免费体验60分钟！");
			tipsLabel.setX(8);
			tipsLabel.setY(iw.getBottom() + 10);
			tipsLabel.setColor(0x4C7797);
			tipsLabel.setMaxWidth(getScreenWidth() - (tipsLabel.getX() << 1));
			tipsLabel.enableLineLimit(true);
			this.addItem(tipsLabel);
			// Kept so run can replace the tip with guidance after a number lookup.
			infoLabel = tipsLabel;
		}

		setMenuText("");
		setOkText("返回");
	}

	/**
	 * Only prepares the UI and sets loading; the lookup itself happens in run while loading is
	 * true.
	 */
	public final void fetchPhoneNumber() {
		phoneNumber = "";
		phoneField.setValue(phoneNumber);

		setLoadingText("正在提取手机号码,请稍候...");
		setMenuText("");
		setOkText("返回");
		loading = true;
		toastTimer = -1;
	}

	public final void onKeyPressed(int k) {
		if (k == KeyCodes.softRight) {
			// While loading, the right soft key aborts waiting: it restores the menu label and
			// drops any pending action instead of leaving the screen.
			if (this.loading) {
				this.pendingAction = null;
				setMenuText("确定");
				this.loading = false;
			} else {
				onMessage("return");
			}
		}

		// Any other key is ignored until loading ends.
		if (this.loading) {
			return;
		}

		if (k == KeyCodes.softLeft) {
			onMessage("reg");
		} else if (k == KeyCodes.fire) {
			InputField selectedField;
			selectedField = (InputField) this.rows.elementAt(this.selectedIndex);
			if (selectedField instanceof IconButton) {
				onMessage(selectedField.getLabel());
			} else if (selectedField instanceof ActionItem) {
				onMessage(selectedField.getLabel());
			} else {
				String title = selectedField.getLabelText();
				String text = selectedField.getValue();
				// Non-button rows open a text editor that reports back with "auto-input", which
				// onMessage copies into the same selected row.
				this.inputBox = new InputScreen("auto-input", title, text,
						selectedField.inputType);
				MIDletQuadalor.showDisplayable(this.inputBox);
			}
		} else if (k == KeyCodes.down) {
			// Down stops at the last row rather than wrapping.
			if (selectedIndex == rows.size() - 1) {
				return;
			}

			this.selectedIndex = (selectedIndex + 1) % rows.size();
			this.syncSelection();
			repaintDisplay();
		} else if (k == KeyCodes.up) {
			if (selectedIndex == 0) {
				return;
			}

			selectedIndex = selectedIndex - 1;
			if (selectedIndex < 0) {
				selectedIndex = selectedIndex + rows.size();
			}
			this.syncSelection();
			repaintDisplay();
		} else if (k == KeyCodes.STAR || k == KeyCodes.POUND) {
			// star and pound are ignored here
		} else {
			// Maps a key code to a digit; e.g. '7' (55) minus '0' (48) is 7. Any digit 0-9
			// activates the selected row.
			int index = k - '0';
			if (index < 0 || index >= 10) {
				return;
			}

			// a digit key acts like the fire key
			onKeyPressed(KeyCodes.fire);
		}
	}

	/**
	 * The OK label is checked before the loading test so a touch can still cancel a lookup.
	 */
	public final void onPointerPressed(int x, int y) {
		if (this.okLabel.contains(x, y)) {
			onKeyPressed(KeyCodes.softRight);
		}

		if (this.loading) {
			return;
		}

		if (this.menuLabel.contains(x, y)) {
			onKeyPressed(KeyCodes.softLeft);
		} else {
			// A touched row becomes the selection and is activated as if fire were pressed.
			Widget hit = Screen.findHit(this.rows, x, y);
			if (hit != null) {
				selectedIndex = this.rows.indexOf(hit);
				onKeyPressed(KeyCodes.fire);
			}
		}
	}

	public final void onMessage(String m) {
		if (m.equals("auto-input")) {
			InputField item = (InputField) this.rows.elementAt(selectedIndex);
			item.setValue(inputBox.getString());
		} else if (m.equals("return")) {
			loading = false;
			getParent().onExit();
			MIDletQuadalor.showPage(this.getParent());
		} else if (m.equals("reg")) {
			// An empty field is rejected here, so the worker thread never runs with an empty field
			// value.
			if (this.phoneField.getValue().equals("")) {
				notifier.showMessage("手机号不能为空，请输入正确的手机号码！");
				return;
			}
			notifier.showMessage("正在注册，请稍后...");

			this.pendingAction = m;
			new Thread(this).start();
		}
	}

	public final void run() {
		// Lookup branch: any failure, a null reply or an invalid number leaves the field empty for
		// manual entry.
		if (this.loading) {
			phoneNumber = "";
			this.phoneField.setValue(phoneNumber);

			try {
				phoneNumber = unnamed.Http
						.get("http://203.0.113.181/getphone.aspx?xm=8801");
			} catch (InterruptedException e) {
				e.printStackTrace();
				phoneNumber = "";
			}
			if (phoneNumber == null) {
				phoneNumber = "";
			}

			// 判断手机号码是否合法
			if (Resources.isValidPhone(phoneNumber) == false) {
				phoneNumber = "";
			}

			this.phoneField.setValue(phoneNumber);

			// Clearing pendingAction makes run return right after the lookup.
			this.pendingAction = null;
			setMenuText("确定");
			loading = false;

			if (phoneNumber == "") {
				infoLabel.setText2("   请输入您的真实手机号码注册新的QX帐号!");
			} else {
				infoLabel.setText2("   请检查您的手机号码是否正确,修改正确后确定提交!");
			}
		}

		if (pendingAction == null) {
			return;
		}

		if (pendingAction.equals("reg")) {
			// Uses the account-creating "reg" request only when the field still holds the
			// looked-up number; a typed or edited number goes through "register" instead.
			if (phoneNumber.trim().equals(phoneField.getValue().trim())) {
				table.put("pv", "java");
				table.put("v", AppConfig.version);
				table.put("phone", phoneNumber);

				// The signature covers a fresh serial plus the phone, so each request carries a
				// distinct signed pair.
				String sn = Digest.newSerial();
				table.put("sn", sn);

				table.put("invite", AppConfig.invite);

				String sign = Digest.hash(sn + phoneNumber
						+ "SIGN_SALT_PLACEHOLDER");
				table.put("sign", sign);

				// 注册新帐号
				String page = null;
				try {
					page = Http.request(table, "reg");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Up to four attempts are made: the plain request, then after a mode reset, after
				// a mode switch, and after another reset.
				if (page == null) {
					NetworkMode.resetMode();
					try {
						page = Http.request(table, "reg");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (page == null) {
					NetworkMode.switchMode();
					try {
						page = Http.request(table, "reg");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (page == null) {
					NetworkMode.resetMode();
					try {
						page = Http.request(table, "reg");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Result codes map to popup texts; 0 is success and any code not listed gets a
				// generic retry message.
				String code = Http.getResultCode(page);
				if (code.equals("0")) {
					// Credentials from the reply go into Http's shared fields and are also stored
					// under the user record, in the order id, password, mobile.
					Http.mobile = phoneNumber;
					Http.kcId = Http.getField(page, "kcid");
					Http.password = Http.getField(page, "pwd");

					phoneField.setValue(Http.mobile);
					this.pendingAction = null;
					// 保存帐号和密码
					String[] record = { Http.kcId, Http.password,
							Http.mobile };
					Resources.saveRecord("RMS_QUADALOR_USER", record);

					notifier.showMessage("注册成功,请记住您的QX号和密码！\n" + "您的QX号是"
							+ Http.kcId + "\n" + "您的密码是"
							+ Http.password);
					// The popup takes the parent as its parent, and the parent's onExit is called,
					// because registration is complete.
					notifier.setParent(getParent());
					getParent().onExit();
				} else if (code.equals("2")
						|| code.equals("-14")) {
					// 判断是否已注册帐号
					notifier.showMessage("短时间内请不要重复注册！");
				} else if (code.equals("-3")) {
					notifier.showMessage("注册失败，手机号有误，请核对后输入正确的手机号码！");
				} else if (code.equals("-12")) {
					notifier.showMessage("注册失败，你今天注册请求次数过多，请明天在试！");
				} else if (code.equals("-6")
						|| code.equals("-10")) {
					notifier.showMessage("注册失败，移动网络连接失败！");
				} else if (code.equals("-13")) {
					notifier.showMessage("账号服务器繁忙 请稍后在试！");
				} else if (code.equals("-100")
						|| code.equals("-101")) {
					notifier.showMessage("无法连接网络！");
				} else {
					notifier.showMessage("提交请求失败，请稍后再试！");
				}
			} else {
				Hashtable table = new Hashtable();

				table.put("phone", phoneField.getValue());
				table.put("pv", "java");
				table.put("v", AppConfig.version);
				table.put("invite", AppConfig.invite);

				// This request is signed over the phone number alone, with no serial.
				String sign = Digest.hash(phoneField.getValue()
						+ "SIGN_SALT_PLACEHOLDER");
				table.put("sign", sign);

				String page = null;
				try {
					page = Http.request(table, "register");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (page == null) {
					NetworkMode.resetMode();
					try {
						page = Http.request(table, "register");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (page == null) {
					NetworkMode.switchMode();
					try {
						page = Http.request(table, "register");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (page == null) {
					NetworkMode.resetMode();
					try {
						page = Http.request(table, "register");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				String code = Http.getResultCode(page);
				if (code.equals("0")) {
					// Success here means the server sends the password by SMS; no credentials are
					// stored locally.
					notifier.showMessage("注册成功！系统已将登陆密码短信发送到您的手机，请注意查收！");
					notifier.setParent(getParent());
					getParent().onExit();
				} else if (code.equals("2")
						|| code.equals("-14")) {
					// 判断是否已注册帐号
					notifier.showMessage("您的手机已注册，不能重复注册！系统已将登陆密码短信再次发送到您的手机，请注意查收！");
				} else if (code.equals("-3")) {
					notifier.showMessage("注册失败，手机号有误，请核对后输入正确的手机号码！");
				} else if (code.equals("-12")) {
					notifier.showMessage("注册失败，你今天注册请求次数过多，请明天在试！");
				} else if (code.equals("-6")
						|| code.equals("-10")) {
					notifier.showMessage("注册失败，移动网络连接失败！");
				} else if (code.equals("-13")) {
					notifier.showMessage("账号服务器繁忙 请稍后在试！");
				} else if (code.equals("-100")
						|| code.equals("-101")) {
					notifier.showMessage("无法连接网络！");
				} else {
					notifier.showMessage("提交请求失败，请稍后再试！");
				}
			}
		}

		// Cleared on every path through the register branch so a later run does nothing until a
		// new request is queued.
		pendingAction = null;
	}
}
