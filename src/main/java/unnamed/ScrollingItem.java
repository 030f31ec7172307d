/*
 * Draws one list row: an icon and a title, and when selected, a taller rounded highlight with a
 * subtitle. If the subtitle's estimated width is too long, it scrolls left one pixel per paint.
 * scrollX persists between paints, so the scroll moves on with each repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 滚动列表项，带图标和标题/副标题
public final class ScrollingItem extends Widget {
    private Image icon;
    private String subtitle;
    private int scrollX;
    private boolean selected;

    public ScrollingItem(Image icon, String title, String subtitle, int width) {
        this.icon = icon;
        this.subtitle = subtitle;
        setText(title);
        setWidth(width);
        selected = false;
    }

    public final void resetScroll() {
        // Starts the subtitle at the title's x offset of 30; call this after setX.
        scrollX = getX() + 30;
    }

    public final void setSelected(boolean selected) {
        setHeight(selected ? 50 : 20);
        this.selected = selected;
    }

    public final void paint(Graphics g) {
        g.setFont(getFont());
        if (selected) {
            g.setColor(3905221);
            g.fillRoundRect(getX(), getY() + 1, getWidth(), getHeight2(), 8, 8);
            g.setColor(16777215);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the text's
            // top-left corner.
            g.drawString(getText(), getX() + 30, getY() + 5, 20);
            g.setColor(988183);
            g.drawString(subtitle, scrollX, getY() + 25, 20);
            // 副标题过长时左移滚动，移出后从右侧重新开始
            if (subtitle.length() * 20 >= getWidth() - 20) {
                --scrollX;
                if (scrollX + subtitle.length() * 20 <= 0) {
                    // Restarts at the row width, measured from x=0 rather than from getX().
                    scrollX = getWidth();
                }
            }
            g.drawImage(icon, getX() + 10, getY() + 7, 20);
        } else {
            g.setColor(5011351);
            g.drawString(getText(), getX() + 30, getY() + 5, 20);
            g.drawImage(icon, getX() + 10, getY() + 7, 20);
        }
    }
}
