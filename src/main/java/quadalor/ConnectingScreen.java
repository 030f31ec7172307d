/*
 * Shows a modal "connecting" panel above the bottom bar, with a message, an animated progress bar
 * and a cancel label. The constructor lays out the static widgets in the order they are painted,
 * then starts a background thread. That thread wakes every 500 ms, appends one progress segment
 * and requests a repaint. The repaint draws the segments, and once the bar reaches its right end
 * it clears them so the animation starts over. Cancelling by key or touch stops the thread and
 * returns to the parent page.
 */
package quadalor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FrameWidget;
import unnamed.ImageWidget;
import unnamed.KeyCodes;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

public final class ConnectingScreen extends Screen implements Runnable {
	/**
	 * Static widgets, painted in insertion order, so the dialog frame is drawn before the labels
	 * on top of it.
	 */
	private Vector /* of Widget */items = new Vector();

	private TextLabel messageLabel;
	private TextLabel cancelButton;
	private ImageWidget progressStart = new ImageWidget(Resources
			.loadImage("ProgressStart"));
	private ImageWidget progressEnd = new ImageWidget(Resources
			.loadImage("ProgressEnd"));
	private Image progressMiddle = Resources.loadImage("ProgressMiddle");
	/**
	 * Filled segments added by the animation thread; paint clears it when the bar is full.
	 */
	private Vector /* of ImageWidget */progressBars = new Vector();
	/**
	 * Animation state: -1 means the next tick adds no segment, which leaves one empty frame after
	 * each restart before filling begins again.
	 */
	int frame = -1;
	/**
	 * Checked only at the top of the loop, so the thread may finish its current 500 ms sleep and
	 * one more repaint after cancel.
	 */
	boolean stopped = false;

	public ConnectingScreen() {
		String message;
		message = "正在连接网络，请稍后...";
		ImageWidget bottomBar;
		{
			bottomBar = new ImageWidget(Resources.barImage);
			bottomBar.setX(0);
			bottomBar.setY(getScreenHeight() - bottomBar.getHeight2());

			FrameWidget dialogWindow;
			dialogWindow = new FrameWidget();
			dialogWindow.setFillColor(0x0F3248);
			dialogWindow.setBorderColor(0x4684A9);
			dialogWindow.setX(1);
			// Places the 48-pixel-high dialog with a 2-pixel gap above the bottom bar.
			dialogWindow.setY(getScreenHeight() - bottomBar.getHeight2() - 50);
			dialogWindow.setHeight(48);
			dialogWindow.setWidth(getScreenWidth() - 4);
			items.addElement(dialogWindow);

			items.addElement(bottomBar);

			messageLabel = new TextLabel(message);
			messageLabel.setX((getScreenWidth() - messageLabel.getWidth()) / 2);
			messageLabel.setY(dialogWindow.getY() + 5);
			messageLabel.setColor(0x4C7797);
			items.addElement(messageLabel);
		}
		{
			ImageWidget out_left = new ImageWidget(Resources
					.loadImage("ProgressOutStart"));
			out_left.setX(19);
			out_left.setY(messageLabel.getBottom() + 5);
			items.addElement(out_left);

			Image img = Resources.loadImage("ProgressOutMiddle");
			// The middle of the outer bar fills the width left after a 19-pixel margin and a cap
			// of the left cap's width on each side; e.g. a 240-pixel screen with a 4-pixel cap
			// gives 240 - 38 - 8 = 194 pixels.
			int out_middle_width = getScreenWidth() - (out_left.getX() << 1)
					- (out_left.getWidth() << 1);
			Widget out_middle = new ImageWidget(Resources.tileImage(img,
					out_middle_width));
			out_middle.setX(out_left.getRight());
			out_middle.setY(messageLabel.getBottom() + 5);
			items.addElement(out_middle);

			Widget out_right = new ImageWidget(Resources
					.loadImage("ProgressOutEnd"));
			out_right.setX(out_middle.getRight());
			out_right.setY(messageLabel.getBottom() + 5);
			items.addElement(out_right);

			// The inner start cap sits one pixel inside the outer frame; segments are laid out
			// from its right edge.
			progressStart.setX(out_left.getX() + 1);
			progressStart.setY(messageLabel.getBottom() + 5);

			progressEnd.setY(messageLabel.getBottom() + 5);
			progressEnd.setX(out_right.getX());
		}
		{
			cancelButton = new TextLabel("取消");
			cancelButton
					.setX(getScreenWidth() - cancelButton.getWidth() - 8);
			// Centres the cancel label vertically within the bottom bar.
			cancelButton.setY(getScreenHeight() - bottomBar.getHeight2() / 2
					- cancelButton.getHeight2() / 2);
			cancelButton.setColor(0xFFFFFF);
			items.addElement(cancelButton);
		}

		// Started last so that every field the loop reads is already set.
		new Thread(this).start();
	}

	public final void setMessage(String s) {
		messageLabel.setText2(s);
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			Widget item = (Widget) items.elementAt(i);
			item.paint(g);
		}

		// Drawn after the static items so the fill appears over the outer bar.
		progressStart.paint(g);
		for (int i = 0; i < progressBars.size(); i++) {
			ImageWidget pb = (ImageWidget) progressBars.elementAt(i);
			// A segment that passes the end cap is pulled back to butt against it. The bar is then
			// drawn as full, every segment is dropped and frame is reset, so the next tick
			// restarts from empty.
			if (pb.getRight() > progressEnd.getX()) {
				pb.setX(progressEnd.getX() - pb.getWidth());
				pb.paint(g);
				progressEnd.paint(g);
				progressBars.removeAllElements();

				frame = -1;
			} else {
				pb.paint(g);
			}
		}
	}

	/**
	 * Right soft key cancels; touching the cancel label is routed here as well.
	 */
	public final void onKeyPressed(int k) {
		if (k == KeyCodes.softRight) {
			stopped = true;
			MIDletQuadalor.showPage(getParent());
		}
	}

	public final void onMessage(String m) {
	}

	public final void onPointerPressed(int x, int y) {
		if (this.cancelButton.contains(x, y)) {
			this.onKeyPressed(KeyCodes.softRight);
		}
	}

	public final void run() {
		while (!stopped) {
			Resources.sleep(500L);
			// New segments are placed by count, so segment n sits at the start cap's right edge
			// plus n times the segment width; e.g. the third segment, 6 pixels wide, starts 12
			// pixels past the cap.
			if (this.frame != -1) {
				ImageWidget pb = new ImageWidget(this.progressMiddle);
				pb.setY(progressStart.getY());
				pb.setX(progressStart.getRight() + progressBars.size()
						* pb.getWidth());
				progressBars.addElement(pb);
			}
			this.frame++;
			Screen.repaintDisplay();
		}
	}
}
