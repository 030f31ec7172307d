/*
 * Shows the account's mobile number, KC id, balance and validity period, with buttons for the
 * charge screen and package details. AccountMenu fills the labels with placeholders and sets
 * loading before showing this screen. run then posts a search_balance request, reads the balance,
 * valid date and package list from the reply, writes the package text into the shared
 * AppConfig.extra, refreshes the labels and clears loading. Key and tap input both end in
 * onMessage, which accepts the button actions only once loading is false.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.Digest;
import unnamed.Http;
import unnamed.IconButton;
import unnamed.ImageWidget;
import unnamed.InputField;
import unnamed.ItemListScreen;
import unnamed.JsonArray;
import unnamed.JsonParser;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class BalanceForm extends ItemListScreen implements Runnable {

    /**
     * These labels are package-visible so that AccountMenu can preset their text before the screen
     * is shown.
     */
    TextLabel phoneLabel;
    TextLabel kcLabel;
    TextLabel balanceLabel;
    TextLabel validLabel;
    /**
     * The charge and package screens are created on first use and reused after that.
     */
    private ChargeCenterScreen payForm;
    private InfoScreen packageForm;

    public BalanceForm() {
        super("账户余额");
        
        TextLabel tip2 = new TextLabel("余额查询");
        tip2.setFontSize(12);
        tip2.setColor(5011351);
        addItem(tip2);

        // The banner image is centred horizontally. With a 240-pixel screen and a 200-pixel image,
        // x is 20. It sits 10 pixels below the title label.
        ImageWidget bar = new ImageWidget(Resources.loadImage("ico_22"));
        bar.setX((getScreenWidth() - bar.getWidth()) / 2);
        bar.setY(tip2.getBottom() + 10);
        addItem(bar);

        phoneLabel = new TextLabel("手机号：连接中..");
        phoneLabel.setFontSize(22);
        phoneLabel.setColor(5011351);
        addItem(phoneLabel);

        kcLabel = new TextLabel("我的KC号：连接中..");
        kcLabel.setFontSize(22);
        kcLabel.setColor(5011351);
        addItem(kcLabel);

        balanceLabel = new TextLabel("可用余额：连接中..");
        balanceLabel.setFontSize(22);
        balanceLabel.setColor(5011351);
        addItem(balanceLabel);

        validLabel = new TextLabel("可用期限：连接中..");
        validLabel.setFontSize(22);
        validLabel.setColor(5011351);
        addItem(validLabel);

        IconButton payBtn = new IconButton("立即充值", "dopay");
        payBtn.setX((getScreenWidth() - payBtn.getWidth()) / 2);
        addItem(payBtn);

        IconButton packageButton = new IconButton("您的套餐", "doad");
        packageButton.setX((getScreenWidth() - packageButton.getWidth()) / 2);
        addItem(packageButton);

        setMenuText("");
        setOkText("返回");
    }

    /**
     * run does nothing unless loading is set. A call after a finished query therefore leaves the
     * labels unchanged.
     */
    public void run() {
        if (loading) {
            // Both pwd and sign go through Digest.hash. sign is kcId followed by a fixed
            // suffix.
            Hashtable data = new Hashtable();
            data.put("kcid", Http.kcId);
            data.put("pwd", Digest.hash(Http.password));
            String sign = Http.kcId + "SIGN_SALT_PLACEHOLDER";
            data.put("sign", Digest.hash(sign));

            // If the post is interrupted, json stays null and is still passed to Http.getResultCode.
            String json = null;
            try {
                json = Http.request(data, "search_balance");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // "0" means success and "-100" produces the network alert. Any other code gets the
            // generic failure alert. On every failure path, balance and date keep the connecting
            // placeholder.
            String code = Http.getResultCode(json);
            String balance = "连接中..";
            String validDate = "连接中..";
            String packageName = null;
            String callTime = null;
            String endTime = null;

            if (code.equals("0")) {
                try {
                    balance = Http.getField(json, "balance");
                    validDate = Http.getField(json, "valid_date");
                    JsonParser parser = new JsonParser(json);

                    JsonArray packagelist = parser.getArray("packagelist");
                    if (packagelist.size() > 0) {
                        // AppConfig.extra is rebuilt only when the list is non-empty. An empty
                        // list leaves the earlier text in place.
                        AppConfig.extra = "";
                        // Each package appends its name, remaining minutes and expiry date. The
                        // loop stops after the first package whose use_type equals "0"; any other
                        // value adds a blank line before the next package.
                        for (int i = 0; i < packagelist.size(); i++) {
                            packageName = packagelist.get(i).getString("packagename");
                            AppConfig.extra += "包月套餐：" + packageName + "\n\n";

                            callTime = packagelist.get(i).getString("call_time");
                            if (callTime == null) {
                                callTime = "0";
                            }
                            // call_time is divided by 60 using integer division, so 150 becomes 2
                            // minutes. A non-numeric value throws and is caught below, keeping the
                            // text built up to that point.
                            int ct = Integer.valueOf(callTime).intValue();
                            callTime = String.valueOf(ct / 60);
                            AppConfig.extra += "剩余时间：" + callTime + "分钟\n";

                            endTime = packagelist.get(i).getString("exp_time");
                            // Only the part before the first space is kept, so a value like "D T"
                            // becomes "D". A value without a space is kept whole.
                            int fw = endTime.indexOf(" ");
                            if (fw >= 0) {
                                endTime = endTime.substring(0, fw);
                            }
                            AppConfig.extra += "包月到期：" + endTime + "\n";

                            int type = packagelist.get(i).getString("use_type").compareTo("0");
                            if (type != 0) {
                                AppConfig.extra += "\n";
                            } else {
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code.equals("-100")) {
                Alerts.show("无法连接网络！");
            } else {
                Alerts.show("提交请求失败，请稍后再试！");
            }
            // Dates longer than 10 characters are cut to their first 10. The five-character
            // placeholder is left unchanged.
            if (validDate.length() > 10) {
                validDate = validDate.substring(0, 10);
            }
            phoneLabel.setText2("手机号：" + Http.mobile);
            kcLabel.setText2("我的KC号：" + Http.kcId);
            balanceLabel.setText2("可用余额：" + balance);
            validLabel.setText2("可用期限：" + validDate);
            System.gc();
            // Restoring the soft-key texts and clearing loading comes last. From then on,
            // onMessage accepts the button actions.
            setMenuText("确定");
            setOkText("返回");
            loading = false;
        }
    }

    /**
     * Soft-left and fire act only when the selected row is an IconButton. On a label row they do
     * nothing.
     */
    public void onKeyPressed(int keyCode) {
        if (keyCode == KeyCodes.softLeft || keyCode == KeyCodes.fire) {
            InputField field = (InputField) rows.elementAt(selectedIndex);
            if (field instanceof IconButton) {
                onMessage(field.getLabel());
            }
        } else {
            super.onKeyPressed(keyCode);
        }
    }

    public void onPointerPressed(int x, int y) {
        if (menuLabel.contains(x, y)) {
            onKeyPressed(KeyCodes.softLeft);
        } else if (okLabel.contains(x, y)) {
            onKeyPressed(KeyCodes.softRight);
        } else {
            // A tap outside the soft labels selects the row under it and replays fire, so tapping
            // a button behaves like pressing it.
            Widget hit = Screen.findHit(rows, x, y);
            if (hit != null) {
                selectedIndex = rows.indexOf(hit);
                onKeyPressed(KeyCodes.fire);
            }
        }
    }

    /**
     * "return" works even during a query and clears loading. The button actions below are ignored
     * while loading is true.
     */
    public void onMessage(String msg) {
        if (msg.equals("return")) {
            loading = false;
            MIDletQuadalor.showPage(getParent());
        } else if (!loading) {
            if (msg.equals("doad")) {
                if (packageForm == null) {
                    packageForm = new InfoScreen("您的详细套餐", 3);
                }
                packageForm.setParent(this);
                MIDletQuadalor.showPage(packageForm);
            } else if (msg.equals("dopay")) {
                if (payForm == null) {
                    payForm = new ChargeCenterScreen();
                }
                payForm.setParent(this);
                MIDletQuadalor.showPage(payForm);
            }
        }
    }
}
