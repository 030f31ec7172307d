/*
 * Keeps a list of icon items laid out in a fixed grid of three columns and two rows, and tracks
 * which one is selected. Keys move a row and column cursor whose position is turned into
 * selectedIndex, while pointer hits set selectedIndex directly from the item under the point.
 * paint sets every item's position on each call before drawing it, so the coordinates selectAt
 * tests come from the most recent paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The GridMenu class provides methods used for viewing game menus.
 */
public final class GridMenu extends Widget
{
    private Vector items;
    private Image selectorImage;
    private int columns;
    private int rows;
    private int cursorColumn;
    private int cursorRow;
    public int selectedIndex;

    public GridMenu(Image image)
    {
        items = new Vector();
        selectedIndex = 0;
        columns = 3;
        rows = 2;
        selectorImage = image;
    }

    public final void addItem(Image image, String s)
    {
        GridItem item = new GridItem(image, s);
        items.addElement(item);
    }

    /**
     * Moves the cursor one cell for direction codes 1 to 4 (up, down, left, right), wrapping at
     * the grid edges, then recomputes the index; any other code only recomputes it.
     */
    private int moveCursor(int i)
    {
        switch (i)
        {
            case 1:
                cursorRow--;
                if (cursorRow < 0)
                {
                    cursorRow = rows - 1;
                }
                break;

            case 2:
                cursorRow++;
                if (cursorRow >= rows)
                {
                    cursorRow = 0;
                }
                break;

            case 3:
                cursorColumn--;
                if (cursorColumn < 0)
                {
                    cursorColumn = columns - 1;
                }
                break;

            case 4:
                cursorColumn++;
                if (cursorColumn >= columns)
                {
                    cursorColumn = 0;
                }
                break;
        }
        // Row-major order: row 1, column 2 with three columns gives 1 * 3 + 2 = 5.
        selectedIndex = cursorRow * columns + cursorColumn;
        return selectedIndex;
    }

    public final void paint(Graphics g)
    {
        int i = getX();
        int j = getY();
        int k = items.size();
        for (int l = 0; l < k; l++)
        {
            // The selector image is drawn only while the menu is visible, just before the selected
            // item, 4 pixels right of and 2 above the cell origin.
            if (isVisible() && l == selectedIndex)
            {
                g.drawImage(selectorImage, i + 4, j - 2, 20);
            }
            GridItem item = (GridItem)items.elementAt(l);
            item.setX(i + 10);
            item.setY(j);
            item.paint(g);
            // After every third item (indices 2, 5, ...) the next item starts a new row at the
            // left edge, half the menu height lower.
            if ((l + 1) % columns == 0 && l > 0)
            {
                i = getX();
                j += getHeight2() / 2;
            }
            else
            {
                // Otherwise the next cell starts a third of (width - 20) further right; a
                // 200-pixel menu gives steps of 60, so items sit at x + 10, x + 70 and x + 130.
                i += (getWidth() - 20) / 3;
            }
        }
    }

    public final boolean selectAt(int i, int j)
    {
        boolean flag = false;
        int l = items.size();
        // Every item is tested and the last one containing the point wins; the cursor row and
        // column are left unchanged.
        for (int k = 0; k < l; k++)
        {
            Widget widget = (Widget)items.elementAt(k);
            if (widget.contains(i, j))
            {
                selectedIndex = k;
                flag = true;
            }
        }

        // Clamps the index into 0..size-1; with no items the second check leaves it at -1.
        if (selectedIndex <= 0)
        {
            selectedIndex = 0;
        }
        if (selectedIndex >= items.size())
        {
            selectedIndex = items.size() - 1;
        }
        return flag;
    }

    public final void onKey(int i)
    {
        if (isVisible())
        {
            // Up and down move only inside the grid, so vertical moves never wrap here; left and
            // right use moveCursor's wrapping within the row.
            if (i == KeyCodes.up)
            {
                if (cursorRow != 0)
                {
                    moveCursor(1);
                }
            }
            else
            if (cursorRow != rows - 1 && i == KeyCodes.down)
            {
                moveCursor(2);
            }
            else
            if (i == KeyCodes.left)
            {
                moveCursor(3);
            }
            else
            if (i == KeyCodes.right)
            {
                moveCursor(4);
            }
        }
    }

    public final int getCursorRow()
    {
        return cursorRow;
    }
}
