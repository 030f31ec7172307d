/*
 * Shows a pop-up list of text rows over a bottom bar with select and cancel labels, and reports
 * the chosen row's string to its parent screen. items holds the TextLabel rows that are drawn and
 * hit-tested, and labels holds the strings sent through onMessage under the same indices, so the
 * two vectors must be filled in parallel. The list is drawn at scrollX and centred vertically on
 * scrollY. selectedIndex sets both the highlight bar and the white text of the selected row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 列表菜单屏幕：显示可选项列表，支持上下键导航、确认、返回和点击选择
public final class ListMenuScreen extends Screen {
   int selectedIndex = 0;
   Vector labels = new Vector();
   Vector items = new Vector();
   FrameWidget listArea = new FrameWidget();
   FrameWidget highlight = new FrameWidget();
   private TextLabel selectLabel = new TextLabel("选择");
   private TextLabel cancelLabel = new TextLabel("取消");
   private ImageWidget footer = null;
   int scrollX = 0;
   int scrollY = 0;
   private SelectionDialog owner;

   public ListMenuScreen(SelectionDialog owner) {
      this.owner = owner;
      this.selectLabel.setX(1);
      this.selectLabel.setY(getScreenHeight() - this.selectLabel.getHeight2() - 1);
      this.cancelLabel.setX(getScreenWidth() - this.cancelLabel.getWidth() - 1);
      this.cancelLabel.setY(getScreenHeight() - this.cancelLabel.getHeight2() - 1);
      this.footer = new ImageWidget(Resources.barImage);
      this.footer.setX(0);
      this.footer.setY(getScreenHeight() - this.footer.getHeight2());
      this.listArea.setBorderColor(292507);
      this.listArea.setFillColor(15135737);
      this.listArea.setX(1);
      this.listArea.setWidth(8);
      this.listArea.setHeight(0);
      this.listArea.setY(this.footer.getY());
      this.highlight.setFillColor(3061220);
      this.highlight.setX(1);
      this.highlight.setWidth(this.listArea.getWidth());
      // The highlight spans one row, font height plus 2 px, which is the same row pitch paint
      // uses.
      this.highlight.setHeight(2 + this.selectLabel.getFont().getHeight());
   }

   public final void paint(Graphics g) {
      this.footer.paint(g);
      this.selectLabel.paint(g);
      this.cancelLabel.paint(g);
      this.listArea.setHeight((this.selectLabel.getFont().getHeight() + 2) * this.items.size());
      this.listArea.setX(this.scrollX + 1);
      // Example: a font height of 16 and 3 items give 18 px rows and a 54 px list; with scrollY at
      // 100 the list top is 73, and row 1's highlight sits at 91.
      this.listArea.setY(this.scrollY - this.listArea.getHeight2() / 2);
      this.listArea.paint(g);
      this.highlight.setX(this.listArea.getX());
      this.highlight.setY(this.listArea.getY() + this.selectedIndex * (2 + this.selectLabel.getFont().getHeight()));
      this.highlight.paint(g);

      for(int index = 0; index < this.items.size(); ++index) {
         TextLabel item = (TextLabel)this.items.elementAt(index);
         item.setX(this.listArea.getX() + 2);
         item.setY(this.listArea.getY() + 1 + index * (2 + this.selectLabel.getFont().getHeight()));
         if(this.selectedIndex == index) {
            item.setColor(16777215);
         } else {
            item.setColor(0);
         }

         item.paint(g);
      }

   }

   public final void onMessage(String message) {
   }

   public final void run() {
   }

   public final void onKeyPressed(int keyCode) {
      if(keyCode == KeyCodes.softRight) {
         // The right soft key cancels by returning to the owner's parent without sending anything;
         // the left key goes back to the owner dialog.
         Screen.getDisplay().setScreen(this.owner.getParent());
      } else if(keyCode == KeyCodes.left) {
         Screen.getDisplay().setScreen(this.owner);
      } else if(keyCode == KeyCodes.down) {
         // Down and up wrap around. Both need at least one item, because down divides by the item
         // count.
         this.selectedIndex = (this.selectedIndex + 1) % this.items.size();
         Screen.repaintDisplay();
      } else if(keyCode == KeyCodes.up) {
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex += this.items.size();
         }

         Screen.repaintDisplay();
      } else if(keyCode != KeyCodes.fire && keyCode != KeyCodes.softLeft) {
         // 数字键 1 起对应列表项
         int digitIndex;
         // Digit keys select a row directly: '1' maps to index 0, so '1' to '9' cover the first
         // nine rows. Codes out of range are ignored.
         if((digitIndex = keyCode - '1') >= 0 && digitIndex < this.items.size() && digitIndex < 10) {
            Screen.getDisplay().setScreen(this.owner.getParent());
            this.selectedIndex = digitIndex;
            this.getParent().onMessage((String)this.labels.elementAt(this.selectedIndex));
         }

      } else {
         // Fire and the left soft key confirm: show the owner's parent, then send the selected
         // row's label string to this screen's parent.
         Screen.getDisplay().setScreen(this.owner.getParent());
         this.getParent().onMessage((String)this.labels.elementAt(this.selectedIndex));
      }
   }

   public final void onPointerPressed(int x, int y) {
      Widget hit;
      if((hit = Screen.findHit(this.items, x, y)) != null) {
         // A tapped row becomes selected and is confirmed as if fire had been pressed.
         this.selectedIndex = this.items.indexOf(hit);
         this.onKeyPressed(KeyCodes.fire);
      } else if(this.selectLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softLeft);
      } else if(this.cancelLabel.contains(x, y)) {
         this.onKeyPressed(KeyCodes.softRight);
      } else {
         // Taps outside the list and outside both labels cancel, like the right soft key; taps
         // inside the list area but not on a row do nothing.
         if(!this.listArea.contains(x, y)) {
            this.onKeyPressed(KeyCodes.softRight);
         }

      }
   }
}
