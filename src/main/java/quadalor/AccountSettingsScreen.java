/*
 * Provides the form for switching the account the app uses, laid out as a vertical list of a
 * notice, account and password fields, a save button and a register button. Fields are edited
 * through an InputScreen whose text comes back as the "auto-input" message. The "login" action
 * checks that both fields are filled in, shows a ConnectingScreen and starts a worker thread on
 * run(). run() posts the hashed credentials, retrying across network modes, and on success writes
 * kcid, password and mobile into the Http statics and the record store. pendingAction is the state
 * shared between the UI handlers and that thread.
 */
package quadalor;

import java.util.Hashtable;

import unnamed.ActionItem;
import unnamed.Digest;
import unnamed.IconButton;
import unnamed.ImageWidget;
import unnamed.InputField;
import unnamed.InputScreen;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.NetworkMode;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.Http;
import unnamed.TextLabel;
import unnamed.Widget;

public final class AccountSettingsScreen extends ItemListScreen implements Runnable {
   /**
    * Created on the first submit and reused for later ones, so its state is reset before each use.
    */
   private ConnectingScreen waitForm;
   /**
    * Created on the first "reg" press and reused afterwards.
    */
   private RegisterScreen registerScreen;
   private InputField accountField;
   private InputField passwordField;

   public AccountSettingsScreen() {
      super("设置帐号");
      this.loading = false;
      TextLabel notice;
      (notice = new TextLabel("您还未设置帐号，先设置帐号后方可使用")).setX(8);
      notice.setY(40);
      notice.setColor(3381929);
      // Doubling the x offset leaves the same margin on both sides; on a 240-pixel screen with x 8
      // the text wraps at 224 pixels.
      notice.setMaxWidth(Screen.getScreenWidth() - (notice.getX() << 1));
      notice.enableLineLimit(true);
      this.addItem(notice);
      ImageWidget divider;
      (divider = new ImageWidget(Resources.loadImage("ico_22"))).setX((Screen.getScreenWidth() - divider.getWidth()) / 2);
      divider.setY(notice.getBottom() + 10);
      this.addItem(divider);
      this.accountField = new InputField("KC号/手机号：", "", 5);
      this.accountField.setX(12);
      this.accountField.setWidth(Screen.getScreenWidth() - (this.accountField.getX() << 1));
      this.accountField.setLabelWidth(this.accountField.getWidth() - this.accountField.getLabelTextWidth());
      this.accountField.setY(divider.getBottom() + 30);
      this.addItem(this.accountField);
      this.passwordField = new InputField("密码：", "", 0);
      // The password row copies the account row's label width so both value columns start at the
      // same x.
      this.passwordField.setLabelWidth(this.accountField.getLabelWidth());
      this.passwordField.setX(12);
      this.passwordField.setWidth(Screen.getScreenWidth() - (this.passwordField.getX() << 1));
      this.passwordField.setY(this.accountField.getBottom() + 2);
      this.addItem(this.passwordField);
      IconButton saveButton;
      (saveButton = new IconButton("保存设置", "login")).setY(this.passwordField.getBottom() + 10);
      this.addItem(saveButton);
      // X is set only after the button exists, because centring needs its measured width.
      saveButton.setX((Screen.getScreenWidth() - saveButton.getWidth()) / 2);
      // A new ImageWidget is needed here; moving the first divider object would reposition the one
      // already in the list.
      divider = new ImageWidget(Resources.loadImage("ico_22"));
      divider.setX((Screen.getScreenWidth() - divider.getWidth()) / 2);
      divider.setY(saveButton.getBottom() + 10);
      this.addItem(divider);
      TextLabel promo;
      (promo = new TextLabel("KC手机电话最低6分钱/分钟\n 注册最高免费体验60分钟！")).setX(8);
      promo.setY(divider.getBottom() + 10);
      promo.setColor(5011351);
      promo.setMaxWidth(Screen.getScreenWidth() - (promo.getX() << 1));
      promo.enableLineLimit(true);
      this.addItem(promo);
      IconButton registerButton;
      (registerButton = new IconButton("立即注册", "reg")).setX((Screen.getScreenWidth() - registerButton.getWidth()) / 2);
      registerButton.setY(promo.getBottom() + 10);
      this.addItem(registerButton);
      this.syncSelection();
      // Calling onExit here fills both fields from Http.kcId and Http.password, so the screen
      // opens showing the account currently in use.
      this.onExit();
      this.setMenuText("确定");
      this.setOkText("返回");
   }

   @Override
   public void onExit() {
      // Any unsaved edits are discarded and pendingAction is cleared, so a run() that starts after
      // this returns at once.
      this.loading = false;
      this.pendingAction = null;
      this.accountField.setValue(Http.kcId);
      this.passwordField.setValue(Http.password);
   }

   @Override
   public void onKeyPressed(int key) {
      if (key == KeyCodes.softRight) {
         this.onMessage("return");
      } else if (key != KeyCodes.softLeft && key != KeyCodes.fire) {
         if (key == KeyCodes.down) {
            super.onKeyPressed(key);
         } else if (key == KeyCodes.up) {
            super.onKeyPressed(key);
         } else if (key != KeyCodes.left && key != KeyCodes.right) {
            int digit;
            // For example, key code 53 gives digit 5, which is in range 0–9, so the key is handled
            // as fire.
            if ((digit = key - '0') >= 0 && digit < 10) {
               // number keys act like the fire key
               this.onKeyPressed(KeyCodes.fire);
            }
         }
      } else {
         InputField selected;
         // Buttons and action items pass getLabel() to onMessage as the action name, and only
         // "login" and "reg" lead to any action. Every other row opens a text editor.
         if ((selected = (InputField)this.rows.elementAt(this.selectedIndex)) instanceof IconButton) {
            this.onMessage(selected.getLabel());
         } else if (selected instanceof ActionItem) {
            this.onMessage(selected.getLabel());
         } else {
            String title = selected.getLabelText();
            String value = selected.getValue();
            // The "auto-input" tag makes the editor's result arrive back here as
            // onMessage("auto-input").
            this.inputBox = new InputScreen("auto-input", title, value, selected.inputType);
            MIDletQuadalor.showDisplayable(this.inputBox);
         }
      }

   }

   @Override
   public void onPointerPressed(int x, int y) {
      // Taps on the soft labels are turned into key presses, so touch and keys share one handler.
      if (this.menuLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softLeft);
      } else if (this.okLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softRight);
      } else {
         Widget hit;
         if ((hit = Screen.findHit(this.rows, x, y)) != null) {
            // A tap selects the row and then fires it, just as moving to it and pressing fire
            // would.
            this.selectedIndex = this.rows.indexOf(hit);
            this.onKeyPressed(KeyCodes.fire);
         }
      }
   }

   @Override
   public void onMessage(String action) {
      if (action.equals("auto-input")) {
         ((InputField)this.rows.elementAt(this.selectedIndex)).setValue(this.inputBox.getString());
      } else if (action.equals("reg")) {
         if (this.registerScreen == null) {
            this.registerScreen = new RegisterScreen();
         }

         // The parent is set again on every visit so that the register screen returns here.
         this.registerScreen.setParent(this);
         this.registerScreen.fetchPhoneNumber();
         MIDletQuadalor.showPage(this.registerScreen);
      } else if (action.equals("return")) {
         MIDletQuadalor.showPage(this.getParent());
      } else if (action.equals("login")) {
         // Only an exactly empty value is rejected; a value of spaces passes this check.
         if (this.accountField.getValue().equals("")) {
            Alerts.show("请输入用户名！");
            return;
         }

         if (this.passwordField.getValue().equals("")) {
            Alerts.show("请输入密码！");
            return;
         }

         if (this.waitForm == null) {
            this.waitForm = new ConnectingScreen();
         }

         // The reused wait screen is reset each time before it is shown.
         this.waitForm.stopped = true;
         this.waitForm.setParent(this);
         this.waitForm.frame = -1;
         this.waitForm.setMessage("正在提交设置请求,请稍后...");
         MIDletQuadalor.showPage(this.waitForm);
         // pendingAction is set before the thread starts, because run() checks it first.
         this.pendingAction = action;
         new Thread(this).start();
      }

   }

   public final void run() {
      if (this.pendingAction == null) {
         return;
      }

      String result;
      if (this.pendingAction.equals("login")) {
         Hashtable params;
         (params = new Hashtable()).put("account", this.accountField.getValue());
         // The password is sent only as a digest. sign is the digest of the account value joined
         // with a fixed suffix.
         params.put("pwd", Digest.hash(this.passwordField.getValue()));
         params.put("pv", "java");
         params.put("v", AppConfig.version);
         params.put("sign", Digest.hash(this.accountField.getValue() + "SIGN_SECRET_PLACEHOLDER"));
         String response = null;

         try {
            response = Http.request(params, "logging");
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // retry with other network modes when no response came back
         if (response == null) {
            NetworkMode.switchMode();

            try {
               response = Http.request(params, "logging");
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // Up to four requests are made in all: in the current mode, after switchMode, after
         // resetMode and after one more switchMode. Each one runs only if the previous one left
         // response null. An InterruptedException also leaves response null, so it moves on to the
         // next attempt.
         if (response == null) {
            NetworkMode.resetMode();

            try {
               response = Http.request(params, "logging");
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         if (response == null) {
            NetworkMode.switchMode();

            try {
               response = Http.request(params, "logging");
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // Result "0" means success.
         if ((result = Http.getResultCode(response)).equals("0")) {
            Http.mobile = Http.getField(response, "mobile");
            Http.kcId = Http.getField(response, "kcid");
            Http.password = this.passwordField.getValue();
            // Saved in the order kcId, password, mobile; LoginScreen reads the record back by
            // these positions.
            Resources.saveRecord("RMS_QUADALOR_USER", new String[]{Http.kcId, Http.password, Http.mobile});
            this.pendingAction = null;
            Alerts.show("帐号更改成功！");
            // Once the account is saved, the alert is opened over the parent screen.
            Alerts.open(this.getParent());
            return;
         }

         if (result.equals("-1")) {
            Alerts.show("设置帐号失败，账号或密码错误！密码中若有字母，请注意大小写！");
         } else if (result.equals("-8")) {
            Alerts.show("不能用该手机号登入 ，你还未绑定kc号码！");
         } else if (result.equals("-100")) {
            Alerts.show("无法连接网络！");
         } else {
            Alerts.show("提交请求失败，请稍后再试！");
         }
      }

      // Reached on every path except success, so a new submit can start.
      this.pendingAction = null;
   }
}
