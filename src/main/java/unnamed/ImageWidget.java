/*
 * Draws one image with its top-left corner at x minus the offset and y minus the padding, only
 * while active; width and height always come from the image, not from setWidth or setHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ImageWidget class provides methods for displaying icons or images
 * objects.
 */
public final class ImageWidget extends Widget
{
    private Image image;

    public ImageWidget(Image image1)
    {
        new WidgetInitializer();
        image = image1;
    }

    public final void paint(Graphics g)
    {
        if (isActive())
        {
            g.drawImage(image, getX() - getOffsetX(), getY() - getPadding(), 20);
            return;
        }
        else
        {
            return;
        }
    }

    public final int getHeight2()
    {
        return image.getHeight();
    }

    public final int getWidth()
    {
        return image.getWidth();
    }
}
