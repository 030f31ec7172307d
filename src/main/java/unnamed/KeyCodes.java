package unnamed;

/**
 * Key codes read by every screen. The seven keys start at the emulator device's codes and are
 * replaced by the key setup screen; STAR and POUND are fixed.
 */
public final class KeyCodes
{
    public static int softLeft = -6;
    public static int softRight = -7;
    public static int up = -1;
    public static int down = -2;
    public static int left = -3;
    public static int right = -4;
    public static int fire = -5;
    public static final int STAR = 42;
    public static final int POUND = 35;
}
