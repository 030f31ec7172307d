/*
 * Collects a prepaid card number, password and a free-text amount, then submits them as a "charge"
 * request with goodstype "2" from a background thread. The request matches the new-user charge
 * screen field for field; only the titles and promotion text differ. onMessage validates the three
 * inputs, sets pendingAction to "dopay" and starts a thread on this object. run sends the table,
 * shows an alert for the returned code and resets pendingAction. payType has to be set through
 * setPayType before submitting, because a null value makes Hashtable.put throw.
 */
package quadalor;

import java.util.Hashtable;
import unnamed.FrameWidget;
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

public final class OldUserChargeScreen extends ItemListScreen implements Runnable {
    private InputField cardNumber;
    private InputField cardPassword;
    private InputField amount;
    String payType;

    public OldUserChargeScreen() {
        super("账户充值[老用户优惠]");
        this.loading = false;
        TextLabel e1 = new TextLabel("充值[老用户优惠]");
        e1.setX(12);
        e1.setColor(0x4c7797);
        this.addItem(e1);
        // The password field is configured first because the number field reuses its computed
        // label width and the amount field uses half of it.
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
        this.amount = new InputField("充值卡金额：", "", 5);
        this.amount.setX(12);
        // Half of the shared label width is cut from the amount field's width and the rest becomes
        // its label width. With a label width of 150, the field shrinks by 75 and its label width
        // is 75.
        this.amount.setWidth((Screen.getScreenWidth() - (this.amount.getX() << 1) - this.cardPassword.getLabelWidth() / 2));
        this.amount.setLabelWidth(this.cardPassword.getLabelWidth() - this.cardPassword.getLabelWidth() / 2);
        this.addItem(this.amount);
        // The image is placed 10 pixels under the amount field.
        ImageWidget d1 = new ImageWidget(Resources.loadImage("ico_22"));
        d1.setX((Screen.getScreenWidth() - d1.getWidth()) / 2);
        d1.setY(this.amount.getBottom() + 10);
        this.addItem(d1);
        TextLabel e2 = new TextLabel("老用户优惠提醒：\n充值100元赠送10元,充值50元赠送2元！");
        e2.setX(8);
        e2.setColor(0x4c7797);
        // Leaves an 8-pixel margin on both sides, and the line limit wraps the promotion text
        // within it.
        e2.setMaxWidth(Screen.getScreenWidth() - (e2.getX() << 1));
        e2.enableLineLimit(true);
        this.addItem(e2);
        FrameWidget f1 = new FrameWidget();
        f1.setHeight(4);
        this.addItem(f1);
        IconButton j1 = new IconButton("确定充值", "dopay");
        j1.setX((Screen.getScreenWidth() - j1.getWidth()) / 2);
        this.addItem(j1);
        this.setMenuText("确定");
        this.setOkText("返回");
    }

    /**
     * The pay type is stored as text, which is the form the request table needs.
     */
    public final void setPayType(int payType) {
        this.payType = String.valueOf(payType);
    }

    public final void onMessage(String s) {
        if (s.equals("return")) {
            MIDletQuadalor.showPage(this.getParent());
            return;
        }
        if (s.equals("options") || s.equals("dopay")) {
            if (this.cardNumber.getValue().length() <= 0) {
                Alerts.show("充值卡序列号不能为空，请输入正确的充值卡序列号！");
                return;
            }
            // Only emptiness is checked here. A badly formatted password is reported later by the
            // server as code -7.
            if (this.cardPassword.getValue().length() <= 0) {
                Alerts.show("充值卡密码不能为空，请输入正确的充值卡密码！");
                return;
            }
            // An amount that is not a number is not caught here. The server answers it with -5,
            // which shows the amount error alert.
            if (this.amount.getValue().equals("")) {
                Alerts.show("充值卡面额不能为空，请核对后输入正确的充值卡面额！");
                return;
            }
            Alerts.show("正在发送请求，请稍后...");
            // pendingAction is assigned before the thread starts so that run acts on it.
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
        // The tapped row becomes the selected index and then takes the fire-key path.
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
            hashtable.put("goodstype", "2");
            hashtable.put("pv", "java");
            hashtable.put("v", AppConfig.version);
            // The amount string goes out exactly as typed.
            hashtable.put("money", this.amount.getValue());
            hashtable.put("cardno", this.cardNumber.getValue());
            hashtable.put("cardpwd", this.cardPassword.getValue());
            // request signature over the account id and a shared key
            hashtable.put("sign", Digest.hash(Http.kcId + "SIGN_KEY_PLACEHOLDER"));
            // An interruption leaves s null, and that null goes on to result-code parsing.
            try {
                s = Http.request(hashtable, "charge");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            s2 = Http.getResultCode(s);
            Http.getField(s, "orderid");
            // A "0" code clears all three inputs. Other codes show the matching error alert or the
            // generic failure text.
            if (s2.equals("0")) {
                Alerts.show("提交成功，请在2分钟以后查询余额！");
                this.cardNumber.setValue("");
                this.cardPassword.setValue("");
                this.amount.setValue("");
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
        // Reset on every pass so that a stale action is not repeated by a later thread.
        this.pendingAction = null;
    }
}
