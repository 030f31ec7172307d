/*
 * Shows a centred logo on a full-screen frame. Each call to run() advances a tick counter. On tick
 * 2 it builds the MainScreen, and from tick 7 on it hands that screen to the display. Key, pointer
 * and message input are ignored while the splash is showing.
 */
package quadalor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FrameWidget;
import unnamed.ImageWidget;
import unnamed.Resources;
import unnamed.Screen;

public final class SplashScreen extends Screen {
   private ImageWidget logoImage = null;
   private FrameWidget background;
   private int ticks = 0;
   private MainScreen nextScreen;

   public SplashScreen() {
      this.background = new FrameWidget();
      this.background.setFillColor(0);
      this.background.setBorderColor(0);
      this.background.setShowCorners(false);
      this.background.setX(0);
      this.background.setY(0);
      this.background.setHeight(Screen.getScreenHeight());
      this.background.setWidth(Screen.getScreenWidth());
      Image logo = Resources.loadImage("logo");
      this.logoImage = new ImageWidget(logo);
      this.logoImage.setX((Screen.getScreenWidth() - this.logoImage.getWidth()) / 2);
      // Centred vertically using getHeight2() instead of the width-based pattern used for x.
      this.logoImage.setY((Screen.getScreenHeight() - this.logoImage.getHeight2()) / 2);
   }

   @Override
   public final void paint(Graphics graphics) {
      this.background.paint(graphics);
      this.logoImage.paint(graphics);
   }

   @Override
   public final void onKeyPressed(int key) {
   }

   @Override
   public final void onPointerPressed(int x, int y) {
   }

   @Override
   public final void onMessage(String action) {
   }

   @Override
   public final void run() {
      ++this.ticks;
      // The MainScreen is built on tick 2 so it already exists when the switch happens on tick 7.
      if (this.ticks == 2) {
         this.nextScreen = new MainScreen();
      }

      // Fires on tick 7 and on every later tick while run() keeps being called.
      if (this.ticks > 6) {
         Screen.getDisplay().setScreen(this.nextScreen);
      }

   }
}
