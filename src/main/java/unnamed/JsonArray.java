/*
 * Wraps an org.json array, so callers get its length and each element as a JsonParser.
 */
package unnamed;

import org.json.JSONArray;

public final class JsonArray
{
    private JSONArray array;

    JsonArray(JSONArray jsonarray)
    {
        array = jsonarray;
    }

    public int size()
    {
        return array.length();
    }

    public JsonParser get(int i)
    {
        return new JsonParser(array.getJSONObject(i));
    }
}
