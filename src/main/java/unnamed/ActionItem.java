package unnamed;

import javax.microedition.lcdui.Graphics;

public final class  ActionItem extends InputField
{
    public ActionItem()
    {
        super("", null, -1);
    }

    
    public final void paint(Graphics g) 
    {
        // the frame, label and layout widgets used here are never assigned
        FrameWidget btn = null;
        Widget bottomHoriz = null;
        Widget anchor = null;



        TextLabel lbl = null;
        Widget tb = null;
        bottomHoriz.setX(getX() + 2);
        bottomHoriz.setY(getY());
        bottomHoriz.setPadding(getPadding());
        // ItemListScreen.syncSelection sets visible only on the selected row, so this branch draws
        // the selected state.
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
        Widget f2 = null; 
        return f2.getWidth();
    }

    public final int getHeight2()
    {
        TextLabel lbl2 = null;  
        return lbl2.getHeight2() + 2;
    }
}
