/*
 * Draws a menu-style row: a rounded background, one of two images and a white title label beside
 * it. It uses InputField only as a base and replaces its painting entirely. paint picks the
 * background colour and the image from isVisible(), places the image 10 px inside the left edge,
 * then centres the title vertically on the image and puts it 10 px to the image's right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageTextItem extends InputField {
   private ImageWidget currentImage;
   private TextLabel titleLabel;
   private ImageWidget normalImage;
   private ImageWidget selectedImage;

   public ImageTextItem(String title, String label) {
      // The value is null and the type is -1; nothing here reads them, because paint never calls
      // the inherited paint.
      super(title, null, -1);
      this.currentImage = null;
      this.normalImage = null;
      this.selectedImage = null;
      this.titleLabel = new TextLabel(title);
      this.titleLabel.setColor(16777215);
      this.normalImage = new ImageWidget(Resources.loadImage("r0"));
      this.selectedImage = new ImageWidget(Resources.loadImage("r1"));
      this.setLabel(label);
   }

   public final void paint(Graphics g) {
      if(this.isVisible()) {
         g.setColor(3905221);
         // The rectangle starts 5 px above the padded top, and getHeight2 adds 10 to the title
         // height, which leaves 5 px of margin above and below the title.
         g.fillRoundRect(this.getX(), this.getY() - this.getPadding() - 5, this.getWidth(), this.getHeight2(), 8, 8);
         this.currentImage = this.selectedImage;
         this.titleLabel.setColor(16777215);
      } else {
         g.setColor(3954276);
         g.fillRoundRect(this.getX(), this.getY() - this.getPadding() - 5, this.getWidth(), this.getHeight2(), 8, 8);
         this.titleLabel.setColor(16777215);
         this.currentImage = this.normalImage;
      }

      this.currentImage.setX(this.getX() + 10);
      this.currentImage.setY(this.getY());
      this.currentImage.setPadding(this.getPadding());
      this.currentImage.paint(g);
      this.titleLabel.centerOn(this.currentImage);
      this.titleLabel.setX(this.currentImage.getRight() + 10);
      this.titleLabel.setPadding(this.getPadding());
      this.titleLabel.paint(g);
   }

   public final int getHeight2() {
      return this.titleLabel.getHeight2() + 10;
   }
}
