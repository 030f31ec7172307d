/*
 * Draws a string with the shared widget font, optionally breaking it into lines no wider than a
 * limit. wrapLines builds the line list once and caches it in lines. Every setter that affects
 * wrapping clears that cache, so the next paint, getWidth or getHeight2 rebuilds it. paint draws
 * either the single cached line or each line stacked by font height, skipping lines that fall
 * outside the display.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The TextLabel class is used to display and word wraps a String of text.
 */
public final class TextLabel extends Widget
{
    /**
     * Cached result of wrapLines; null means it must be rebuilt.
     */
    private Vector lines;
    private boolean initialized = false;
    private int maxWidth;
    private int color;
    private boolean limitLines = false;
    private int maxLines;
    private boolean singleLine;
    private String text2;

    /**
     * Constructs a word wrapped label with the specified title.
     *
     * @param s Text of the label.
     */
    public TextLabel(String s)
    {
        lines = null;
        maxWidth = -1;
        limitLines = false;
        maxLines = -1;
        setText2(s);
        singleLine = false;
    }

    /**
     * Paints word wrapped lines on a graphics object.
     *
     * @param g Destination object.
     */
    public final void paint(Graphics g)
    {
        if (isActive())
        {
            g.setFont(getFont());
            g.setColor(color);
            // The one-line path is skipped when singleLine is set, so such labels always use the
            // loop below.
            if (wrapLines().size() == 1 && !singleLine)
            {
                g.drawString((String) wrapLines().elementAt(0), getX() - getOffsetX(), getY() - getPadding(), 20);
            }
            else
            {
                int j = wrapLines().size();
                for (int i = 0; i < j; i++)
                {
                    int k = getY() - getPadding() + i * getFont().getHeight();
                    // A line is skipped when it starts more than one font height above the top or
                    // below the display's height.
                    if (k < -getFont().getHeight() || k > Screen.getDisplay().getHeight())
                    {
                        continue;
                    }
                    g.drawString((String) wrapLines().elementAt(i), getX() - getOffsetX(), k, 20);
                }
            }
        }
    }

    /**
     * Splits the String into individual lines for drawing.
     *
     * @return The Vector of lines.
     */
    private Vector wrapLines()
    {
        try
        {
            if (lines == null)
            {
                lines = new Vector();
                // Without a width limit the whole text becomes one line, newline characters
                // included.
                if (maxWidth != -1)
                {
                    StringBuffer stringbuffer = new StringBuffer();
                    int j = 0;
                    for (int i = 0; i < text2.length(); i++)
                    {
                        char c = text2.charAt(i);
                        // line breaks also go through the line-count check below
                        switch (c)
                        {
                            // Carriage returns are dropped and also skip the line-count check, so
                            // CR LF behaves like LF.
                            case 13:
                                continue;

                            // A newline ends the current line; consecutive newlines add no empty
                            // lines because an empty buffer is not stored.
                            case 10:
                                if (stringbuffer.length() > 0)
                                {
                                    lines.addElement(stringbuffer.toString());
                                    stringbuffer.delete(0, stringbuffer.length());
                                    j = 0;
                                }
                                break;

                            default:
                                stringbuffer.append(c);
                                j += getFont().charWidth(c);
                                // The character that crosses the limit stays on the line: with
                                // maxWidth 100 the line is closed once its width passes 86, so it
                                // may end a little wider.
                                if (j > maxWidth - 14)
                                {
                                    lines.addElement(stringbuffer.toString());
                                    stringbuffer.delete(0, stringbuffer.length());
                                    j = 0;
                                }
                                break;
                        }
                        // Without a line limit the loop stops as soon as the first line is stored,
                        // so the label keeps one line and the rest of the text is dropped; with a
                        // limit it stops at maxLines, and a maxLines of -1 never matches, so all
                        // lines are kept.
                        if (!limitLines)
                        {
                            if (lines.size() == 1)
                            {
                                break;
                            }
                        }
                        else
                        {
                            if (lines.size() == maxLines)
                            {
                                break;
                            }
                        }
                    }

                    // Stores the unfinished last line; after an early stop the buffer is already
                    // empty.
                    if (stringbuffer.length() > 0)
                    {
                        lines.addElement(stringbuffer.toString());
                    }
                }
                else
                {
                    lines.addElement(text2);
                }
            }
        }
        catch (Exception exception)
        {
            // On an exception the text is printed and lines is returned as built so far.
            System.out.println("_text: " + text2);
            exception.printStackTrace();
        }
        return lines;
    }

    public final String getText2()
    {
        return text2;
    }

    /**
     * Sets the text of the label.
     *
     * @param s Label text.
     */
    public final void setText2(String s)
    {
        text2 = s;
        // Clearing lines makes the next wrapLines call rewrap the new text; a null argument is
        // stored as an empty string.
        lines = null;
        if (text2 == null)
        {
            text2 = "";
        }
    }

    public final int getHeight2()
    {
        // Height counts every wrapped line only when the line limit is on; otherwise it is one
        // font height, matching the single line wrapLines then keeps.
        if (limitLines)
        {
            return getFont().getHeight() * wrapLines().size();
        }
        else
        {
            return getFont().getHeight();
        }
    }

    public final int getWidth()
    {
        // A set maxWidth is reported as the width even when the text is narrower; otherwise the
        // widest wrapped line is measured.
        if (maxWidth != -1)
        {
            return maxWidth;
        }
        int j = 0;
        int k = wrapLines().size();
        for (int i = 0; i < k; i++)
        {
            int l = getFont().stringWidth((String) wrapLines().elementAt(i));
            if (l > j)
            {
                j = l;
            }
        }

        return j;
    }

    /**
     * Every widget shares Widget.font, so a label keeps that font whatever size is asked.
     */
    public final void setFontSize(int i)
    {
    }

    public final void setColor(int i)
    {
        color = i;
    }

    public final void setMaxWidth(int i)
    {
        maxWidth = i;
        lines = null;
    }

    public final void enableSingleLine(boolean flag)
    {
        singleLine = flag;
    }

    public final void enableLineLimit(boolean flag)
    {
        limitLines = flag;
        lines = null;
    }

    public final void setMaxLines(int i)
    {
        // Setting a count also turns the line limit on, which clears the cache.
        maxLines = i;
        enableLineLimit(true);
        lines = null;
    }
}
