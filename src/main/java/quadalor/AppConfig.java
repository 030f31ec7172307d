/*
 * Holds app-wide settings: the invite, partner and version strings are read from MIDlet properties
 * when the class loads.
 */
package quadalor;

// 从 MIDlet 属性读取的配置
public final class AppConfig {
	// 邀请码
	public static String invite = MIDletQuadalor.readProperty("Invite");

	public static String partner = MIDletQuadalor.readProperty("Partner");

	public static final String version = MIDletQuadalor.readProperty("MIDlet-Version");

	public static String extra = "";
}
