/*
 * Shows a list of three recharge options and opens the matching charge screen through openOption
 * when the fire key is pressed, a row is tapped, or an "options" or "open" message arrives; a
 * "return" message goes back to the parent page. The pay type set through setPayType is passed to
 * a charge screen each time it opens, so a new value only reaches a screen when it is next opened.
 */
package quadalor;

import unnamed.Http;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.OptionList;
import unnamed.Resources;
import unnamed.Screen;

/**
 * Menu of three recharge options. Each opens a screen that is created once and reused, preceded by
 * the login screen when Http.isLoginRequired() is true.
 */
public final class RechargeCenter extends ItemListScreen implements Runnable {
	private OptionList optionList;
	private NewUserChargeScreen newUserScreen;
	private OldUserChargeScreen oldUserScreen;
	private MonthlyChargeScreen monthlyScreen;
	private LoginScreen verifyScreen;
	
	/**
	 * Passed to the chosen charge screen on each opening.
	 */
	private int payType;
	
	public RechargeCenter() {
		super("\u5145\u503c\u4e2d\u5fc3");
		this.loading = false;
		
		optionList = new OptionList("", 0, 0);
		optionList.setX(0);
		optionList.setY(15);
		optionList.setWidth(Screen.getScreenWidth());
		optionList.setHeight(200);
		optionList.addItem("\u5145\u503c[\u65b0\u7528\u6237\u4f18\u60e0]", Resources.loadImage("l_2"), "", 0);
		optionList.addItem("\u5145\u503c[\u8001\u7528\u6237\u4f18\u60e0]", Resources.loadImage("l_8"), "", 1);
		optionList.addItem("\u5305\u6708\u5145\u503c", Resources.loadImage("l_3"), "", 3);
		addItem(optionList);
		
		setMenuText("\u786e\u5b9a");
		setOkText("\u8fd4\u56de");
	}
	
	/**
	 * A non-positive pay type is replaced by 29, so the charge screens never receive zero or a
	 * negative value.
	 */
	public final void setPayType(int payType){
		this.payType = payType;
		if(this.payType<=0) this.payType = 29;
	}

	public final void onKeyPressed(int keyCode) {
		if (keyCode == KeyCodes.fire) {
			// Fire opens the selected option. Other keys first move the list selection and then go
			// to the base screen's handling.
			openOption(optionList.getSelectedIndex());
		} else {	
			optionList.handleNavigation(keyCode);
			super.onKeyPressed(keyCode);
		}
	}
	
	public final void onPointerPressed(int x, int y) {
	  if(this.menuLabel.contains(x,y))
		this.onKeyPressed(KeyCodes.softLeft);
	  else if(this.okLabel.contains(x,y))
		this.onKeyPressed(KeyCodes.softRight);
	  else if(this.optionList.contains(x,y)) {
		// Only a tap that selects a row opens it; a tap elsewhere inside the list does nothing.
		boolean selected = this.optionList.handlePointerSelect(x,y);
		if (selected) {
			this.onKeyPressed(KeyCodes.fire);
		}
	  }
	  return;
	}

	/**
	 * Unmatched indexes open nothing. Each case passes the current pay type on before the screen is
	 * shown.
	 */
	private void openOption(int index) {
		switch (index) {
		case 1:
			if (oldUserScreen == null) {
				oldUserScreen = new OldUserChargeScreen();
			}
			// The charge screen gets this menu as its parent. When login is needed, the single
			// shared login screen instead gets the charge screen as its parent, and this is reset
			// on every opening.
			oldUserScreen.setParent(this);
			oldUserScreen.setPayType(this.payType);
			System.gc();
			if(Http.isLoginRequired()){
				if (verifyScreen == null) {
					verifyScreen = new LoginScreen();
				}
				verifyScreen.setParent(oldUserScreen);
				MIDletQuadalor.showPage(verifyScreen);
			}else{
				MIDletQuadalor.showPage(oldUserScreen);
			}			
			break;	
		case 0:
			if (newUserScreen == null) {
				newUserScreen = new NewUserChargeScreen();
			}
			newUserScreen.setParent(this);
			newUserScreen.setPayType(this.payType);
			System.gc();
			if(Http.isLoginRequired()){
				if (verifyScreen == null) {
					verifyScreen = new LoginScreen();
				}
				verifyScreen.setParent(this.newUserScreen);
				MIDletQuadalor.showPage(verifyScreen);	
			}else{
				MIDletQuadalor.showPage(newUserScreen);
			}	
			break;				
		case 2:
			if(monthlyScreen == null) {
				monthlyScreen = new MonthlyChargeScreen();
			}
			monthlyScreen.setParent(this);
			monthlyScreen.setPayType(this.payType);
			System.gc();
			if(Http.isLoginRequired()){
				if (verifyScreen == null) {
					verifyScreen = new LoginScreen();
				}	
				verifyScreen.setParent(this.monthlyScreen);
				MIDletQuadalor.showPage(verifyScreen);	
			}else{
				MIDletQuadalor.showPage(monthlyScreen);
			}
			break;
		}
		
	}

	public final void onMessage(String message) {
		if (message.equals("options") || message.equals("open")) {
			openOption(optionList.getSelectedIndex());
		} else if (message.equals("return")) {
			// Goes back to whichever page is this menu's parent.
			MIDletQuadalor.showPage(getParent());
		}
	}

	public final void run() {
	}
}
