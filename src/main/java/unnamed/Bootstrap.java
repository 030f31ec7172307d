/*
 * Fills the shared image fields of Resources from PNGs bundled with the application, and reloads
 * the call history and the network setting from the record store. initResources must run before
 * any screen draws with those images. restoreState appends to CallRecords.records rather than
 * replacing it.
 */
package unnamed;

/**
 * Start-up: loads the shared images and brings back what Shutdown.prepare saved.
 */
public final class Bootstrap
{
    public static void initResources()
    {
        Resources.topBarImage = Resources.loadImage("top_bar");
        Resources.barImage = Resources.loadImage("bottom_bar");
        Resources.bannerImage = Resources.loadImage("banner");
        Resources.arrowImage = Resources.loadImage("arrow");
        Resources.leftIconImage = Resources.loadImage("ProgressOutStart");
        Resources.inputImage = Resources.loadImage("ProgressOutMiddle");
        Resources.rightIconImage = Resources.loadImage("ProgressOutEnd");
        Resources.dividerImage = Resources.loadImage("ProgressStart");
        Resources.scrollThumbImage = Resources.loadImage("ProgressEnd");
        Resources.toastImage = Resources.loadImage("ProgressMiddle");
    }

    /**
     * Brings back the call records and the network mode.
     */
    public static void restoreState()
    {
        String[] records = Resources.loadRecord("RS_QUADALOR_CALLS");
        if (records != null)
        {
            for (int i = 0; i < records.length; i++)
            {
                // Entries are appended in their stored order, after any already in the list.
                CallRecords.records.addElement(records[i]);
            }
        }
        String[] mode = Resources.loadRecord("RS_QUADALOR_NETWORK");
        if (mode != null)
        {
            // Any stored value other than "cmwap" selects CMNET; setCmwap also sets the mode the
            // next requests use.
            NetworkMode.setCmwap(mode[0].equals("cmwap"));
        }
    }
}
