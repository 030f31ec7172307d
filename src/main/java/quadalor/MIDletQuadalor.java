/*
 * Application entry point that owns the single GameCanvas and gives it the current screen. The
 * constructor stores the instance, creates the canvas, initialises resources and Http, restores
 * the saved account fields and shows the splash screen. startApp makes the canvas current and
 * loads any custom key codes. Other classes switch pages through the static showPage, which needs
 * the constructor to have set mainCanvas first.
 */
package quadalor;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.Bootstrap;
import unnamed.GameCanvas;
import unnamed.Http;
import unnamed.KeyCodes;
import unnamed.Platform;
import unnamed.Resources;
import unnamed.Screen;
import unnamed.Widget;

public class MIDletQuadalor extends MIDlet {

    /**
     * Set in the constructor and cleared by quit. showDisplayable, readProperty and quit all go
     * through it.
     */
    private static MIDletQuadalor instance;
    private static GameCanvas mainCanvas;

    public static void showDisplayable(Displayable d) {
        Display.getDisplay(instance).setCurrent(d);
    }

    public static void showPage(Screen page) {
        mainCanvas.setScreen(page);
    }

    public static String readProperty(String key) {
        return instance.getAppProperty(key);
    }

    public MIDletQuadalor() {
        String target = Platform.name();
        // On the Sun wireless toolkit emulator, widgets use the large plain system font.
        if ("SunMicrosystems*wtk".equals(target)) {
            Widget.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }

        Runtime.getRuntime().freeMemory();
        instance = this;

        mainCanvas = new GameCanvas();
        Screen.setDisplay(mainCanvas);
        Bootstrap.initResources();
        Http.init(); // 初始化Http服务

        Resources.setScreenWidth(mainCanvas.getWidth());
        //读取用户配置信息
        String[] user;
        // A saved user record holds the KC id, password and mobile, in that order. Without a
        // record, the Http fields keep their existing values.
        if ((user = Resources.loadRecord("RMS_QUADALOR_USER")) != null) {
            Http.kcId = user[0];
            Http.password = user[1];
            Http.mobile = user[2];
        }

        Bootstrap.restoreState();

        mainCanvas.setScreen(new SplashScreen());
    }

    public void startApp() {
        Display.getDisplay(instance).setCurrent(mainCanvas);
        //读取按键设置
        String[] user;
        // startApp can run again after a pause, so key settings are reloaded each time. The order
        // is the one KeySettingCanvas saves: soft-left, soft-right, left, right, up, down, fire. A
        // non-numeric entry throws out of startApp.
        if ((user = Resources.loadRecord("RS_QUADALOR_KEY_SETTING")) != null) {
            KeyCodes.softLeft = Integer.parseInt(user[0]);
            KeyCodes.softRight = Integer.parseInt(user[1]);
            KeyCodes.left = Integer.parseInt(user[2]);
            KeyCodes.right = Integer.parseInt(user[3]);
            KeyCodes.up = Integer.parseInt(user[4]);
            KeyCodes.down = Integer.parseInt(user[5]);
            KeyCodes.fire = Integer.parseInt(user[6]);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * quit runs destroyApp, tells the platform the MIDlet has finished and drops the instance.
     * After that, getInstance returns null.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public static MIDletQuadalor getInstance() {
        return instance;
    }

}
