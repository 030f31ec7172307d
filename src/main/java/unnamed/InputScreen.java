package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import quadalor.MIDletQuadalor;

/**
 * Text entry for one field. OK returns to the canvas and sends the tag to the screen that opened
 * it, or, with a null tag, has that screen apply the selection.
 */
public final class InputScreen extends TextBox implements CommandListener
{
    private String tag;
    private Screen owner;

    public InputScreen(String tag, String title, String text, int constraints)
    {
        super(title, text, 256, constraints);
        this.tag = tag;
        this.owner = Screen.getDisplay().getScreen();
        addCommand(new Command("确定", Command.OK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        MIDletQuadalor.showDisplayable(Screen.getDisplay());
        if (tag == null)
        {
            ((ItemListScreen) owner).applySelection();
        }
        else
        {
            owner.onMessage(tag);
        }
    }
}
