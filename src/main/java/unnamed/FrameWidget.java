/*
 * Draws a rectangular frame around its own bounds: an optional solid fill first, then up to three
 * copies of the shared arrow image, then an optional outline, so the outline stays on top of the
 * fill. A colour of -1 turns the fill or the outline off, and the constructor leaves both off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The FrameWidget class provides methods for displaying, programmatically,
 * window frame or border objects.
 */
public final class FrameWidget extends Widget
{
    private boolean showCorners;
    private int borderColor;
    private int fillColor;
    private boolean selectable;

    public FrameWidget()
    {
        showCorners = false;
        selectable = false;
        borderColor = -1;
        fillColor = -1;
    }

    public final void paint(Graphics g)
    {
        if (fillColor != -1)
        {
            g.setColor(fillColor);
            // The rectangle reaches one pixel past the bounds on every side and is raised by the
            // padding; for x 10, y 20, padding 4, width 30 and height 16 it starts at (9, 15) with
            // size 32 by 18.
            g.fillRect(getX() - 1, getY() - 1 - getPadding(), getWidth() + 2, getHeight2() + 2);
        }
        if (showCorners)
        {
            // The arrows use fixed positions rather than the frame's x and y; only the first and
            // third depend on the frame width.
            int i = (getWidth() - Resources.arrowImage.getWidth() - 20) / 2;
            g.drawImage(Resources.arrowImage, i, 3, 20);
            g.drawImage(Resources.arrowImage, 3, 180, 20);
            g.drawImage(Resources.arrowImage, getWidth() - Resources.arrowImage.getWidth() - 20, 100, 20);
        }
        if (borderColor != -1)
        {
            g.setColor(borderColor);
            g.drawRect(getX() - 1, getY() - 1 - getPadding(), getWidth() + 2, getHeight2() + 2);
        }
    }

    public final void setBorderColor(int i)
    {
        borderColor = i;
    }

    public final void setFillColor(int i)
    {
        fillColor = i;
    }

    public final void setShowCorners(boolean flag)
    {
        showCorners = flag;
    }
}
