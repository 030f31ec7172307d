package unnamed;

import java.security.MessageDigest;

/**
 * Hashes for passwords and request signatures: MD5 as lower-case hex.
 */
public final class Digest
{
    public static String hash(String s)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
            {
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        }
        catch (Exception exception)
        {
            throw new RuntimeException(exception.toString());
        }
    }

    /**
     * A serial number for one registration request.
     */
    public static String newSerial()
    {
        return String.valueOf(System.currentTimeMillis());
    }
}
