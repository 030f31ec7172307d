/*
 * Provides a form field: a label, a white framed box either below the label or beside it, and the
 * field's string value drawn inside the box, shown as asterisks when the input type is
 * TextField.PASSWORD. All layout happens in paint, which places the label, box and value from the
 * widget's own x, y, width and padding on every call, so the setters only store state. getHeight2
 * matches the two layouts that paint uses, so containers can stack fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

// 输入字段组件：带标签、边框、值文本，支持可选项条目和密码掩码显示
public class InputField extends Widget {
   TextLabel labelText;
   private FrameWidget background;
   private TextLabel valueText;
   public int inputType;
   /**
    * Created lazily by addEntry; null until the first entry is added.
    */
   Vector entries;
   int selectedEntry;
   /**
    * A value above 0 switches paint to the single-row layout and becomes the box width; -1 puts
    * the box under the label.
    */
   private int labelWidth;
   boolean enabled;
   private String extraText;
   String value;

   public InputField(String label, String value, int inputType) {
      this.background = new FrameWidget();
      this.entries = null;
      this.selectedEntry = -1;
      this.labelWidth = -1;
      this.enabled = true;
      this.extraText = null;
      this.value = value;
      this.inputType = inputType;
      this.labelText = new TextLabel(label);
      this.labelText.setColor(5011351);
      this.valueText = new TextLabel(value);
      this.valueText.setColor(0);
      // The value text wraps 2 px narrower than the box, and the box starts one value-line tall.
      this.valueText.setMaxWidth(this.background.getWidth() - 2);
      this.background.setHeight(this.valueText.getHeight2());
      this.background.setBorderColor(16777215);
      this.background.setFillColor(16777215);
      this.setLabel("");
   }

   public final void addEntry(String entry) {
      if(this.entries == null) {
         this.entries = new Vector();
      }

      this.entries.addElement(entry);
   }

   public final int getSelectedIndex() {
      return this.selectedEntry;
   }

   public final int getLabelWidth() {
      return this.labelWidth;
   }

   public final int getLabelTextWidth() {
      return this.labelText.getWidth();
   }

   public final void setLabelWidth(int labelWidth) {
      this.labelWidth = labelWidth;
   }

   public final void setValueLines(int lines) {
      this.valueText.setMaxLines(lines);
      this.background.setHeight(this.valueText.getHeight2() * lines);
   }

   public final String getValue() {
      return this.value;
   }

   public final void setValue(String value) {
      this.value = value;
   }

   public final String getLabelText() {
      return this.labelText.getText2();
   }

   public final void setWidth(int width) {
      super.setWidth(width);
      this.valueText.setMaxWidth(this.background.getWidth() - 2);
      this.background.setHeight(this.valueText.getHeight2());
   }

   public void paint(Graphics g) {
      this.labelText.setX(this.getX());
      this.labelText.setY(this.getY());
      this.labelText.setPadding(this.getPadding());
      this.background.setX(this.getX());
      this.background.setWidth(this.getWidth());
      this.background.setY(this.labelText.getBottom() + 2);
      // Single-row layout: the box is placed at getWidth() - labelWidth + 4 and 1 px above the
      // label; for example, width 200 and labelWidth 120 give x=84.
      if(this.labelWidth > 0) {
         this.background.setX(this.getWidth() - this.labelWidth + 4);
         this.background.setWidth(this.labelWidth);
         this.background.setY(this.labelText.getY() - 1);
      }

      this.background.setPadding(this.getPadding());
      // When isVisible() is true, the box gets a different border colour and the outer rectangle
      // drawn below.
      if(this.isVisible()) {
         this.background.setBorderColor(16759808);
      } else {
         this.background.setBorderColor(16777215);
      }

      g.setColor(16777215);
      // Clears the box area to white, shifted up by padding like every other draw here, before the
      // frame draws over it.
      g.fillRect(this.background.getX(), this.background.getY() - this.getPadding(), this.background.getWidth(), this.background.getHeight2());
      this.labelText.paint(g);
      this.valueText.setX(this.background.getX() + 2);
      this.valueText.setY(this.background.getY());
      if(!this.enabled) {
         this.valueText.setColor(16777215);
      }

      this.valueText.setMaxWidth(this.background.getWidth() - 2);
      // 密码类型以星号显示
      if(this.inputType == TextField.PASSWORD) {
         char[] mask = new char[this.value.length()];

         for(int index = 0; index < this.value.length(); ++index) {
            mask[index] = '*';
         }

         this.valueText.setText2(new String(mask));
      } else {
         this.valueText.setText2(this.value);
      }

      this.valueText.setPadding(this.getPadding());
      // The box height follows the wrapped value text on every paint, replacing any height set
      // earlier.
      this.background.setHeight(this.valueText.getHeight2());
      this.background.paint(g);
      if(this.isVisible()) {
         g.setColor(16759808);
         g.drawRect(this.background.getX() - 2, this.background.getY() - 2 - this.getPadding(), this.background.getWidth() + 4, this.background.getHeight2() + 4);
      }

      this.valueText.paint(g);
      // Compared with ==, so the " 元" suffix after the value appears only when the label holds
      // that same String instance, such as the identical literal.
      if(this.labelText.getText2() == "充值卡金额：") {
         g.setColor(5011351);
         g.drawString(" 元", this.valueText.getRight(), this.valueText.getY() - this.getPadding(), 20);
      }
   }

   public final int getBottom() {
      return this.getY() + this.getHeight2();
   }

   public final int getRight() {
      return this.getX() + this.getWidth();
   }

   /**
    * The single-row layout counts only the box, the stacked layout adds the label height, and both
    * add 4 px.
    */
   public int getHeight2() {
      return this.labelWidth > 0?this.background.getHeight2() + 4:this.labelText.getHeight2() + this.background.getHeight2() + 4;
   }
}
