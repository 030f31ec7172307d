package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object of a server answer. The parsing is done by org.json.
 */
public final class JsonParser
{
    private JSONObject object;

    public JsonParser(String s) throws JsonException
    {
        try
        {
            object = new JSONObject(s);
        }
        catch (JSONException exception)
        {
            throw new JsonException(exception.getMessage());
        }
    }

    JsonParser(JSONObject jsonobject)
    {
        object = jsonobject;
    }

    public JsonArray getArray(String name) throws JsonException
    {
        try
        {
            return new JsonArray(object.getJSONArray(name));
        }
        catch (JSONException exception)
        {
            throw new JsonException(exception.getMessage());
        }
    }

    /**
     * Returns null when the field is absent.
     */
    public String getString(String key)
    {
        return object.optString(key, null);
    }
}
