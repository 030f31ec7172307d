package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The Screen class provides methods for handling the individual screens in an
 * application.
 */
public abstract class Screen
{
    /**
     * One canvas is shared by every screen, so the static helpers below need setDisplay to have
     * been called first, or they throw NullPointerException.
     */
    private static GameCanvas display = null;
    private Screen parent;

    public static GameCanvas getDisplay()
    {
        return display;
    }

    public static void setDisplay(GameCanvas gamecanvas)
    {
        display = gamecanvas;
    }

    public static int getScreenHeight()
    {
        return display.getHeight();
    }

    public static int getScreenWidth()
    {
        return display.getWidth();
    }

    public static void repaintDisplay()
    {
        display.repaint();
    }

    public Screen()
    {
    }

    public final Screen getParent()
    {
        return parent;
    }

    public final void setParent(Screen screen)
    {
        parent = screen;
    }

    public void onEnter()
    {
    }

    public void onExit()
    {
    }

    /**
     * Called to paint the window.
     *
     * @param g Destination object.
     *
     */
    public abstract void paint(Graphics g);

    /**
     * Called every game update cycle.
     *
     */
    public abstract void run();

    /**
     * Called when a key is pressed.
     *
     * @param i Key code.
     */
    public abstract void onKeyPressed(int i);

    /**
     * Called when the pointing device is pressed down.
     *
     * @param i x co-ordinate.
     * @param j y co-ordinate.
     *
     */
    public abstract void onPointerPressed(int i, int j);

    /**
     * Called when the pointing device is dragged.
     *
     * @param i x co-ordinate.
     * @param j y co-ordinate.
     *
     */
    public void onPointerDragged(int i, int j)
    {
    }

    public abstract void onMessage(String s);

    /**
     * Returns the first match in vector order, so earlier elements win where widgets overlap.
     * Widgets with no label or that are inactive never match. Every element must be a Widget.
     */
    protected static Widget findHit(Vector vector, int k, int l)
    {
        int j1 = vector.size();
        for (int i1 = 0; i1 < j1; i1++)
        {
            Widget widget = (Widget) vector.elementAt(i1);
            if (widget.getLabel() != null && widget.isActive())
            {
                if (widget.contains(k, l))
                {
                    return widget;
                }
            }
        }
        return null;
    }
}
