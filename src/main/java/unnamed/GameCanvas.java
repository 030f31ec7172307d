/*
 * Hosts the current Screen on a full-screen canvas. A background thread started by the constructor
 * calls the screen's run about every 100 milliseconds and then requests a repaint. paint draws the
 * screen into an off-screen image and copies that image to the display. Key and pointer events go
 * straight to the same screen, and setScreen swaps which screen receives all of them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The GameCanvas class is a double-buffered full-screen canvas that forwards
 * painting and input to the current screen and runs the update loop.
 */
public final class GameCanvas extends Canvas
    implements Runnable
{
    private Screen screen;
    private Image buffer;
    private Graphics bufferGraphics;
    private Thread thread;
    private int frameDelay;

    public GameCanvas()
    {
        thread = null;
        frameDelay = 100;
        setFullScreenMode(true);
        // The buffer is created after full-screen mode is switched on, so its size is taken from
        // the canvas dimensions in that mode.
        buffer = Image.createImage(getWidth(), getHeight());
        bufferGraphics = buffer.getGraphics();
        thread = new Thread(this);
        thread.start();
    }

    public final void setScreen(Screen screen1)
    {
        screen = screen1;
        System.gc();
        repaint();
    }

    protected final void showNotify()
    {
    }

    protected final void hideNotify()
    {
        Shutdown.prepare();
    }

    public final Screen getScreen()
    {
        return screen;
    }

    /**
     * Called to paint the canvas.
     */
    public final void paint(Graphics g)
    {
        // screen is used without a null check, so setScreen must have been called before the first
        // paint arrives.
        screen.paint(bufferGraphics);
        g.drawImage(buffer, 0, 0, 20);
    }

    public final void keyPressed(int i)
    {
        screen.onKeyPressed(i);
    }

    public final void keyRepeated(int i)
    {
        // Repeats are forwarded as fresh presses, so holding a key repeats the screen's key
        // handling.
        screen.onKeyPressed(i);
    }

    public final void pointerPressed(int i, int j)
    {
        screen.onPointerPressed(i, j);
    }

    public final void pointerDragged(int i, int j)
    {
        screen.onPointerDragged(i, j);
    }

    /**
     * Calls the game loop methods.
     */
    public final void run()
    {
        do
        {
            // A null screen skips the update step; the repaint request is still issued.
            if (screen != null)
            {
                screen.run();
            }
            repaint();
            try
            {
                // frameDelay stays at 100 ms, so updates run at most about ten times per second;
                // an interrupted sleep is ignored and the loop continues.
                Thread.sleep(frameDelay);
            }
            catch (Exception exception)
            {
                // Do nothing
            }
        }
        while (true);
    }
}
