/*
 * Returns the device's platform name from the microedition.platform system property.
 */
package unnamed;

public final class Platform
{
    public static String name()
    {
        return System.getProperty("microedition.platform");
    }
}
