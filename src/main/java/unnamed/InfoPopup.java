/*
 * Shows a hint screen: a bar image along the bottom with a left action label and a right back
 * label over it, and a bordered box just above the bar that holds wrapped hint text. showMessage
 * fills and sizes the box, then makes this the current screen. The key and pointer handlers hand
 * control back to the parent screen. Pointer taps on the two labels become soft-key codes, so both
 * input paths go through onKeyPressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import quadalor.MIDletQuadalor;

// 提示弹窗屏幕：底部提示面板 + 提示文字 + 确认/返回标签
public final class InfoPopup extends Screen implements Runnable {
   private TextLabel messageLabel;
   private TextLabel backLabel;
   private ImageWidget panel;
   private FrameWidget contentBox;
   private TextLabel hintLabel;
   private String pendingMessage;
   private int delaySeconds;

   public InfoPopup(Screen parent) {
      this(parent, true);
   }

   public InfoPopup(Screen parent, boolean flag) {
      this.messageLabel = new TextLabel("");
      this.backLabel = new TextLabel("返回");
      this.panel = null;
      this.contentBox = new FrameWidget();
      this.hintLabel = new TextLabel("");
      this.pendingMessage = "";
      this.delaySeconds = -1;
      this.setParent(parent);
      this.messageLabel.setX(8);
      this.messageLabel.setY(getScreenHeight() - this.messageLabel.getHeight2() - 2);
      this.messageLabel.setColor(16777215);
      this.backLabel.setX(getScreenWidth() - this.backLabel.getWidth() - 8);
      this.backLabel.setY(getScreenHeight() - this.backLabel.getHeight2() - 2);
      this.backLabel.setColor(16777215);
      this.panel = new ImageWidget(Resources.barImage);
      this.panel.setX(0);
      this.panel.setY(getScreenHeight() - this.panel.getHeight2());
      this.contentBox.setFillColor(995912);
      this.contentBox.setBorderColor(4621481);
      this.contentBox.setX(1);
      this.contentBox.setWidth(getScreenWidth() - 3);
      this.contentBox.setHeight(60);
      // The box sits 2 px above the bar; showMessage repeats this placement whenever the box
      // height changes.
      this.contentBox.setY(this.panel.getY() - this.contentBox.getHeight2() - 2);
      this.hintLabel.setColor(16777215);
   }

   public final void showMessage(String text) {
      // With pendingMessage cleared, the right soft key only returns to the parent. Before any
      // showMessage call it holds "", and that empty string is forwarded instead.
      this.pendingMessage = null;
      this.delaySeconds = -1;
      this.hintLabel.setText2(text);
      this.hintLabel.setMaxWidth(getScreenWidth() - 16);
      this.hintLabel.enableLineLimit(true);
      // The box is at least 60 px tall and otherwise grows to leave 10 px above and below the
      // text. For example, a 50 px hint gives a 70 px box, while a 30 px hint keeps 60.
      if((this.hintLabel.getHeight2() + 20) > 60) {
         this.contentBox.setHeight(this.hintLabel.getHeight2() + 20);
         this.contentBox.setY(this.panel.getY() - this.contentBox.getHeight2() - 2);
      } else {
         this.contentBox.setHeight(60);
         this.contentBox.setY(this.panel.getY() - this.contentBox.getHeight2() - 2);
      }

      // Centres the text horizontally within the box width measured from x=0, not from the box's x
      // of 1, and vertically against the box's top.
      this.hintLabel.setX((this.contentBox.getWidth() - this.hintLabel.getWidth()) / 2);
      this.hintLabel.setY(this.contentBox.getY() + (this.contentBox.getHeight2() - this.hintLabel.getHeight2()) / 2);
      getDisplay().setScreen(this);
   }

    /**
     * Sleeps one second per count of delaySeconds. With -1, the value every shown assignment sets,
     * the loop body never runs.
     */
    public final void run() {
        int i = 0;
        while (i++ < delaySeconds) {
            Resources.sleep(1000L);
        }
    }

   public final void paint(Graphics g) {
      this.panel.paint(g);
      this.backLabel.paint(g);
      this.messageLabel.paint(g);
      this.contentBox.paint(g);
      this.hintLabel.paint(g);
   }

   public final void onMessage(String message) {
   }

   public final void onKeyPressed(int keyCode) {
      // Right soft key: switch back to the parent first, then deliver any pending message to it.
      if(keyCode == KeyCodes.softRight) {
         MIDletQuadalor.showPage(this.getParent());
         if(this.pendingMessage != null) {
            this.getParent().onMessage(this.pendingMessage);
         }
      }

      // The left soft key keeps this screen current and only notifies the parent through onEnter.
      if(keyCode == KeyCodes.softLeft) {
         this.getParent().onEnter();
      }

   }

   public final void setMessage(String text) {
      this.messageLabel.setText2(text);
   }

   public final void setBackText(String text) {
      this.backLabel.setText2(text);
   }

   public final void onPointerPressed(int x, int y) {
      // Taps on the left label act as the left soft key and taps on the right label as the right
      // soft key; taps anywhere else are ignored.
      if(this.messageLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softLeft);
      } else if(this.backLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softRight);
      }

   }
}
