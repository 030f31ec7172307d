package unnamed;

/**
 * The UrlUtils class provides utilities for manipulating URLs.
 */
public final class UrlUtils
{
    /**
     * Parses an URL into its constituent parts.
     *
     * @param url Url to parse.
     *
     * @return A String array with the following elements: Protocol, host,
     * port, and resource.
     *
     * @throws IllegalArgumentException On parse error.
     */
    public static String[] parseUrl(String url)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        url = url.trim();
        // The scheme is everything before the first "://" and is lowercased; input without "://"
        // is rejected.
        if ((i = url.indexOf("://", 0)) < 0)
        {
            throw new IllegalArgumentException("Invalid protocol: " + url);
        }
        String s = url.substring(0, i).toLowerCase();
        i += 3;
        if (i >= url.length())
        {
            throw new IllegalArgumentException("Invalid host: " + url);
        }
        j = url.indexOf('/', i);
        // A colon counts as the port separator only if it comes before the first '/' after the
        // host, so a colon inside the path stays in the resource.
        k = url.indexOf(':', i);
        if (j < 0)
        {
            j = url.length();
        }
        int l = 0;
        String s1;
        if ((k > 0) && (k < j))
        {
            s1 = url.substring(i, k).toLowerCase();
            k++;
            // A trailing colon with nothing after it leaves the port at 0, and a negative port is
            // also turned into 0.
            if (k < j)
            {
                try
                {
                    l = Integer.parseInt(url.substring(k, j));
                    if (l < 0)
                    {
                        l = 0;
                    }
                }
                catch (NumberFormatException numberformatexception)
                {
                    throw new IllegalArgumentException("Invalid port: " + url);
                }
            }
        }
        else
        {
            s1 = url.substring(i, j).toLowerCase();
        }
        String s4 = "/";
        if (j < url.length())
        {
            s4 = url.substring(j);
        }
        String as[] = new String[4];
        as[0] = s;
        as[1] = s1;
        as[2] = String.valueOf(l);
        as[3] = s4;
        return as;
    }

    /**
     * Splits a String into several parts, at each place where the split
     * String occurs.
     *
     * @param split String to split.
     * @param match String to match.
     *
     * @return An array with the parts.
     */
    public static String[] split(String split, String match)
    {
        // Null or empty input and a null separator all return null rather than an empty array.
        if (split == null)
        {
            return null;
        }
        if (split.length() == 0)
        {
            return null;
        }
        if (match == null)
        {
            return null;
        }
        int i = match.length();
        if (i == 0)
        {
            return new String[]{split};
        }
        // The first pass counts the parts and the second fills them. Empty parts are kept: ",a,"
        // split on "," gives {"", "a", ""}.
        int j = 0;
        int k = 0;
        int l = 1;
        while ((j = split.indexOf(match, j)) >= 0)
        {
            j += i;
            l++;
        }
        String as[] = new String[l];
        if (l == 1)
        {
            as[0] = split;
            return as;
        }
        l = 0;
        for (j = 0; (k = split.indexOf(match, j)) >= 0; j = k + i)
        {
            as[l++] = j == k ? "" : split.substring(j, k);
        }
        as[l] = j == split.length() ? "" : split.substring(j);
        return as;
    }
}
