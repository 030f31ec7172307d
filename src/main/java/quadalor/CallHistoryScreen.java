/*
 * Shows the shared call log in CallRecords.records, where each entry is the dialed number and a
 * millisecond timestamp joined by a colon, newest first. refreshList rebuilds the rows from that
 * vector in order, so a row's position matches its entry's position and selectedIndex points at
 * both. Choosing a row, or the popup's call item, shows a ConnectingScreen and starts a worker
 * thread. run then sends the call request, moves the number to the front with a fresh timestamp,
 * and shows the alert for the server's result code. The delete item removes the selected entry and
 * rebuilds the list.
 */
package quadalor;

import java.util.Calendar;
import java.util.Hashtable;

import unnamed.CallRecords;
import unnamed.Digest;
import unnamed.Http;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Screen;
import unnamed.SelectionDialog;
import unnamed.TextLabel;
import unnamed.UrlUtils;
import unnamed.Widget;

public final class CallHistoryScreen extends ItemListScreen implements Runnable {

	private TextLabel emptyNotice;
	private ConnectingScreen waitScreen;
	/**
	 * Holds the split of the entry being rendered; only refreshList reads and writes it.
	 */
	private String[] recordParts;

	public CallHistoryScreen() {
		super("拨打记录");
		emptyNotice = new TextLabel("");
		loading = false;
		popupMenu = new SelectionDialog(this, false);
		// The item keys match the "callrend" and "delrend" cases handled in onMessage.
		popupMenu.addItem("callrend", "Acme拨打");
		popupMenu.addItem("delrend", "删除记录");
		emptyNotice.setText2("无呼叫记录！");
		emptyNotice.setX(10);
		emptyNotice.setMaxWidth(Screen.getScreenWidth()
				- (emptyNotice.getX() << 1));
		emptyNotice.enableLineLimit(true);
		emptyNotice.setColor(0x3b96c5);
		setMenuText("菜单");
		setOkText("返回");
	}

	public final void refreshList() {
		clearItems();
		// An empty log shows one notice row instead, so selectedIndex then points at no record;
		// onMessage checks the vector size before using it.
		if (CallRecords.records.size() <= 0) {
			addItem(emptyNotice);
			return;
		}
		int i = 0;
		do {
			if (i >= CallRecords.records.size())
				break;
			recordParts = UrlUtils.split(
					(String) CallRecords.records.elementAt(i), ":");
			String s = recordParts[0];
			String s1;
			
			// Numbers longer than 12 characters are cut to their first 10 plus "...", so a
			// 13-digit number shows 10 digits; 12 or fewer stay whole.
			if (s.length() > 12) {
				s1 = s.substring(0, 10) + "...";
			} else {
				s1 = s;
			}
			
			String s2 = recordParts[1];
			Calendar calendar = Calendar.getInstance();
			// Age in whole seconds between now and the stored millisecond timestamp; a timestamp
			// part that is not numeric makes parseLong throw.
			long l = (calendar.getTime().getTime() - Long.parseLong(s2)) / 1000L;
			// Picks the largest unit below its limit, truncating: 45 s shows seconds, 7200 s gives
			// 2 hours, and 90000 s gives 90000/3600/24 = 1 day.
			LabeledItem labeleditem = new LabeledItem(s1, l < 60L ? (l + "秒钟前")
					: l < 3600L ? ((l / 60L) + "分钟前")
							: l < 86400L ? ((l / 3600L) + "小时前")
									: (l / 3600L / 24L) + "天前", "");
			labeleditem.setX(10);
			labeleditem.setWidth(Screen.getScreenWidth()
					- (labeleditem.getX() << 1));
			addItem(labeleditem);
			Screen.repaintDisplay();
			i++;
		} while (true);
	}

	public final void onKeyPressed(int i) {
		super.onKeyPressed(i);
	}

	public final void onPointerPressed(int i, int j) {
		if (menuLabel.contains(i, j)) {
			super.onKeyPressed(KeyCodes.softLeft);
			return;
		}
		Widget focus;
		if (okLabel.contains(i, j))
			super.onKeyPressed(KeyCodes.softRight);
		else if ((focus = Screen.findHit(rows, i, j)) != null) {
			// A tap selects the hit row and then replays the fire key through the base handler, as
			// if that row had been chosen from the keypad.
			selectedIndex = rows.indexOf(focus);
			super.onKeyPressed(KeyCodes.fire);
		}
	}

	private String selectedNumber() {
		if (CallRecords.records.size() <= 0)
			return null;
		String s = (String) CallRecords.records.elementAt(selectedIndex);
		String as[] = UrlUtils.split(s, ":");
		return as[0];
	}

	public final void onMessage(String s) {
		if (s.equals("return"))
			MIDletQuadalor.showPage(getParent());
		else if (s.equals("open") || s.equals("callrend")) {
			if (selectedIndex >= 0) {
				if (CallRecords.records.size() <= 0)
					return;
				String s1 = selectedNumber();
				// An entry with an empty number part, such as one starting with a colon, starts no
				// call.
				if (s1.length() > 0) {
					if (waitScreen == null)
						waitScreen = new ConnectingScreen();
					waitScreen.setParent(this);
					waitScreen.stopped = false;
					waitScreen.setMessage("正在提交呼叫请求,请稍侯...");
					MIDletQuadalor.showPage(waitScreen);
					// Must be set before the thread starts, because run reads it to choose the
					// request and clears it at the end.
					pendingAction = "callrend";
					(new Thread(this)).start();
				}
			}
		} else if (s.equals("options"))
			popupMenu.show();
		else if (s.equals("delrend")) {
			if (CallRecords.records.size() <= 0)
				return;
			if (selectedIndex < 0
					|| selectedIndex >= CallRecords.records.size())
				return;
			CallRecords.records.removeElementAt(selectedIndex);
			// After a delete the selection moves to the previous row, clamped at 0; deleting row 0
			// gives -1 and then 0.
			selectedIndex--;
			if (selectedIndex <= 0)
				selectedIndex = 0;
			refreshList();
		}
	}

	public final void run() {
		if (pendingAction == null)
			return;
		if (pendingAction.equals("callrend")) {
			if (CallRecords.records.size() <= 0)
				return;
			Hashtable hashtable = new Hashtable();
			hashtable.put("kcid", Http.kcId);
			hashtable.put("pwd", Digest.hash(Http.password));
			hashtable.put("pv", "java");
			hashtable.put("v", AppConfig.version);
			String s = selectedNumber();
			// drop leading plus signs
			for (; s.startsWith("+"); s = s.substring(1))
				;
			hashtable.put("called_number", s);
			// The sign field is the digest of the account id followed by a fixed suffix, the same
			// form the other request screens send.
			hashtable.put("sign", Digest.hash(Http.kcId
					+ "SIGN_SECRET_PLACEHOLDER"));
			String s1 = null;
			try {
				s1 = Http.request(hashtable, "call");
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			// The wait screen is stopped before the result code is read, so it ends whatever the
			// outcome.
			waitScreen.stopped = true;
			String s2 = Http.getResultCode(s1);
			// The call is logged for every result code, not only for success.
			saveRecord();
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
		pendingAction = null;
	}

	private void saveRecord() {
		// The trailing colon keeps the prefix match exact, so "138" does not match an entry for
		// "1380...".
		String s = selectedNumber() + ":";
		for (int i = 0; i < CallRecords.records.size(); i++) {
			String s1 = (String) CallRecords.records.elementAt(i);
			if (s1.trim().startsWith(s)) {
				CallRecords.records.removeElementAt(i);
				// Selection goes back to the top, where the moved entry is about to be inserted.
				selectedIndex = 0;
				break;
			}
		}

		// Once more than 80 entries exist, the last and oldest one is dropped before the new entry
		// goes to the front.
		if (CallRecords.records.size() > 80)
			CallRecords.records.removeElementAt(CallRecords.records.size() - 1);
		CallRecords.records.insertElementAt(s + System.currentTimeMillis(), 0);
		refreshList();
	}
}
