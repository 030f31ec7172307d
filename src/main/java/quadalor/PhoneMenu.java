/*
 * Network-phone menu with three entries: dialing, call history and network settings. The fire key,
 * accepted taps and the "options"/"open" messages all lead to openPage. openPage creates the
 * chosen screen on first use, makes this menu its parent, refreshes it where needed and shows it
 * through MIDletQuadalor.showPage. "return" shows this menu's parent.
 */
package quadalor;

import unnamed.Http;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.OptionList;
import unnamed.Resources;

public final class PhoneMenu extends ItemListScreen implements Runnable {

    private OptionList menu;
    private DialScreen dialForm;
    private CallHistoryScreen recordForm;
    private NetworkSettingsForm networkForm;
    private LoginScreen verifyForm;

    public PhoneMenu() {
        super("网络电话");
        loading = false;
        menu = new OptionList("", 0, 0);
        menu.setAlign(0);
        menu.setSpacing(15);
        menu.setWidth(getScreenWidth());
        menu.setHeight(200);

        // openPage switches on getSelectedIndex, so the order of these entries fixes which case
        // each one opens.
        menu.addItem("拨打电话", Resources.loadImage("l_4"), "KC电话国内长途低至6分钱/分钟", 0);
        menu.addItem("拨打记录", Resources.loadImage("l_5"), "查询已拨电话记录，记录可以操作", 1);
        menu.addItem("联网设置", Resources.loadImage("l_8"), "两种联网方式，保障您KC软件使用", 2);
        addItem(menu);
        setMenuText("确定");
        setOkText("返回");
    }

    /**
     * Fire opens the highlighted entry. Other keys go to the list's navigation and then to the
     * base screen's handler.
     */
    public void onKeyPressed(int keyCode) {
        if (keyCode == KeyCodes.fire) {
            openPage(menu.getSelectedIndex());
        } else {
            menu.handleNavigation(keyCode);
            super.onKeyPressed(keyCode);
        }
    }

    private void openPage(int selected) {
        // Indices other than 0 to 2 match no case and do nothing.
        switch (selected) {
            case 0:
                if (dialForm == null) {
                    dialForm = new DialScreen();
                }
                dialForm.setParent(this);
                // While Http.isLoginRequired() is true, dialing passes through the login screen, which
                // has the dial screen as its parent.
                if (Http.isLoginRequired()) {
                    if (verifyForm == null) {
                        verifyForm = new LoginScreen();
                    }
                    verifyForm.setParent(dialForm);
                    MIDletQuadalor.showPage(verifyForm);
                } else {
                    MIDletQuadalor.showPage(dialForm);
                }
                break;
            case 1:
                if (recordForm == null) {
                    recordForm = new CallHistoryScreen();
                }
                recordForm.setParent(this);
                // The history screen is reused, so refreshList runs on every visit rather than
                // only when the screen is created.
                recordForm.refreshList();
                MIDletQuadalor.showPage(recordForm);
                break;
            case 2:
                if (networkForm == null) {
                    networkForm = new NetworkSettingsForm();
                }
                networkForm.setParent(this);
                // The settings screen's selection is synced with the network on each visit, not
                // just when it is first created.
                networkForm.syncSelectionWithNetwork();
                MIDletQuadalor.showPage(networkForm);
                break;
        }
    }

    /**
     * Empty: this menu does no background work.
     */
    public void run() {
    }

    /**
     * Soft-label taps become soft-key codes, and a tap the list accepts is replayed as fire.
     */
    public void onPointerPressed(int x, int y) {
        if (menuLabel.contains(x, y)) {
            onKeyPressed(KeyCodes.softLeft);
        } else if (okLabel.contains(x, y)) {
            onKeyPressed(KeyCodes.softRight);
        } else if (menu.contains(x, y)) {
            if (menu.handlePointerSelect(x, y)) {
                onKeyPressed(KeyCodes.fire);
            }
        }
    }

    /**
     * Unlike AccountMenu, "return" here shows the parent without touching loading.
     */
    public void onMessage(String msg) {
        if (msg.equals("options") || msg.equals("open")) {
            openPage(menu.getSelectedIndex());
        } else if (msg.equals("return")) {
            MIDletQuadalor.showPage(getParent());
        }
    }

}
