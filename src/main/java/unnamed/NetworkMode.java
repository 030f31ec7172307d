package unnamed;

/**
 * The network setting: CMNET connects directly, CMWAP goes through the WAP gateway. The saved
 * choice is kept by Bootstrap and Shutdown; a failed request may switch the mode in use.
 */
public final class NetworkMode
{
    private static boolean cmwap = false;
    static boolean active = false;

    public static boolean isCmwap()
    {
        return cmwap;
    }

    public static void setCmwap(boolean flag)
    {
        cmwap = flag;
        active = flag;
    }

    /**
     * The next requests use the other mode.
     */
    public static void switchMode()
    {
        active = !active;
    }

    /**
     * The next requests use the saved mode again.
     */
    public static void resetMode()
    {
        active = cmwap;
    }
}
