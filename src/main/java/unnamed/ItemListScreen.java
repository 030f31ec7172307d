/*
 * Displays an abstract scrollable list between a title bar and a soft-key bar, with an animated
 * loading panel over the bottom while loading is true. addItem fills items for layout and also
 * rows, the enabled InputFields that selection walks; selectedIndex indexes rows, and scrollOffset
 * reaches every item through its padding. Key and pointer handlers move the selection and offset,
 * repaint, and report actions through onMessage. FIRE on a row opens a ChoiceScreen or
 * InputScreen, whose result applySelection later copies back. paint lays the items out, so the
 * positions the handlers read come from the last paint.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quadalor.MIDletQuadalor;

public abstract class ItemListScreen extends Screen{
    public Hashtable table = new Hashtable();
    /**
     * Fixed chrome (bars, icon, title, soft-key labels), painted after the list every frame so it
     * covers rows scrolled under the bars.
     */
    private Vector entries = new Vector();
    /**
     * The selectable subset of items, kept in add order; selectedIndex and the pointer hit test
     * index this vector, not items.
     */
    protected Vector rows = new Vector();
    protected int selectedIndex = 0;
    protected SelectionDialog popupMenu = null;
    private ImageWidget topBar = null;
    private ImageWidget icon = null;
    private ImageWidget bottomBar = null;
    protected InfoPopup handler;
    protected TextLabel okLabel;
    protected TextLabel menuLabel;
    private FrameWidget listArea;
    private FrameWidget loadingPanel;
    public boolean loading = true;
    private TextLabel titleLabel;
    private Vector items = new Vector();
    private ImageWidget leftIcon = null;
    private ImageWidget busyIcon = null;
    private ImageWidget rightIcon = null;
    private ImageWidget dividerTop = new ImageWidget(Resources.dividerImage);
    private ImageWidget scrollThumb = new ImageWidget(Resources.scrollThumbImage);
    /**
     * Progress steps already drawn in the loading bar; the vector is cleared when a step reaches
     * the right cap.
     */
    private Vector toasts = new Vector();
    /**
     * At -1 the next loading paint adds no step; each loading paint increments it, so steps appear
     * from the second paint on until the bar fills and it resets to -1.
     */
    public int toastTimer = -1;
    private TextLabel loadingText;
    private int scrollOffset = 0;
    /**
     * Gap in pixels between the list area's top and the first item.
     */
    private int padding = 10;
    protected InputScreen inputBox;
    protected String pendingAction;
    private ChoiceScreen choiceBox;
    private String title;
    /**
     * Hit area for paging taps; paint replaces it with the scroll track each time it draws one.
     */
    private FrameWidget touchArea = new FrameWidget();
    /**
     * The scroll thumb; the bounds paint gives it decide the paging direction and where drags may
     * start.
     */
    private FrameWidget scrollArea = new FrameWidget();
    /**
     * Last pointer y, so each drag step scrolls by the distance moved since the previous event.
     */
    private int touchStartY = 0;
    
    public ItemListScreen(String title) 
    {
        super();
        handler = new InfoPopup(this);
        popupMenu = new SelectionDialog(this);
        this.topBar = new ImageWidget(Resources.topBarImage);
        topBar.setX(0);
        topBar.setY(0);
        this.bottomBar = new ImageWidget(Resources.barImage);
        bottomBar.setX(0);
        bottomBar.setY(Screen.getScreenHeight() - bottomBar.getHeight2());
        this.listArea = new FrameWidget();
        listArea.setFillColor(0x101318);
        listArea.setBorderColor(0x101318);
        listArea.setShowCorners(true);
        listArea.setX(0);
        listArea.setY(topBar.getBottom());
        listArea.setHeight(Screen.getScreenHeight() - topBar.getHeight2() - bottomBar.getHeight2());
        listArea.setWidth(Screen.getScreenWidth());
        entries.addElement(topBar);
        entries.addElement(bottomBar);
        this.icon = new ImageWidget(Resources.loadImage("ico_topo"));
        icon.setX(0);
        icon.setY(0);
        entries.addElement(icon);
        this.titleLabel = new TextLabel(title);
        titleLabel.setColor(0xffffff);
        titleLabel.setX(icon.getRight() + 2);
        titleLabel.setY(3);
        entries.addElement(titleLabel);
        this.menuLabel = new TextLabel("菜单");
        menuLabel.setX(8);
        // Centres the label vertically in the bottom bar.
        menuLabel.setY(Screen.getScreenHeight() - (bottomBar.getHeight2() / 2) - (menuLabel.getHeight2() / 2));
        menuLabel.setColor(0xffffff);
        // Same action string that onKeyPressed sends for the left soft key; okLabel carries the
        // right key's "return".
        menuLabel.setLabel("options");
        entries.addElement(menuLabel);
        this.okLabel = new TextLabel("确定");
        okLabel.setX(Screen.getScreenWidth() - okLabel.getWidth() - 8);
        okLabel.setY(menuLabel.getY());
        okLabel.setColor(0xffffff);
        okLabel.setLabel("return");
        entries.addElement(okLabel);
        this.loadingPanel = new FrameWidget();
        loadingPanel.setFillColor(0x0f3248);
        loadingPanel.setBorderColor(0x4684a9);
        loadingPanel.setShowCorners(false);
        loadingPanel.setX(1);
        loadingPanel.setY(Screen.getScreenHeight() - bottomBar.getHeight2() - 50);
        loadingPanel.setHeight(48);
        loadingPanel.setWidth(Screen.getScreenWidth() - 4);
        this.loadingText = new TextLabel("正在连接网络,请稍侯...");
        loadingText.setX(22);
        loadingText.setY(loadingPanel.getY() + 5);
        loadingText.setColor(0xffffff);
        this.leftIcon = new ImageWidget(Resources.leftIconImage);
        leftIcon.setX(19);
        leftIcon.setY(loadingPanel.getBottom() - leftIcon.getHeight2() - 5);
        // Middle of the loading bar: the screen width minus the left margin and the cap width,
        // each counted twice, so the bar is symmetric; with width 240, x 19 and a 10-pixel cap it
        // is 240 - 38 - 20 = 182.
        int barWidth = Screen.getScreenWidth() - (leftIcon.getX() << 1) - (leftIcon.getWidth() << 1);
        this.busyIcon = new ImageWidget(Resources.tileImage(Resources.inputImage, barWidth));
        busyIcon.setX(leftIcon.getRight());
        busyIcon.setY(loadingPanel.getBottom() - busyIcon.getHeight2() - 5);
        this.rightIcon = new ImageWidget(Resources.rightIconImage);
        rightIcon.setX(busyIcon.getRight());
        rightIcon.setY(loadingPanel.getBottom() - rightIcon.getHeight2() - 5);
        dividerTop.setX(leftIcon.getX() + 1);
        dividerTop.setY(loadingPanel.getBottom() - dividerTop.getHeight2() - 5);
        scrollThumb.setY(loadingPanel.getBottom() - scrollThumb.getHeight2() - 5);
        scrollThumb.setX(rightIcon.getX());
        
    }
    
    public final void setLoadingText(String msg)
    {
        loadingText.setText2(msg);
    }
    
    public final void setMenuText(String msg)
    {
        menuLabel.setText2(msg);
    }
    
    public final void setOkText(String msg)
    {
        okLabel.setText2(msg);
    }

    public final void paint(Graphics g) 
    {
        listArea.paint(g);
        if(items.size() == 0)
        {
            
        }
        else
        {        	
            // Marks only the selected row visible before painting; ActionItem draws its frame from
            // this flag.
            syncSelection();
            for(int i=0; i < items.size(); i++)
            {
                Widget prev;
                Widget c = (Widget)items.elementAt(i);
                int py = listArea.getY() + padding;
                if(i > 0)
                {
                    prev = (Widget)items.elementAt(i-1);
                    if(c.isDisabled())
                    {
                    	py = prev.getY() + 5;
                    	c.setX(prev.getRight());
                    }
                    else
                    {
                  	 	py = prev.getBottom()+9;
                    }
                }
                c.setY(py);
                // The scroll offset is handed to each item as padding; the visibility test below
                // subtracts the same offset.
                c.setPadding(scrollOffset);
            }
            for(int i=0; i < items.size(); i++)
            {
                Widget c = (Widget)items.elementAt(i);
                // Skips items whose shifted bounds lie wholly above the screen top or below its
                // bottom.
                if(c.getBottom() -scrollOffset >= 0)
                {
                	if(c.getY() - scrollOffset <= Screen.getScreenHeight())
                	{
                		c.paint(g);
                	}
                }
            }
            
            Widget c  = (Widget)items.elementAt(items.size() -1);
            // A scroll bar is drawn only when the last item's bottom passes the list area's
            // bottom.
            if(c.getBottom() > listArea.getBottom())
            {
            	FrameWidget scrollBar = new FrameWidget();
            	scrollBar.setFillColor(0x91d1ed);
            	scrollBar.setX(listArea.getRight()-3);
            	scrollBar.setY(listArea.getY());
            	scrollBar.setHeight(listArea.getHeight2() -1);
            	scrollBar.setWidth(2);
            	scrollBar.paint(g);
            	// A tap on this track pages the list (onPointerPressed).
            	this.touchArea = scrollBar;
            	//绘制滚动条
            	this.scrollArea.setFillColor(0x2d91cf);
            	this.scrollArea.setBorderColor(0x2d91cf);
            	this.scrollArea.setX(listArea.getRight()-3);
            	// Thumb height is the track height times the visible share: with a 200-pixel track
            	// and content reaching 400 pixels below the track top it is 200*200/400 = 100. Its
            	// y moves over the free 100 pixels in proportion to scrollOffset over the overflow
            	// below the track, so an offset of 100 with 200 pixels of overflow puts it 50
            	// pixels down.
            	int scrollHeight = (scrollBar.getHeight2() * scrollBar.getHeight2())/(c.getBottom() - scrollBar.getY());
            	int scrollY = scrollBar.getY()+(scrollBar.getHeight2() - scrollHeight)*scrollOffset/
                	(c.getBottom() - scrollBar.getBottom());
            	scrollArea.setY(scrollY);            	
            	scrollArea.setHeight(scrollHeight);
            	scrollArea.setWidth(2);
            	scrollArea.paint(g);
            	
            }
        }
        for(int i=0; i < entries.size(); i++)
        {
            ((Widget)entries.elementAt(i)).paint(g);
        }
        if(loading)
        {
            loadingPanel.paint(g);
            leftIcon.paint(g);
            busyIcon.paint(g);
            rightIcon.paint(g);
            dividerTop.paint(g);
            loadingText.paint(g);
            // Resources.sleep(500) runs inside paint and paces the progress steps between loading
            // frames.
            Resources.sleep(500);
            if(toastTimer != -1)
            {
                ImageWidget toast = new ImageWidget(Resources.toastImage);
                toast.setY(dividerTop.getY());
                // Each new step goes right after the divider, one step width further along for
                // each step already drawn.
                toast.setX(dividerTop.getX() + dividerTop.getWidth() + (toasts.size() * toast.getWidth()));
                toasts.addElement(toast);
            }
            toastTimer++;
            for(int i=0; i < toasts.size(); i++)
            {
                ImageWidget toast = (ImageWidget)toasts.elementAt(i);
                // A step past the right cap is pulled back against it, the cap is drawn, and the
                // animation restarts with no steps.
                if(toast.getX() > scrollThumb.getX())
                {
                    toast.setX(scrollThumb.getX() - toast.getWidth());
                    toast.paint(g);
                    scrollThumb.paint(g);
                    toasts.removeAllElements();
                    toastTimer = -1;
                }
                else
                {
                    toast.paint(g);
                }
            }
            
        }
    }
    
    public void onKeyPressed(final int key) 
    {
    	// Down scrolls one font line plus two pixels when the list overflows, then moves the
    	// selection only if the next row's bottom, after scrolling, lies inside the list area.
    	if(key == KeyCodes.down)
    	{
    		if(loading)
    		{
    			return;
    		}
    		if(this.items.size() == 0)
    		{
    			return;
    		}
    		int h = Widget.font.getHeight() + 2;
    		Widget tlc = (Widget)items.elementAt(this.items.size()-1);  		
    			if(tlc.getBottom() > listArea.getBottom())
    		{
    			boolean scrollItem = true;
    			// Scrolling waits while the next row reports isDisabled.
    			if(this.selectedIndex + 1 < rows.size())
    			{
    				InputField c = (InputField)rows.elementAt(this.selectedIndex + 1);
    				scrollItem = !c.isDisabled();
    			}
    			if(scrollItem)
    			{
    				scrollOffset += h;
    				// Caps scrolling at 20 pixels past the last item: with a last bottom of 400
    				// and a list bottom of 300 the offset stops at 120.
    				if((scrollOffset + listArea.getBottom() - 20) > tlc.getBottom())
    				{
    					int os = tlc.getBottom() - listArea.getBottom();
    					os += 20;
    					scrollOffset = os;
    				}
    			}
    		}
    		if(this.selectedIndex + 1 < rows.size())
    		{
    			InputField c = (InputField)rows.elementAt(this.selectedIndex + 1);
    			int py = c.getBottom();
    			int lab = listArea.getBottom();
    			if(lab >= py - scrollOffset)
    			{
    				this.selectedIndex++;
    			}
    		}
    		Screen.repaintDisplay();
    		
    	}
    	else if(key == KeyCodes.up)
    	{
    		if(loading)
    		{
    			return;
    		}
    		if(this.items.size() == 0)
    		{
    			return;
    		}
    		// Up scrolls back by the same step, never below 0, and moves the selection only if the
    		// previous row's bottom is still at or below the list top after scrolling.
    		int h = Widget.font.getHeight() + 2;
    		Widget tlc = (Widget)items.elementAt(this.items.size()-1);   
    		if(tlc.getBottom() > listArea.getBottom())
    		{
    			scrollOffset -= h;
    			if(scrollOffset < 0)
    			{
    				scrollOffset = 0;
    			}
    		}
    		if(this.selectedIndex - 1 >= 0)
    		{
    			InputField c = (InputField)rows.elementAt(this.selectedIndex - 1);
    			int py = c.getBottom();
    				if(py - scrollOffset >= listArea.getY())
    			{
    				this.selectedIndex--;
    			}
    		}
    		Screen.repaintDisplay();
    	}
    	else if(key == KeyCodes.fire)
    	{
    		if(loading)
    		{
    			return;
    		}
    		if(rows.size() == 0)
    		{
    			return;
    		}
    		// FIRE edits the selected row: a row with entries gets a ChoiceScreen, inputType -1
    		// sends the row's label as an action (an empty label returns before the "open" below),
    		// -2 does nothing, and other types get an InputScreen seeded with the current value.
    		InputField c = (InputField)rows.elementAt(this.selectedIndex);			
    		Vector entries = c.entries;
    		if(entries != null)
    		{
     
     			this.choiceBox = new ChoiceScreen(c.labelText.getText2(), c.value, entries);
     			MIDletQuadalor.showDisplayable(choiceBox);
    		}
			else
    		{
    			if(c.inputType == -1)
    			{
    				if(c.getLabel() == null || c.getLabel().equals(""))
    				{
    					return;
    				}
    				this .onMessage(c.getLabel());
    			}
				else if(c.inputType == -2)
    			{
    			}
    			else
    			{
    				inputBox = new InputScreen(null, c.labelText.getText2(), c.value, c.inputType);
    				MIDletQuadalor.showDisplayable(inputBox);
    			}
    		}
   		}
    	else if(key - '0' == 5)
    	{
    		// The '5' key repeats FIRE, including the "open" action that call sends.
    		if(loading)
    		{
    			return;
    		}
    		this.onKeyPressed(KeyCodes.fire);
    	}
 		// The right soft key sends "return" even while loading, because it is checked before the
 		// loading guard.
 		if(key == KeyCodes.softRight)
    	{
    		this.onMessage("return");
    	}
    	if(loading)
    	{
    		return;
    	}
    	// FIRE reaches here after its branch above, so opening an editor or sending a row label is
    	// followed by "open".
    	if(key == KeyCodes.fire)
    	{
    		this.onMessage("open");
    		return;
    	}
    	if(key == KeyCodes.softLeft)
    	{
    		this.onMessage("options");
    		return;
    	}
    	if(key == KeyCodes.left)
    	{
    		this.onMessage("tab-left");
    	}
    	else if(key == KeyCodes.right)
    	{
    		this.onMessage("tab-right");
    	}
    }
    
    public void onPointerPressed(final int x, final int y) 
    {
    	touchStartY = y;
    	// A tapped row becomes the selection, the list scrolls just enough to show it whole, and
    	// the tap then acts as FIRE.
    	Widget c = Screen.findHit(this.rows, x, y);
    	if(c != null)
    	{
    		this.selectedIndex = this.rows.indexOf(c);
    		InputField row = (InputField)rows.elementAt(this.selectedIndex);           	
    		// If the row's bottom falls below the list area, scroll so it sits one pixel inside: a
    		// row ending at 350 with a list bottom of 300 gives offset 51.
    		int pixelsOffScreen = row.getBottom() - scrollOffset - listArea.getBottom();
            if(pixelsOffScreen > 0)
            {
                pixelsOffScreen = row.getBottom() - listArea.getBottom();
                if(pixelsOffScreen > 0)
                {
                    scrollOffset = pixelsOffScreen + 1;
                }
                else
                {
                    scrollOffset = 0;
                }
            }
            // If the row's top falls above the list area, scroll so it sits one pixel below the
            // top (row y 150 and list y 40 give 109), or to 0.
            pixelsOffScreen = row.getY() - scrollOffset - listArea.getY();
            if(pixelsOffScreen < 0)
            {
                pixelsOffScreen = row.getY() - listArea.getY();
                if(pixelsOffScreen > 0)
                {
                    scrollOffset = pixelsOffScreen -1;
                }
                else
                {
                    scrollOffset = 0;
                }
            }

            this.onKeyPressed(KeyCodes.fire);
            return;
    	}
    	if(this.items.size() == 0)
    	{
    		return;
    	}
    	Widget tlc = (Widget)items.elementAt(this.items.size()-1);
    	// Taps on the scroll track page by the list height: above the thumb toward the top, not
    	// below 0, and below it toward the end, stopping when the last item's bottom meets the
    	// list bottom.
    	if(tlc.getBottom() > listArea.getBottom() && this.touchArea.contains(x, y))
    	{
    		if(y < scrollArea.getY())
    		{
    			scrollOffset -= this.listArea.getHeight2();
    			if(scrollOffset < 0)
    			{
    				scrollOffset = 0;
    			}
    			Screen.repaintDisplay();
    			return;
    		}
    		else if(y > scrollArea.getBottom())
    		{
    			scrollOffset += listArea.getHeight2();
                if(scrollOffset + listArea.getBottom() > tlc.getBottom())
                {
                	scrollOffset = tlc.getBottom() - listArea.getBottom();;
                }
    			Screen.repaintDisplay();
    		}
    	}
    }
    
    public void onPointerDragged(final int x, final int y) 
    {
    	// Dragging scrolls only when the list overflows and the pointer is on the thumb; the
    	// offset follows the pointer's movement since the last event, clamped at 0 and at the last
    	// item's bottom meeting the list bottom.
    	if(this.items.size() == 0)
    	{
    		return;
    	}
  	Widget tlc = (Widget)items.elementAt(this.items.size()-1); 
    	if(tlc.getBottom() <= listArea.getBottom()) 
    		{
    			return;
    		}
    	boolean valid = this.scrollArea.contains(x, y); 
    	if(!valid)
    	{
    		return; 
    	} 
    	if(y < touchStartY)
    	{
    		scrollOffset -= (touchStartY - y);
    		if(scrollOffset < 0)
    		{
    			scrollOffset = 0;
    		}
    	}
    	else
    	{
    		scrollOffset += (y - touchStartY);
    		if(scrollOffset + listArea.getBottom() > tlc.getBottom())
    		{
    			scrollOffset = tlc.getBottom() - listArea.getBottom();
    		}
    	}
    	touchStartY = y;
    	Screen.repaintDisplay();
    }
    
	public final void addItem(Widget item)
    {
        this.items.addElement(item);
        // Only enabled InputFields become selectable rows; other widgets are laid out and painted
        // but skipped by navigation.
        if(item instanceof InputField)
        {
            InputField ii = (InputField)item;
            if(ii.enabled)
            {
                rows.addElement(item);
            }
        }
    }
    
    public final void syncSelection()
    {
        InputField current = null;
        // Exactly the row at selectedIndex is set visible; if selectedIndex lies outside rows,
        // none is.
        for(int i=0; i < this.rows.size(); i++)
        {
            current = (InputField)this.rows.elementAt(i);
            if(i == this.selectedIndex)
            {
                current.setVisible(true);
            }
            else
            {
                current.setVisible(false);
            }
        }
    }
    
    /**
     * Must follow the FIRE that opened an editor for the same row. Rows with entries read
     * choiceBox, and other rows read inputBox.
     */
    public final void applySelection()
    {
        InputField c = (InputField)rows.elementAt(selectedIndex);
        Vector v = c.entries;
        if(v != null)
        {
            // The chosen string comes from choiceBox.choices at the dialog's selected index, which
            // is also kept as selectedEntry.
            c.value = (String)choiceBox.choices.elementAt(this.choiceBox.getSelectedIndex());
            c.selectedEntry = this.choiceBox.getSelectedIndex();
        }
        else
        {
            c.value = this.inputBox.getString();
        }
    }
    
    /**
     * Only stores the string; the title label drawn in the top bar keeps the text passed to the
     * constructor.
     */
    public final void setTitle(String title) 
    {
        this.title = title;
    }
    
    public final String getTitle()
    {
        return this.title;
    }
    
    /**
     * Clears both lists together so rows stays a subset of items, and scrolls back to the top.
     * The caller keeps selectedIndex in range of the new rows.
     */
    public final void clearItems()
    {
        scrollOffset = 0;
        if(this.items != null)
        {
        	items.removeAllElements();
        }
        if(rows != null)
        {
            rows.removeAllElements();
        }
    }

    
}
