/*
 * Builds a button from a loaded icon, a white single-line caption and a frame one pixel larger
 * than the icon. paint lays all three out from the button's own position on every call, then draws
 * frame, icon and caption in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconButton extends InputField
{
    private TextLabel labelView;
    private ImageWidget iconView;
    private FrameWidget frame;

    /**
     * Constructs an IconButton containing an image and a label,
     * using the default icon "ico_02".
     *
     * @param s Button text.
     * @param s1 Button label.
     */
    public IconButton(String s, String s1)
    {
        this(s, s1, "ico_02");
    }

    private IconButton(String s, String s1, String s2)
    {
        super(s, null, -1);
        iconView = null;
        frame = new FrameWidget();
        labelView = new TextLabel(s);
        labelView.setColor(0xffffff);
        iconView = new ImageWidget(Resources.loadImage(s2));
        frame.setHeight(iconView.getHeight2() + 1);
        frame.setWidth(iconView.getWidth() + 1);
        frame.setBorderColor(0xefc100);
        setLabel(s1);
    }

    public final void paint(Graphics g)
    {
        iconView.setX(getX() + 2);
        iconView.setY(getY());
        iconView.setPadding(getPadding());
        // The caption is centred horizontally over the icon through x, and centerOn then centres
        // it vertically on the icon.
        labelView.setX((iconView.getX() + (iconView.getWidth() - labelView.getWidth()) / 2));
        labelView.enableSingleLine(true);
        labelView.centerOn(iconView);
        labelView.setPadding(getPadding());
        // The frame appears only while the button is visible; with FrameWidget's own one-pixel
        // margin the outline starts two pixels above and left of the icon and is three pixels
        // larger in each dimension.
        if (isVisible())
        {
            frame.setX(iconView.getX() - 1);
            frame.setY(iconView.getY() - 1);
            frame.setPadding(getPadding());
            frame.paint(g);
        }
        iconView.paint(g);
        labelView.paint(g);
    }

    public final int getWidth()
    {
        return iconView.getWidth();
    }

    public final int getHeight2()
    {
        return labelView.getHeight2() + 5;
    }
}
