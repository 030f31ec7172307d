package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import quadalor.MIDletQuadalor;

/**
 * Picks one of a field's entries. A choice returns to the canvas and has the screen that opened it
 * apply the selection.
 */
public final class ChoiceScreen extends List implements CommandListener
{
    public Vector choices;
    private ItemListScreen owner;

    public ChoiceScreen(String title, String value, Vector entries)
    {
        super(title, List.IMPLICIT);
        this.choices = entries;
        this.owner = (ItemListScreen) Screen.getDisplay().getScreen();
        for (int i = 0; i < entries.size(); i++)
        {
            append((String) entries.elementAt(i), null);
            if (entries.elementAt(i).equals(value))
            {
                setSelectedIndex(i, true);
            }
        }
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        MIDletQuadalor.showDisplayable(Screen.getDisplay());
        owner.applySelection();
    }
}
