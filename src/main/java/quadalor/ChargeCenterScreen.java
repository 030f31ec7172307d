/*
 * Shows a four-entry charge menu and opens the screen that matches the chosen entry. Entries 0 and
 * 1 share one RechargeCenter and differ only in the pay type set on it, entry 2 opens a
 * RecommendForm, and entry 3 opens an InfoScreen. Each sub-screen is built on first use and then
 * reused. When Http.isLoginRequired() is true, a shared LoginScreen is shown first for entries 0
 * to 2. The fire key, the "options" and "open" messages, and pointer taps on the list all reach
 * openItem with the list's selected index.
 */
package quadalor;

import unnamed.Http;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.OptionList;
import unnamed.Resources;
import unnamed.Screen;

public final class ChargeCenterScreen extends ItemListScreen implements Runnable {
    private OptionList menuList;
    private RechargeCenter cardScreen;
    private RecommendForm detailScreen;
    private InfoScreen infoScreen;
    private LoginScreen guardScreen;

    public ChargeCenterScreen() {
        super("充值中心");
        this.loading = false;
        // The list starts 15 pixels down, spans the full screen width and has a fixed height of
        // 200.
        this.menuList = new OptionList("", 0, 0);
        this.menuList.setX(0);
        this.menuList.setY(15);
        this.menuList.setWidth(Screen.getScreenWidth());
        this.menuList.setHeight(200);
        // The fourth argument runs from 0 to 3 in the same order as the cases in openItem, so
        // reordering these lines changes which screen each entry opens.
        this.menuList.addItem("神州行卡充值", Resources.loadImage("l_3"), "充100元赠送100元，充50元送10元", 0);
        this.menuList.addItem("联通卡充值", Resources.loadImage("l_2"), "充100元赠送100元，充50元送10元", 1);
        this.menuList.addItem("推荐好友赚话费", Resources.loadImage("l_0"), "推荐好友赚取KC话费，推荐越多话费越多", 2);
        this.menuList.addItem("充值说明", Resources.loadImage("l_1"), "", 3);
        this.addItem(this.menuList);
        this.setMenuText("确定");
        this.setOkText("返回");
    }

    /**
     * Fire opens the selected entry and returns before the list or the superclass sees the key.
     * Every other key goes first to the list for navigation and then to the inherited handling.
     */
    public final void onKeyPressed(int n) {
        if (n == KeyCodes.fire) {
            this.openItem(this.menuList.getSelectedIndex());
            return;
        }
        this.menuList.handleNavigation(n);
        super.onKeyPressed(n);
    }

    /**
     * Any index outside 0 to 3 matches no case, and nothing happens.
     */
    private void openItem(int n) {
        switch (n) {
            case 0: {
                // The same RechargeCenter serves both card entries, so setPayType must run on
                // every visit. Otherwise it would keep the pay type from the last choice, for
                // example 36 after the second entry when the first was wanted (29).
                if (this.cardScreen == null) {
                    this.cardScreen = new RechargeCenter();
                }
                this.cardScreen.setParent(this);
                this.cardScreen.setPayType(29);
                System.gc();
                // When login is required, the LoginScreen's parent is the target screen rather
                // than this menu, so the user is not shown the target directly.
                if (Http.isLoginRequired()) {
                    if (this.guardScreen == null) {
                        this.guardScreen = new LoginScreen();
                    }
                    this.guardScreen.setParent(this.cardScreen);
                    MIDletQuadalor.showPage(this.guardScreen);
                    return;
                }
                MIDletQuadalor.showPage(this.cardScreen);
                return;
            }
            case 1: {
                if (this.cardScreen == null) {
                    this.cardScreen = new RechargeCenter();
                }
                this.cardScreen.setParent(this);
                this.cardScreen.setPayType(36);
                System.gc();
                if (Http.isLoginRequired()) {
                    if (this.guardScreen == null) {
                        this.guardScreen = new LoginScreen();
                    }
                    this.guardScreen.setParent(this.cardScreen);
                    MIDletQuadalor.showPage(this.guardScreen);
                    return;
                }
                MIDletQuadalor.showPage(this.cardScreen);
                return;
            }
            case 2: {
                if (this.detailScreen == null) {
                    this.detailScreen = new RecommendForm();
                }
                this.detailScreen.setParent(this);
                System.gc();
                if (Http.isLoginRequired()) {
                    if (this.guardScreen == null) {
                        this.guardScreen = new LoginScreen();
                    }
                    this.guardScreen.setParent(this.detailScreen);
                    MIDletQuadalor.showPage(this.guardScreen);
                    return;
                }
                MIDletQuadalor.showPage(this.detailScreen);
                return;
            }
            case 3: {
                if (this.infoScreen == null) {
                    // Built once with id 1. Later visits only reset its parent.
                    this.infoScreen = new InfoScreen("充值说明", 1);
                }
                this.infoScreen.setParent(this);
                MIDletQuadalor.showPage(this.infoScreen);
            }
        }
    }

    public final void onMessage(String s) {
        // "options" and "open" open the selected entry and "return" goes back to the parent
        // screen. Any other message is ignored.
        if (!s.equals("options") && !s.equals("open")) {
            if (s.equals("return")) {
                MIDletQuadalor.showPage(this.getParent());
            }
            return;
        }
        this.openItem(this.menuList.getSelectedIndex());
    }

    /**
     * Taps on the soft-key labels become soft-key presses. A tap inside the list fires only when
     * handlePointerSelect accepts it, so it reuses the same path as the fire key.
     */
    public final void onPointerPressed(int n, int n2) {
        if (this.menuLabel.contains(n, n2)) {
            this.onKeyPressed(KeyCodes.softLeft);
            return;
        }
        if (this.okLabel.contains(n, n2)) {
            this.onKeyPressed(KeyCodes.softRight);
            return;
        }
        if (this.menuList.contains(n, n2) && this.menuList.handlePointerSelect(n, n2)) {
            this.onKeyPressed(KeyCodes.fire);
        }
    }

    public final void run() {
    }
}
