/*
 * Base for the drawable components: it stores position, size, padding, text, label and visible and
 * active flags, and gives every subclass the same small system font through the static font field.
 * Extent and hit tests go through the overridable getWidth and getHeight2, so subclasses that
 * compute their size report matching bounds.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The Widget class is used by most graphical components, and provides
 * basic properties and methods used by all of them.
 */
public abstract class Widget
{
    /**
     * Shared by every widget; getFont returns this one instance.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private boolean visible = false;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private int padding = 0;
    private int spacing = 0;
    private String label = null;
    private boolean pressed = false;
    private boolean active = true;
    private String text;

    public final String getText()
    {
        return text;
    }

    public final void setText(String s)
    {
        text = s;
    }

    public final Font getFont()
    {
        return font;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean flag)
    {
        visible = flag;
    }

    public abstract void paint(Graphics g);

    public final void centerOn(Widget other)
    {
        // Only y changes, centring this widget vertically on other: other at y 50 with height 40
        // and this height 10 gives 50 + 15 = 65.
        y = other.y + (other.getHeight2() - getHeight2()) / 2;
    }

    public final int getX()
    {
        return x;
    }

    public final void setX(int i)
    {
        x = i;
    }

    public final int getY()
    {
        return y;
    }

    public final void setY(int i)
    {
        y = i;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int i)
    {
        width = i;
    }

    public int getHeight2()
    {
        return height;
    }

    public final void setHeight(int i)
    {
        height = i;
    }

    public int getBottom()
    {
        return y + getHeight2();
    }

    public int getRight()
    {
        return x + getWidth();
    }

    public final int getPadding()
    {
        return padding;
    }

    public final void setPadding(int i)
    {
        padding = i;
    }

    public final void setSpacing(int i)
    {
        spacing = i;
    }

    public final int getOffsetX()
    {
        return 0;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String s)
    {
        label = s;
    }

    public final boolean isDisabled()
    {
        return false;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final boolean contains(int i, int j)
    {
        // Bounds are inclusive and shifted up by padding, as subclasses draw at y - padding: for x
        // 10 and width 20 the x range is 10..30, and for y 40, height 10 and padding 4 the y range
        // is 36..46.
        return i > x - 1 && i < getRight() + 1 && j > y - padding - 1 && j < getBottom() - padding + 1;
    }

    public Widget()
    {
    }
}
