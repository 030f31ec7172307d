/*
 * Holds a vertical list of ScrollingItem rows with one selected index, moved by the up and down
 * keys or by pointer taps. Before drawing, paint marks each row selected or not, which sets the
 * row's height. It then stacks the rows downward from the list's y with 8 px gaps, so the rows
 * below the selection shift when the selection changes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 选项列表，每项带图标、标题和滚动副标题
public final class OptionList extends Widget {
    private int pressState = 0;
    private ScrollingItem currentItem;
    private Vector items;
    private int selectedIndex;

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final boolean handlePointerSelect(int x, int y) {
        boolean found = false;
        for (int i = 0; i < items.size(); ++i) {
            Widget item = (Widget) items.elementAt(i);
            // Every row is tested, and the last one containing the point wins; pressState is reset
            // on a hit.
            if (item.contains(x, y)) {
                pressState = 0;
                selectedIndex = i;
                found = true;
            }
        }
        // Clamps the index to [0, size-1]; with no items this leaves selectedIndex at -1.
        if (this.selectedIndex <= 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = this.items.size() - 1;
        }
        return found;
    }

    public final ScrollingItem addItem(String text, Image icon, String subText, int selectedIndex) {
        if (icon == null) {
            // A null icon falls back to a default resource image.
            icon = Resources.loadImage("l_0");
        }

        // Rows are 8 px narrower than the list and inset 2 px, using the list's width and x at the
        // time of adding. The height of 24 is replaced by setSelected on the first paint.
        ScrollingItem item = new ScrollingItem(icon, text, subText, getWidth() - 8);
        item.setX(getX() + 2);
        item.resetScroll();
        item.setHeight(24);
        items.addElement(item);
        return item;
    }

    public OptionList(String name, int x, int y) {
        setText(name);
        setX(0);
        setY(0);
        items = new Vector();
    }

    public final void handleNavigation(int keyCode) {
        if (keyCode == KeyCodes.up) {
            if (selectedIndex > 0) {
                --selectedIndex;
            } else {
                // Up from the first row wraps to the last, and down from the last row wraps to the
                // first.
                selectedIndex = items.size() - 1;
            }
        } else if (keyCode == KeyCodes.down) {
            if (selectedIndex < items.size() - 1) {
                ++selectedIndex;
            } else {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Rows always start at the list's left edge.
     */
    public final void setAlign(int align) {
    }

    public final void paint(Graphics g) {
        if (items.size() <= 0) {
            return;
        }

        int currentY = getY();
        for (int i = 0; i < items.size(); ++i) {
            currentItem = (ScrollingItem) items.elementAt(i);
            if (selectedIndex == i) {
                currentItem.setSelected(true);
            } else {
                currentItem.setSelected(false);
            }

            currentItem.setY(currentY);
            currentItem.paint(g);
            // Example: starting at y=0 with row 1 selected, the rows land at 0, 28 and 86 (heights
            // of 20 and 50 px, plus 8 px gaps).
            currentY += currentItem.getHeight2() + 8;
        }
    }
}
