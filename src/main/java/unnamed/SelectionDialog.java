/*
 * Shows a pop-up menu above the bottom bar: addItem fills the parallel keys and labels vectors,
 * selected indexes both, and paint sizes the frame to the item count and highlights the selected
 * label. Confirming an item whose key has no vector in itemNames returns to the parent screen and
 * passes the key to its onMessage; otherwise loadItems fills itemPanel with that key's sub-items
 * and shows it beside the menu. Keys, digits and taps all funnel into onKeyPressed.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SelectionDialog extends Screen
{
    private int selected = 0;
    private Vector keys = new Vector();
    private Vector labels = new Vector();
    private FrameWidget itemFrame = new FrameWidget();
    private FrameWidget highlight = new FrameWidget();
    private TextLabel menuLabel = new TextLabel("菜单");
    private TextLabel cancelLabel = new TextLabel("取消");
    private ImageWidget titleBar = null;
    private ListMenuScreen itemPanel = null;
    private Hashtable itemNames = new Hashtable();
    private Hashtable itemValues = new Hashtable();
    /**
     * Minimum frame width; addItem raises it to the widest label plus 10.
     */
    private int itemWidth = 10;
    
    public SelectionDialog(Screen parent)
    {
        this(parent, true);
        // The one-argument constructor starts the frame at a sixth of the screen width, e.g. 40 on
        // a 240-pixel screen.
        this.itemWidth = Screen.getScreenWidth()/6; 
    }
    
    public SelectionDialog(Screen parent, boolean popupOnStack) 
    {
        setParent(parent);
        itemPanel = new ListMenuScreen(this);
        itemPanel.setParent(parent);
        this.menuLabel.setX(8);
        this.menuLabel.setY(Screen.getScreenHeight() - this.menuLabel.getHeight2() - 2);
        this.menuLabel.setColor(0xffffff);
        this.cancelLabel.setX(Screen.getScreenWidth() - this.cancelLabel.getWidth() - 8);
        this.cancelLabel.setY(Screen.getScreenHeight() - this.cancelLabel.getHeight2() - 2);
        this.cancelLabel.setColor(0xffffff);
        this.titleBar = new ImageWidget(Resources.barImage);
        this.titleBar.setX(0);
        this.titleBar.setY(Screen.getScreenHeight() - this.titleBar.getHeight2());
        this.itemFrame.setFillColor(0x0f3248);
        this.itemFrame.setBorderColor(0x4684a9);
        this.itemFrame.setX(1);
        this.itemFrame.setWidth(8);
        this.itemFrame.setHeight(0);
        this.itemFrame.setY(this.titleBar.getY());
        this.highlight.setFillColor(0x4ea8cb);
        this.highlight.setX(1);
        this.highlight.setY(1);
        this.highlight.setWidth(this.itemFrame.getWidth() - 2);
        this.highlight.setHeight(menuLabel.getFont().getHeight());
    }
    
    public final void addItem(String key, String label)
    {
        this.keys.addElement(key);
        TextLabel lbl = new TextLabel(label);
        lbl.setColor(0x4c535d);
        lbl.setLabel("");
        this.labels.addElement(lbl);
        final int len = lbl.getWidth() + 10;
        if(len > itemWidth)
        {
            itemWidth = len;
        }
    }

    public final void paint(Graphics g)
    {
        this.titleBar.paint(g);
        this.menuLabel.paint(g);
        this.cancelLabel.paint(g);
        // Frame height is one row of font height plus 2 per item, e.g. 4 items at 16 pixels give
        // 72; the frame then sits 2 pixels above the bottom bar.
        this.itemFrame.setHeight((this.menuLabel.getFont().getHeight() + 2) * this.labels.size());
        int fy = this.titleBar.getY() - this.itemFrame.getHeight2() - 2;
        this.itemFrame.setY(fy);
        this.itemFrame.setWidth(itemWidth);
        this.itemFrame.paint(g);
        for(int i=0; i < this.labels.size(); i++)
        {
            TextLabel item = (TextLabel)this.labels.elementAt(i);
            item.setX(this.itemFrame.getX() + 2);
            // Row i starts 1 pixel below the frame top plus i row heights, the same row step that
            // loadItems and onPointerPressed use.
            item.setY(this.itemFrame.getY() + 1 + (i * (2 + this.menuLabel.getFont().getHeight())));
        }
        // The highlight is painted before the labels so the selected text stays on top of it.
        this.highlight.centerOn((TextLabel)this.labels.elementAt(selected));
        this.highlight.setWidth(itemFrame.getWidth());
        this.highlight.paint(g);
        for(int i=0; i < this.labels.size(); i++)
        {
            TextLabel item = (TextLabel)this.labels.elementAt(i);
            if(i == selected)
            {
                item.setColor(0xffffff);
            }
            else
            {
                item.setColor(0x4ea8cb);
            }
            item.paint(g);
        }
    }
    
    public final void run(){}
    
    public final void show()
    {
        // Each show starts on the first item.
        this.selected = 0;
        Screen.getDisplay().setScreen(this);
    }
    
    private void loadItems() 
    {
      
        String subSelectionKey = (String)this.keys.elementAt(selected);
        Vector items2 = (Vector)this.itemNames.get(subSelectionKey);
        Vector labels2 = (Vector)this.itemValues.get(subSelectionKey);
        // Nothing happens when the selected key has no sub-list.
        if(items2 != null)
        {
            itemPanel.items.removeAllElements();
            itemPanel.labels.removeAllElements();
            for(int i=0; i < items2.size(); i++)
            {
                // labels2 is read at every index of items2, so itemValues must hold at least as
                // many strings as itemNames for the key; itemValues feeds itemPanel.labels and
                // itemNames the displayed texts.
                final String label =  (String)labels2.elementAt(i);
                final String value  =  (String)items2.elementAt(i);
                this.itemPanel.labels.addElement(label);
                // Displayed text is numbered from 1, as "1.value"; the panel and its highlight
                // widen to the longest text plus 10.
                TextLabel item = new TextLabel((1 + this.itemPanel.items.size()) + "." + value);
                item.setLabel("");
                this.itemPanel.items.addElement(item);
                int len = item.getWidth() + 10;
                if(len > this.itemPanel.listArea.getWidth())
                {
                    this.itemPanel.listArea.setWidth(len);
                    this.itemPanel.highlight.setWidth(this.itemPanel.listArea.getWidth());
                }
                
            }
            // Places the panel at the frame's right edge, level with the selected row, and resets
            // its selection.
            this.itemPanel.scrollX = this.itemFrame.getRight();
            this.itemPanel.scrollY = this.itemFrame.getY() + (selected * (2 + this.menuLabel.getFont().getHeight()));
            this.itemPanel.selectedIndex = 0;
            Screen.getDisplay().setScreen(itemPanel);
        }
    }
    
    public final void onMessage(String action)
    {
    }

    public final void onKeyPressed(int key) 
    {
        if(key == KeyCodes.softRight)
        {
            Screen.getDisplay().setScreen(getParent());
        }
        else if(key == KeyCodes.down)
        {
            // Down and up wrap: with 3 items, down from 2 gives 0 and up from 0 gives -1 + 3 = 2.
            selected = (selected + 1) % this.labels.size();
            Screen.repaintDisplay();
        }
        else if(key == KeyCodes.up)
        {
            selected = selected - 1;
            if(selected < 0)
            {
                selected += this.labels.size();
            }
            Screen.repaintDisplay();
        }
        else if(key == KeyCodes.fire 
                || key == KeyCodes.softLeft 
                || (key - '1') == 4)
        {
            // FIRE, the left soft key and '5' (key - '1' == 4) confirm the current item, so '5'
            // does not jump to the fifth item.
            String key2 = (String)this.keys.elementAt(this.selected);
            if(this.itemNames.get(key2) == null)
            {
                Screen.getDisplay().setScreen(getParent());
                this.getParent().onMessage((String)this.keys.elementAt(selected));
            }
            else
            {
                loadItems();
            }
        }
        else if(key == KeyCodes.right)
        {
            this.loadItems();
        }
        else
        {
            // Other digits select directly: '1' to '9' map to indexes 0 to 8, are ignored beyond
            // the item count, then confirm like FIRE.
            key = key - '1';
            if(key < 0 || key >= this.labels.size() || key >= 10)
            {
                return;
            }
            this.selected = key;
            String key2 = (String)this.keys.elementAt(selected);
            if(this.itemNames.get(key2) == null)
            {
                Screen.getDisplay().setScreen(getParent());
                this.getParent().onMessage((String)this.keys.elementAt(selected));
            }
            else
            {
                loadItems();
            }
        }
    }

    public final void onPointerPressed(int x, int y) 
    {
        if(this.menuLabel.contains(x, y))
        {
            // Tapping the menu label acts as the left soft key, which confirms the current item.
            this.onKeyPressed(KeyCodes.softLeft);
        }
        else if(this.cancelLabel.contains(x, y))
        {
            this.onKeyPressed(KeyCodes.softRight);
        }
        else if(this.itemFrame.contains(x, y))
        {
            int lh = 2 + menuLabel.getFont().getHeight();
            // A tap picks the row by its offset into the frame: with 18-pixel rows, a tap 40
            // pixels below the top gives row 2.
            this.selected = (y - this.itemFrame.getY()) / lh;
            if(this.selected < 0 || this.selected > this.labels.size() - 1)
            {
                return;
            }
            this.onKeyPressed(KeyCodes.fire);
        }
    }
   
}
