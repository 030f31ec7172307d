package unnamed;

import java.util.Vector;

/**
 * The call history, newest first, each entry "number:millis".
 */
public final class CallRecords
{
    public static Vector records = new Vector();
}
