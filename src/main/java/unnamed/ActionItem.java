/*
 * A selectable list row that draws its label over a gold frame; paint places the frame from the
 * row's own position and padding and centres the label on it, while getWidth and getHeight2 report
 * the frame width and the label height plus two, which the list uses for layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class  ActionItem extends InputField
{
    private final FrameWidget frame = new FrameWidget();

    public ActionItem()
    {
        super("", null, -1);
        // The frame around the label, one pixel larger than it.
        frame.setWidth(labelText.getWidth() + 1);
        frame.setHeight(labelText.getHeight2() + 1);
        frame.setBorderColor(0xefc100);
    }

    
    public final void paint(Graphics g) 
    {
        // the label is centred on the frame, which is drawn only around the selected item
        FrameWidget btn = frame;
        Widget bottomHoriz = frame;
        Widget anchor = frame;



        TextLabel lbl = labelText;
        Widget tb = labelText;
        bottomHoriz.setX(getX() + 2);
        bottomHoriz.setY(getY());
        // Padding carries the list's scroll offset, which ItemListScreen.paint sets, so the frame
        // and the label shift together.
        bottomHoriz.setPadding(getPadding());
        if(isVisible())
        {
            lbl.setColor(0xffffff);
            tb.setX(bottomHoriz.getX() - 2);
            tb.centerOn(anchor);
            tb.setPadding(getPadding());
            btn.paint(g);
        }
        else
        {
            lbl.setColor(0xffffff);
        }
        lbl.paint(g);
    }
    
    public final int getWidth() 
    {
        Widget f2 = frame; 
        return f2.getWidth();
    }

    public final int getHeight2()
    {
        TextLabel lbl2 = labelText;  
        return lbl2.getHeight2() + 2;
    }
}
