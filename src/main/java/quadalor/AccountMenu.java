/*
 * Shows the account-service menu and routes each choice to openPage, whether it comes from the
 * fire key, an accepted tap or the "options"/"open" message. openPage creates the matching screen
 * on first use, makes this menu its parent and shows it through MIDletQuadalor.showPage. Created
 * screens stay in fields and are reused, so openPage resets each one before showing it. The
 * balance and phone-binding pages share one LoginScreen, which is re-parented to whichever page it
 * guards. The "return" message goes back to this screen's own parent.
 */
package quadalor;

import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.OptionList;
import unnamed.Http;
import unnamed.Resources;

public final class AccountMenu extends ItemListScreen implements Runnable {

    /**
     * The option list's selected index is the only input openPage uses to decide which page to
     * open.
     */
    private OptionList menu;
    private BalanceForm balanceForm;
    private ChangeMobileScreen bindForm;
    private LoginScreen verifyForm;
    private PasswordRecoveryForm passwordForm;
    private AccountSettingsScreen accountForm;
    private InfoScreen feeForm;

    public AccountMenu() {
        super("帐户服务");
        loading = false;
        menu = new OptionList("", 0, 0);
        menu.setAlign(0);
        menu.setSpacing(15);
        menu.setWidth(getScreenWidth());
        menu.setHeight(200);

        // openPage is driven by getSelectedIndex, so the order of these addItem calls fixes which
        // case each entry opens. Moving an entry means moving its case as well.
        menu.addItem("查询余额", Resources.loadImage("l_9"), "", 0);
        menu.addItem("设置KC帐号", Resources.loadImage("l_8"), "", 1);
        menu.addItem("绑定手机号", Resources.loadImage("l_7"), "设置手机接听号码，随时随地方便打电话", 2);
        menu.addItem("取回密码", Resources.loadImage("l_6"), "", 3);
        menu.addItem("资费说明", Resources.loadImage("l_1"), "", 4);
        addItem(menu);
        setMenuText("确定");
        setOkText("返回");
    }

    /**
     * Fire opens the highlighted entry. Every other key is first offered to the option list for
     * navigation and then passed to the base screen's handler.
     */
    public void onKeyPressed(int keyCode) {
        if (keyCode == KeyCodes.fire) {
            openPage(menu.getSelectedIndex());
        } else {
            menu.handleNavigation(keyCode);
            super.onKeyPressed(keyCode);
        }
    }

    /**
     * Taps on the two soft-key labels become the matching key codes. A tap on the list that
     * handlePointerSelect accepts is replayed as fire, so pointer input follows the same path as
     * keys.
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
     * Indices outside 0 to 4 fall to default and open nothing.
     */
    private void openPage(int selected) {
        switch (selected) {
            default:
                break;
            case 0: // 帐号余额
                System.gc();
                if (balanceForm == null) {
                    balanceForm = new BalanceForm();
                }
                balanceForm.setParent(this);
                // Setting loading with placeholder labels prepares the reused balance screen for a
                // fresh query in its run method. The stored mobile and KC id show at once, while
                // balance and validity wait for the reply.
                balanceForm.loading = true;
                balanceForm.setMenuText("");
                balanceForm.setOkText("取消");

                balanceForm.phoneLabel.setText2("手机号：" + Http.mobile);
                balanceForm.kcLabel.setText2("我的KC号：" + Http.kcId);
                balanceForm.balanceLabel.setText2("可用余额：连接中..");
                balanceForm.validLabel.setText2("可用期限：连接中..");
                balanceForm.setLoadingText("正在提取余额信息,请稍候...");
                balanceForm.toastTimer = -1;

                // When Http.isLoginRequired() is true, the login screen is shown first with the target
                // form as its parent. Otherwise the target form opens directly.
                if (Http.isLoginRequired()) {
                    if (verifyForm == null) {
                        verifyForm = new LoginScreen();
                    }
                    verifyForm.setParent(balanceForm);
                    MIDletQuadalor.showPage(verifyForm);
                } else {
                    MIDletQuadalor.showPage(balanceForm);
                }
                break;
            case 1: // 设置存储帐号
                if (accountForm == null) {
                    accountForm = new AccountSettingsScreen();
                }
                accountForm.setParent(this);
                // onExit is called on every visit, not only after creation, because the same
                // settings screen instance is shown again each time.
                accountForm.onExit();
                MIDletQuadalor.showPage(accountForm);
                break;
            case 2: // 绑定手机
                System.gc();
                if (bindForm == null) {
                    bindForm = new ChangeMobileScreen();
                }
                bindForm.setParent(this);
                // The binding form is reused, so its original-number text is rewritten from
                // Http.mobile each time to reflect the current value.
                bindForm.loading = false;

                bindForm.originalNumberText.setText2("原手机号：" + Http.mobile);
                if (Http.isLoginRequired()) {
                    if (verifyForm == null) {
                        verifyForm = new LoginScreen();
                    }
                    verifyForm.setParent(bindForm);
                    MIDletQuadalor.showPage(verifyForm);
                } else {
                    MIDletQuadalor.showPage(bindForm);
                }
                break;
            case 3: // 取回密码
                System.gc();
                if (passwordForm == null) {
                    passwordForm = new PasswordRecoveryForm();
                }
                passwordForm.setParent(this);
                MIDletQuadalor.showPage(passwordForm);
                break;
            case 4: // 资费说明
                if (feeForm == null) {
                    feeForm = new InfoScreen("资费说明", 4);
                }
                feeForm.setParent(this);
                MIDletQuadalor.showPage(feeForm);
                break;
        }
    }

    /**
     * Empty: this menu does no background work even though it implements Runnable.
     */
    public void run() {
    }

    /**
     * "options" and "open" both open the highlighted entry. "return" clears loading and shows the
     * parent. Any other message is ignored.
     */
    public void onMessage(String msg) {
        if (msg.equals("options") || msg.equals("open")) {
            openPage(menu.getSelectedIndex());
        } else if (msg.equals("return")) {
            loading = false;
            MIDletQuadalor.showPage(getParent());
        }
    }
}
