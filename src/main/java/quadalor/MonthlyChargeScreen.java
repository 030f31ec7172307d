/*
 * Collects a prepaid card number, a card password and a monthly package, then sends them as a
 * "charge" request with goodstype "1" on a background thread. onMessage checks that the card
 * number and password are not empty, shows a waiting alert, sets pendingAction to "dopay" and
 * starts a thread on this object. run builds the parameter table from the fields and the stored
 * payType, sends it, turns the result code into an alert and clears pendingAction. setPayType must
 * be called before any submit, because Hashtable.put rejects a null value. The "doad" message
 * opens a package info screen instead.
 */
package quadalor;

import java.util.Hashtable;
import unnamed.Digest;
import unnamed.Http;
import unnamed.ImageWidget;
import unnamed.InputField;
import unnamed.IconButton;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class MonthlyChargeScreen extends ItemListScreen implements Runnable {
    private InfoScreen infoScreen;
    private InputField cardNumber;
    private InputField cardPassword;
    private InputField packagePicker;
    String payType;

    public MonthlyChargeScreen() {
        super("账户充值");
        this.loading = false;
        TextLabel e1 = new TextLabel("充值[新用户优惠]");
        e1.setX(12);
        e1.setColor(0x4c7797);
        this.addItem(e1);
        // The password field is set up first because the label width derived from it is copied to
        // the number and package fields, which keeps the three inputs aligned. On a 240-pixel
        // screen each field is 240 - 24 = 216 wide.
        this.cardPassword = new InputField("充值卡密码：", "", 5);
        this.cardPassword.setX(12);
        this.cardPassword.setWidth((Screen.getScreenWidth() - (this.cardPassword.getX() << 1)));
        this.cardPassword.setLabelWidth(this.cardPassword.getWidth() - this.cardPassword.getLabelTextWidth());
        this.cardNumber = new InputField("充值卡号：", "", 5);
        this.cardNumber.setX(12);
        this.cardNumber.setWidth((Screen.getScreenWidth() - (this.cardNumber.getX() << 1)));
        this.cardNumber.setLabelWidth(this.cardPassword.getLabelWidth());

        this.addItem(this.cardNumber);
        this.addItem(this.cardPassword);
        // Starts on the first entry. run maps selected indexes 0, 1 and 2 to money values of 50,
        // 100 and 300.
        this.packagePicker = new InputField("充值卡包月：", "50元包月", 5);
        this.packagePicker.setX(12);
        this.packagePicker.setWidth((Screen.getScreenWidth() - (this.packagePicker.getX() << 1)));
        this.packagePicker.setLabelWidth(this.cardPassword.getLabelWidth());
        this.packagePicker.addEntry("50元包月");
        this.packagePicker.addEntry("100元包月");
        this.packagePicker.addEntry("300元包月");
        this.addItem(this.packagePicker);
        IconButton j1 = new IconButton("确定充值", "dopay");
        j1.setX((Screen.getScreenWidth() - j1.getWidth()) / 2);
        this.addItem(j1);
        // The image sits 10 pixels below the package picker's bottom edge.
        ImageWidget d1 = new ImageWidget(Resources.loadImage("ico_22"));
        d1.setX((Screen.getScreenWidth() - d1.getWidth()) / 2);
        d1.setY(this.packagePicker.getBottom() + 10);
        this.addItem(d1);
        IconButton j2 = new IconButton("包月介绍", "doad");
        j2.setX((Screen.getScreenWidth() - j2.getWidth()) / 2);
        this.addItem(j2);
        this.setMenuText("确定");
        this.setOkText("返回");
    }

    /**
     * The pay type is stored as a string because every request parameter is placed into the table
     * as a string.
     */
    public final void setPayType(int payType) {
        this.payType = String.valueOf(payType);
    }

    public final void onMessage(String s) {
        if (s.equals("return")) {
            MIDletQuadalor.showPage(this.getParent());
            return;
        }
        if (s.equals("doad")) {
            // Built once with id 2 and reused on later visits.
            if (this.infoScreen == null) {
                this.infoScreen = new InfoScreen("包月充值说明", 2);
            }
            this.infoScreen.setParent(this);
            MIDletQuadalor.showPage(this.infoScreen);
            return;
        }
        if (s.equals("options") || s.equals("dopay")) {
            // Only the length is checked, so a value made of spaces still passes. Format errors
            // come back from the server as codes -6 and -7.
            if (this.cardNumber.getValue().length() <= 0) {
                Alerts.show("充值卡序列号不能为空，请输入正确的充值卡序列号！");
                return;
            }
            if (this.cardPassword.getValue().length() <= 0) {
                Alerts.show("充值卡密码不能为空，请输入正确的充值卡密码！");
                return;
            }
            Alerts.show("正在发送请求，请稍后...");
            // pendingAction is set before the thread starts, so run sees "dopay". run returns at
            // once when the value is null.
            this.pendingAction = "dopay";
            new Thread(this).start();
        }
    }

    public final void onPointerPressed(int n, int n2) {
        if (this.menuLabel.contains(n, n2)) {
            this.onKeyPressed(KeyCodes.softLeft);
            return;
        }
        if (this.okLabel.contains(n, n2)) {
            this.onKeyPressed(KeyCodes.softRight);
            return;
        }
        // The tapped row becomes the selection, and the tap is then handled as a fire key press on
        // it.
        Widget hit = Screen.findHit(this.rows, n, n2);
        if (hit != null) {
            this.selectedIndex = this.rows.indexOf(hit);
            this.onKeyPressed(KeyCodes.fire);
        }
    }

    public final void run() {
        if (this.pendingAction == null) return;
        if (this.pendingAction.equals("dopay")) {
            String s = null;
            String s2;
            Hashtable hashtable = new Hashtable();
            hashtable.put("src", "20");
            hashtable.put("kcid", Http.kcId);
            hashtable.put("paytype", this.payType);
            hashtable.put("goodstype", "1");
            hashtable.put("pv", "java");
            hashtable.put("v", AppConfig.version);
            // Any index other than 1 or 2 sends 50, including an index of -1 when nothing is
            // selected.
            if (this.packagePicker.getSelectedIndex() == 2) {
                hashtable.put("money", "300");
            } else if (this.packagePicker.getSelectedIndex() == 1) {
                hashtable.put("money", "100");
            } else {
                hashtable.put("money", "50");
            }
            hashtable.put("cardno", this.cardNumber.getValue());
            hashtable.put("cardpwd", this.cardPassword.getValue());
            // request signature over the account id and a shared key
            hashtable.put("sign", Digest.hash(Http.kcId + "SIGN_KEY_PLACEHOLDER"));
            // If the call is interrupted, s stays null and is passed on to the result-code parsing
            // unchanged.
            try {
                s = Http.request(hashtable, "charge");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            s2 = Http.getResultCode(s);
            Http.getField(s, "orderid");
            // On code "0" the number and password are cleared, so a repeat needs fresh input,
            // while the package choice is kept. Codes -5, -6 and -7 report amount, card number and
            // password errors, -100 reports no network, and any other code gets the generic
            // failure alert.
            if (s2.equals("0")) {
                Alerts.show("提交成功，请在2分钟以后查询余额！");
                this.cardNumber.setValue("");
                this.cardPassword.setValue("");
            } else if (s2.equals("-5")) {
                Alerts.show("充值金额错误！");
            } else if (s2.equals("-6")) {
                Alerts.show("充值卡号格式错误！");
            } else if (s2.equals("-7")) {
                Alerts.show("充值密码格式错误！");
            } else if (s2.equals("-100")) {
                Alerts.show("无法连接网络！");
            } else {
                Alerts.show("提交请求失败，请稍后再试！");
            }
        }
        // Reached after every action, so the next submit starts from a cleared state.
        this.pendingAction = null;
    }
}
