package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The GridItem class provides methods and properties for menu items used
 * in the GridMenu class.
 */
public final class GridItem extends Widget
{
    private Image icon;

    /**
     * Constructs a GridItem having the specified icon and text.
     *
     * @param image Icon image.
     * @param s Item text.
     */
    public GridItem(Image image, String s)
    {
        setText(s);
        if (image != null)
        {
            icon = image;
        }
        // The image must not be null: its size is read here.
        setWidth(icon.getWidth());
        setHeight(icon.getHeight());
    }

    public final void paint(Graphics g)
    {
        if (icon == null)
        {
            g.setColor(0xff00ff);
            g.drawRect(getX(), getY(), getWidth(), getHeight2());
            g.setColor(0xffffff);
            // Without an icon, a magenta box and the text prefixed "KC" are drawn; the text goes
            // at a fixed position.
            g.drawString("KC" + getText(), 5, 50, 20);
        }
        else
        {
            g.drawImage(icon, getX(), getY(), 20);
        }
    }
}
