/*
 * Gathers the static helpers the screens share: loading PNG images from the application jar,
 * tiling an image across a width, keeping string arrays in the record store, sending a text
 * message and checking phone numbers. Each stored name is its own record store holding one record,
 * an int count followed by that many UTF strings; saveRecord writes it and loadRecord reads it
 * back. Failures are caught here, so callers get null, false or no effect instead of an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import quadalor.MIDletQuadalor;

/**
 * Images, stored records (string arrays in the record store), SMS and small helpers shared by the
 * screens. The image fields are loaded by Bootstrap.initResources.
 */
public final class Resources
{
    public static Image topBarImage;
    /**
     * The bar behind the soft-key labels.
     */
    public static Image barImage;
    public static Image bannerImage;
    public static Image arrowImage;
    public static Image leftIconImage;
    public static Image inputImage;
    public static Image rightIconImage;
    public static Image dividerImage;
    public static Image scrollThumbImage;
    public static Image toastImage;
    private static int screenWidth;

    public static Image loadImage(String name)
    {
        try
        {
            // The name gets a leading slash and ".png", so "arrow" reads /arrow.png from the jar
            // root; a missing or unreadable file gives null.
            return Image.createImage("/" + name + ".png");
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * Repeats the image across the given width.
     */
    public static Image tileImage(Image image, int width)
    {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, 0, 0, w, h);
        int[] tiled = new int[width * h];
        for (int i = 0; i < tiled.length; i++)
        {
            // Each output pixel takes the source row i / width and the source column (i % width) %
            // w. Example: w 4, width 10: i 13 is row 1, column 3, so source[7]; i 15 is row 1,
            // column 5, which wraps to 1, so source[5].
            tiled[i] = source[(i / width) * w + (i % width) % w];
        }
        return Image.createRGBImage(tiled, width, h, true);
    }

    /**
     * Returns null when the record does not exist.
     */
    public static String[] loadRecord(String name)
    {
        try
        {
            // With create set to false, an absent store throws, and the catch below turns that
            // into null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try
            {
                // Record 1 is the single record that saveRecord adds to a freshly created store.
                // An empty saved array reads back as an empty array, not null.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                String[] values = new String[in.readInt()];
                for (int i = 0; i < values.length; i++)
                {
                    values[i] = in.readUTF();
                }
                return values;
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public static void saveRecord(String name, String[] values)
    {
        // Deleting the whole store first means a new store is created below, so its only record
        // gets id 1, the one loadRecord reads. Deleting a store that does not exist is silently
        // ignored.
        deleteRecord(name);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.length);
            for (int i = 0; i < values.length; i++)
            {
                out.writeUTF(values[i]);
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void deleteRecord(String name)
    {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception exception)
        {
        }
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException exception)
        {
        }
    }

    /**
     * Sends a text message through the phone; true when it was sent.
     */
    public static boolean sendSms(String text, String number)
    {
        try
        {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            // The connection is closed only on success; any exception in opening or sending
            // returns false.
            connection.close();
            return true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isValidPhone(String s)
    {
        // For example, "13800138000" passes, while a 10-digit number or one starting with 2 fails
        // before the digit loop runs.
        if (s == null || s.length() != 11 || s.charAt(0) != '1')
        {
            return false;
        }
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    public static String getVersionText()
    {
        // The result is "v" followed by the MIDlet-Version property from the application
        // descriptor.
        return "v" + MIDletQuadalor.readProperty("MIDlet-Version");
    }

    public static void setScreenWidth(int width)
    {
        screenWidth = width;
    }
}
