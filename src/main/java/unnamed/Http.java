/*
 * Sends form posts and plain GETs to the service through the MIDP connection API, reads each reply
 * as one UTF-8 string, and holds the account values that other screens read and write. init must
 * run first, because request puts the Server-Url property in front of every action and send needs
 * the Wap-Gateway property in CMWAP mode. Callers pass a reply body to getResultCode or getField,
 * which parse it as a JSON object; a missing field and an unparsable body both come back as null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import quadalor.MIDletQuadalor;

/**
 * The conversation with the service's server and the session values of the account. A request
 * returns the answer's body, or null when the network fails.
 */
public final class Http
{
    public static String kcId = "";
    public static String password = "";
    public static String mobile = "";
    /**
     * Null until the server sends it.
     */
    public static String servicePhone = null;
    public static String updateUrl = "";
    private static String serverUrl;
    private static String gateway;

    public static void init()
    {
        serverUrl = MIDletQuadalor.readProperty("Server-Url");
        gateway = MIDletQuadalor.readProperty("Wap-Gateway");
    }

    /**
     * True while no account is stored.
     */
    public static boolean isLoginRequired()
    {
        return kcId == null || kcId.length() == 0;
    }

    /**
     * Posts the parameters as a form to the server's action.
     */
    public static String request(Hashtable params, String action) throws InterruptedException
    {
        // The action is appended as it is; the tests post to Server-Url + "reg" in the same way.
        return send(serverUrl + action, params);
    }

    public static String get(String url) throws InterruptedException
    {
        return send(url, null);
    }

    /**
     * "-100" for a null body (no network), "-101" for a body without a result.
     */
    public static String getResultCode(String body)
    {
        if (body == null)
        {
            return "-100";
        }
        // For example, null gives "-100", while "{}" or a body that is not JSON gives "-101",
        // because getField turns both a missing key and a parse failure into null.
        String code = getField(body, "result");
        return code == null ? "-101" : code;
    }

    public static String getField(String body, String name)
    {
        try
        {
            return new JsonParser(body).getString(name);
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * CMWAP sends the request to the gateway, naming the real host in X-Online-Host.
     */
    private static String send(String url, Hashtable params)
    {
        HttpConnection connection = null;
        try
        {
            String host = null;
            // NetworkMode.active decides the route, not the saved setting, so a switchMode after a
            // failure reroutes the next request.
            if (NetworkMode.active)
            {
                String[] parts = UrlUtils.parseUrl(url);
                // A port part of "0" leaves the header as the bare host; any other port value is
                // appended after ':'.
                host = parts[2].equals("0") ? parts[1] : parts[1] + ":" + parts[2];
                // The connection itself goes to the gateway, followed by the fourth parsed part of
                // the original URL.
                url = gateway + parts[3];
            }
            connection = (HttpConnection) Connector.open(url);
            if (host != null)
            {
                connection.setRequestProperty("X-Online-Host", host);
            }
            if (params != null)
            {
                StringBuffer body = new StringBuffer();
                // Hashtable gives its keys in no fixed order, so the order of the fields in the
                // body can vary; keys and values are both percent-encoded.
                for (Enumeration e = params.keys(); e.hasMoreElements();)
                {
                    String key = (String) e.nextElement();
                    if (body.length() > 0)
                    {
                        body.append('&');
                    }
                    body.append(encode(key)).append('=').append(encode((String) params.get(key)));
                }
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            // Reads until read returns -1 or 0. The whole body is buffered before decoding, so a
            // multibyte UTF-8 character split across two 512-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0;)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        }
        catch (Exception exception)
        {
            // Any exception, from opening, writing or reading, yields null, which getResultCode
            // reports as "-100".
            return null;
        }
        finally
        {
            try
            {
                if (connection != null)
                {
                    // The connection is closed on every path, including after a failure; a close
                    // error is ignored so that it cannot replace the result.
                    connection.close();
                }
            }
            catch (IOException exception)
            {
            }
        }
    }

    private static String encode(String s) throws IOException
    {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            int c = bytes[i] & 0xff;
            // Only ASCII letters, digits and -_.* pass through. The test runs on bytes, so every
            // byte of a multibyte character is escaped.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0)
            {
                out.append((char) c);
            }
            else
            {
                // Example: a space (0x20) becomes 0x120 after the OR, "120" in hex and "20" once
                // the leading 1 is dropped, giving "%20"; the OR keeps values below 16 two digits
                // wide.
                out.append('%').append(Integer.toHexString(c | 0x100).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
}
