/*
 * Builds and drives the app's main screen: the constructor lays out the widgets, and input then
 * moves focus between a scrolling message banner and a grid menu, or opens other pages. Only the
 * entry of focusItems at focusIndex is visible: 0 is the banner and 1 is the grid. Keys go through
 * onKeyPressed and named commands go through onMessage, while taps are turned into key presses by
 * onPointerPressed. Each child page is created on first use, reused afterwards and given this
 * screen as its parent. Exit works in two steps: onMessage sets pendingCommand to 2, and onEnter
 * later quits when it finds that value.
 */
package quadalor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Shutdown;
import unnamed.FrameWidget;
import unnamed.GridMenu;
import unnamed.ImageWidget;
import unnamed.InfoPopup;
import unnamed.KeyCodes;
import unnamed.Http;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.SelectionDialog;
import unnamed.SystemMessageItem;
import unnamed.TextLabel;
import unnamed.Widget;

public final class MainScreen extends Screen implements Runnable {
	/**
	 * Every widget that paint draws, in order, so later entries are drawn over earlier ones and
	 * the full-screen frame added first acts as the background.
	 */
	private Vector items = new Vector();
	/**
	 * Holds exactly two entries, the banner and then the grid, so their positions are the values
	 * focusIndex takes.
	 */
	private Vector focusItems = new Vector(); 
	private int focusIndex = 0;
	
	private SelectionDialog menu = null;
	
	private ImageWidget topBar = null; 
	private ImageWidget bottomBar = null;
	
	private SystemMessageItem banner; 
	
	private GridMenu menuList;
	
	private TextLabel menuButton;
	private TextLabel exitButton;
	
	private TextLabel statusLabel;
	
	// 1 = update pending, 2 = exit confirmation pending
	public int pendingCommand = 0;
	
	public InfoPopup dialog;
	
	private NoticeForm bulletinScreen;
	private PhoneMenu phoneMenu;
	private AccountMenu accountMenu;
	private ChargeCenterScreen chargeCenter;
	private InfoScreen helpScreen;
	private RegisterScreen regScreen;
	
	public MainScreen() {
	
		dialog = new InfoPopup(this, false);
		menu = new SelectionDialog(this, false);
		
		// The first argument of each item matches a branch of onMessage; the second is the text
		// shown.
		menu.addItem("service", "1.\u5ba2\u670d\u7535\u8bdd");
		menu.addItem("reg", "2.\u7acb\u5373\u6ce8\u518c");
		menu.addItem("website", "3.\u5b98\u65b9\u7f51\u7ad9");
		menu.addItem("update", "4.\u5728\u7ebf\u5347\u7ea7");
		menu.addItem("help", "5.\u5e2e\u52a9\u4e2d\u5fc3");
		menu.addItem("exit", "6.\u9000\u51fa");

		FrameWidget frame = new FrameWidget();
		frame.setFillColor(0x101318);
		frame.setBorderColor(0x101318);
		frame.setShowCorners(true);
		
		frame.setX(0);
		frame.setY(0);
		frame.setHeight(Screen.getScreenHeight());
		frame.setWidth(Screen.getScreenWidth());
		items.addElement(frame);
		
		topBar = new ImageWidget(Resources.topBarImage);
		topBar.setX(0);
		topBar.setY(0);	
		
		bottomBar = new ImageWidget(Resources.barImage);
		bottomBar.setX(0);
		// Aligns the bottom bar to the bottom edge: screen height minus its own height.
		bottomBar.setY(Screen.getScreenHeight() - bottomBar.getHeight2());
		
		items.addElement(topBar);
		items.addElement(bottomBar);
		
		banner = new SystemMessageItem(this);
		banner.setY(20);
		items.addElement(banner);
		focusItems.addElement(banner);
		
		ImageWidget logo = new ImageWidget(Resources.loadImage("ico_logo"));
		logo.setX(0);
		logo.setY(2);
		items.addElement(logo);
		
		// The banner starts where the logo ends, so the two sit side by side.
		banner.setX(logo.getWidth());
		
		TextLabel titleLabel = new TextLabel("KC\u7f51\u7edc\u7535\u8bdd");
		titleLabel.setColor(0xFFFFFF);
		titleLabel.setX(logo.getRight() + 5);
		titleLabel.setY(3);
		items.addElement(titleLabel);
		
		statusLabel = new TextLabel("");
		statusLabel.setColor(0xFFFFFF);
		statusLabel.setY(titleLabel.getY());
		items.addElement(statusLabel);
		
		menuList = new GridMenu(Resources.loadImage("mainMenuHover"));
		menuList.setX(10);
		// Centres the grid in the space left after the logo and the bottom bar: with a screen 320
		// high, a logo 40 high and a bar 30 high, y = (320-40-30)/2 = 125, and the next line gives
		// a height of 320-125-30 = 165.
		menuList.setY((Screen.getScreenHeight() - logo.getHeight2() - bottomBar.getHeight2()) / 2);
		menuList.setWidth(Screen.getScreenWidth());
		menuList.setHeight(Screen.getScreenHeight() - menuList.getY() - bottomBar.getHeight2());
		// Three cells from images g_0 to g_2 with empty labels; their indices 0 to 2 are the cases
		// the fire key handles.
		for (int i = 0; i < 3; i++) {
			menuList.addItem(Resources.loadImage("g_" + i), "");
		}
		
		items.addElement(menuList);
		focusItems.addElement(menuList);
		
		menuButton = new TextLabel("\u83dc\u5355");
		menuButton.setX(8);
		menuButton.setY(Screen.getScreenHeight() - menuButton.getHeight2() - 2);
		menuButton.setColor(0xFFFFFF);
		items.addElement(menuButton);
		
		exitButton = new TextLabel("\u9000\u51fa");
		exitButton.setX(Screen.getScreenWidth() - exitButton.getWidth() - 8);
		exitButton.setY(Screen.getScreenHeight() - exitButton.getHeight2() - 2);
		exitButton.setColor(0xFFFFFF);
		items.addElement(exitButton);
		
		// Starts with the grid visible and the banner hidden.
		focusIndex = 1;
		refreshFocus();
	}

	public final void paint(Graphics g){
		// The status text is reset on every paint and right-aligned 3 pixels from the edge, so its
		// x is recomputed from the current text width.
		statusLabel.setText2(Resources.getVersionText());
		statusLabel.setX(Screen.getScreenWidth() - statusLabel.getWidth() - 3);

		for (int i= 0; i< items.size(); i++) {
			Widget item = (Widget)items.elementAt(i);
			item.paint(g);
		}
	}
	
	private void refreshFocus() {
		for (int i = 0; i < focusItems.size(); i++) {
			Widget w = (Widget)focusItems.elementAt(i);
			w.setVisible(i == focusIndex);
		}
	}

	public final void onKeyPressed(int keyCode) {
		// Soft-right opens the exit confirmation, and the key then still passes through the
		// handling below.
		if (keyCode == KeyCodes.softRight) {
			onMessage("exit");
		}
		if (menuList.isVisible()) {
			// Up on the grid's top row moves focus to the banner, but only when the banner has
			// messages; otherwise the key is ignored. The check below wraps to the last entry if
			// the decrement goes below zero.
			if (keyCode == KeyCodes.up && menuList.getCursorRow() <= 0) {
				if (focusIndex == 0) {
					return;
				}
			
				if (banner.messageLabels != null && banner.messageLabels.length > 0) {
					focusIndex--;
					if (focusIndex < 0) {
						focusIndex = focusItems.size() + focusIndex;
					}
					repaintDisplay();
				} else {
					return;
				}
			} 
			// Fire opens the page for the grid's selected cell; any other index opens nothing.
			if(keyCode == KeyCodes.fire){
			  switch(menuList.selectedIndex){
				case 0:
					if(this.phoneMenu == null) {
						this.phoneMenu = new PhoneMenu();
					}
					this.phoneMenu.setParent(this);
					MIDletQuadalor.showPage(this.phoneMenu);
					break;
				case 1:
					if(this.accountMenu == null) {
						this.accountMenu = new AccountMenu();
					}
					this.accountMenu.setParent(this);
					MIDletQuadalor.showPage(this.accountMenu);
					break;
				case 2:
					if(this.chargeCenter == null) {
						this.chargeCenter = new ChargeCenterScreen();
					}
					this.chargeCenter.setParent(this);
					MIDletQuadalor.showPage(this.chargeCenter);
					break;
			  }
			  repaintDisplay();
			}
			if (keyCode == KeyCodes.softLeft) {
				menu.show();
			}
			// Applies any focus change from the up key first; menuList.onKey still receives every
			// key afterwards, including an up that moved focus away.
			refreshFocus();

			menuList.onKey(keyCode);
			repaintDisplay();
			return;
		}
		// Reached only while the grid is hidden, that is, while the banner has focus.
		if (keyCode == KeyCodes.fire) {
			onMessage("bulletin");
		} 	else if (keyCode == KeyCodes.softLeft) {
			menu.show();
		} else if (keyCode == KeyCodes.down) {
			// Down does nothing when focus is already on the last entry; otherwise the modulo
			// moves from 0 to 1 and focus returns to the grid.
			if (focusIndex == focusItems.size() - 1) {
				return;
			}
			
			focusIndex = (focusIndex + 1) % focusItems.size();
			repaintDisplay();
		} else if (keyCode == KeyCodes.left) {
			// Left and right step banner.inputType through messageLabels and wrap around: with 3
			// messages, left from 0 gives 2 and right from 2 gives 0. Nothing changes while the
			// banner has no messages or is not ready.
			if (banner.messageLabels == null || banner.messageLabels.length <= 0 || !banner.isReady()) {
				;
			} else {
				banner.inputType--;
				if (banner.inputType < 0) {
					banner.inputType = banner.messageLabels.length - 1;
				}
			}
			repaintDisplay();
		} else if (keyCode == KeyCodes.right) {
			if (banner.messageLabels == null || banner.messageLabels.length <= 0 || !banner.isReady()) {
				;
			} else {
				banner.inputType++;
				if (banner.inputType > banner.messageLabels.length - 1) {
					banner.inputType = 0;
				}
			}
			repaintDisplay();
		} 
		refreshFocus();
	}

	public final void onMessage(String message) {
		if (message.equals("exit")) {
			if (dialog == null)
				dialog = new InfoPopup(this);
			dialog.setMessage("\u9000\u51fa");
			dialog.setBackText("\u8fd4\u56de");
			// Tells onEnter to quit if the popup is confirmed.
			pendingCommand = 2;
			dialog.showMessage("\u60a8\u662f\u5426\u8981\u9000\u51faKC\u7535\u8bdd\u8f6f\u4ef6?\nhttp://wap.voip-phone.example");	
			
		} else if (message.equals("website")) {
			try{
				// Exceptions from platformRequest are ignored, so the screen stays as it is.
				MIDletQuadalor.getInstance().platformRequest("http://wap.voip-phone.example");
			}catch(Exception e){
			}
			
		} else if (message.equals("help")) {
			if(this.helpScreen == null){
				this.helpScreen = new InfoScreen("\u5e2e\u52a9\u4e2d\u5fc3",0);
			}
			this.helpScreen.setParent(this);
			MIDletQuadalor.showPage(this.helpScreen);
		} else if (message.equals("update")) {
			// An empty or blank update URL shows a notice instead; pendingCommand is cleared so
			// onEnter then does nothing.
			if(Http.updateUrl.trim().length()> 0){
				try{
					MIDletQuadalor.getInstance().platformRequest(Http.updateUrl);
				}catch(Exception e){				
				}
			}else{
				pendingCommand = 0;
				dialog.setMessage("");
				dialog.showMessage("\u76ee\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c,\u4e0d\u7528\u5347\u7ea7\uff01")	;	
			}
		} else if (message.equals("bulletin")) {
			// Does nothing when the banner has no messages. The reused form is reset on each
			// opening: its title comes from the banner's current message, loading is set, and its
			// text and table are cleared.
			if (banner.messageLabels == null || banner.messageLabels.length <= 0) {
				return;
			}
			if (bulletinScreen == null) {
				bulletinScreen = new NoticeForm();
			}
			bulletinScreen.setParent(this);
			bulletinScreen.setTitle(banner.currentMessage());	
			bulletinScreen.loading=true;
			bulletinScreen.noticeLabel.setText2("");
			bulletinScreen.setMenuText("");
			bulletinScreen.setOkText("\u53d6\u6d88");
			bulletinScreen.setLoadingText("\u6b63\u5728\u63d0\u53d6\u516c\u544a\u4fe1\u606f,\u8bf7\u7a0d\u5019...");
			bulletinScreen.table.clear();
			System.gc();
			MIDletQuadalor.showPage(bulletinScreen);
		} else if (message.equals("reg")) {
			if(regScreen == null){
				regScreen = new RegisterScreen();
			}
			regScreen.setParent(this);
			regScreen.fetchPhoneNumber();
			MIDletQuadalor.showPage(regScreen); 	
		} else if (message.equals("service")) {
			// With no service number yet a waiting notice is shown; otherwise the number is
			// dialled through a tel: URI.
			if(Http.servicePhone==null){
				pendingCommand = 0;
				dialog.setMessage("");
				dialog.showMessage("\u8bf7\u7a0d\u4faf,\u6b63\u5728\u63d0\u53d6\u5ba2\u670d\u7535\u8bdd\uff01");	
			}else{
				try{
					MIDletQuadalor.getInstance().platformRequest("tel:"+Http.servicePhone);
				}catch(Exception e){				
				}
			}
		}
		repaintDisplay();
	}

	public final void run() {
	}
	
	public final void onPointerPressed(int x, int y) {
	  // Each tap becomes a key press. A tap on a grid cell makes the grid visible first, so fire
	  // opens that cell's page; a tap on the banner hides the grid, so fire takes the bulletin
	  // branch.
	  if(this.menuButton.contains(x,y)){
		this.onKeyPressed(KeyCodes.softLeft);
	  }else if(this.exitButton.contains(x,y)){
		this.onKeyPressed(KeyCodes.softRight);
	  }else if(this.menuList.contains(x,y) && this.menuList.selectAt(x,y)) {
			this.menuList.setVisible(true);
			this.onKeyPressed(KeyCodes.fire);
	  }else if(this.banner.contains(x,y)){
		this.menuList.setVisible(false);
		this.onKeyPressed(KeyCodes.fire);
	  }
	}

	public final void onEnter() {
		// Value 2 quits the app and value 1 runs the update command; the line after resets
		// pendingCommand whatever path was taken.
		if (pendingCommand == 2) {
			pendingCommand = 0;
			Shutdown.prepare();
			MIDletQuadalor.quit();
		} else if (pendingCommand == 1) {
			onMessage("update");
		}
		pendingCommand = 0;
	}
}
