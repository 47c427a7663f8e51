/*
 * Subclass of org.json.JSONObject that blocks the throwing get accessors and makes nested array
 * and object lookups return empty sdk instances instead of null. The one-letter methods are
 * shorthands for the opt accessors, with or without a default. Nested values are rebuilt by
 * serialising and re-parsing them, so each call returns a new copy, and changes made to it do not
 * reach this object.
 */
package com.jalnelia.sdk;

import java.util.Map;

import org.json.JSONException;

/**
 * 重写JSONObject，使得opt方法在无值时返回空对象而不是null，get方法禁止调用
 */
public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(Map map) {
        super(map);
    }

    public JSONObject(final String json) throws JSONException {
        // Unlike the accessors, parsing can throw: JSONException when the text is not a JSON
        // object.
        super(json);
    }

    //禁止调用
    public Object get(final String name) {
        // Each get override throws on every call, so readers must use opt or the one-letter
        // methods.
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public boolean getBoolean(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public double getDouble(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public int getInt(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public JSONArray getJSONArray(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public JSONObject getJSONObject(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public long getLong(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public String getString(final String name) {
        throw new IllegalStateException("This method access has been restricted");
    }

    public JSONArray optJSONArray(final String name) {
        JSONArray array;
        // The parent returns null for a missing key and for a value that is not an array; both
        // cases become an empty array.
        final org.json.JSONArray ja = super.optJSONArray(name);
        if (ja == null) {
            array = new JSONArray();
        } else {
            try {
                // Re-parsing gives the sdk subclass: for {"a":[1]}, optJSONArray("a") returns a
                // new [1], and any other key returns [].
                array = new JSONArray(ja.toString());
            } catch (final JSONException e) {
                // A failed re-parse yields an empty array, not an exception.
                array = new JSONArray();
            }
        }
        return array;
    }

    public JSONObject optJSONObject(final String name) {
        JSONObject object;
        // A missing key or a value that is not an object gives null here; it becomes {} below.
        final org.json.JSONObject jo = super.optJSONObject(name);
        if (jo == null) {
            object = new JSONObject();
        } else {
            try {
                // For {"a":{"x":1}}, o("a") returns a fresh {"x":1}, so later changes to it leave
                // this object unchanged.
                object = new JSONObject(jo.toString());
            } catch (final JSONException e) {
                object = new JSONObject();
            }
        }
        return object;
    }

    public boolean b(final String name) {
        return optBoolean(name);
    }

    public double d(final String name) {
        return optDouble(name);
    }

    /**
     * The library converts numeric strings: for {"n":"12"}, i("n") returns 12, and for {"n":"x"}
     * it returns 0.
     */
    public int i(final String name) {
        return optInt(name);
    }

    public JSONArray a(final String name) {
        return optJSONArray(name);
    }

    public JSONObject o(final String name) {
        return optJSONObject(name);
    }

    public long l(final String name) {
        return optLong(name);
    }

    public String s(final String name) {
        return optString(name);
    }

    //指定了默认Boolean
    public boolean b(final String name, final boolean defaultValue) {
        // The default applies when the key is missing or cannot be converted, for example b("k",
        // true) on {} returns true.
        return optBoolean(name, defaultValue);
    }

    //指定了默认Double
    public double d(final String name, final double defaultValue) {
        return optDouble(name, defaultValue);
    }

    //指定了默认Int
    public int i(final String name, final int defaultValue) {
        return optInt(name, defaultValue);
    }

    //指定了默认Long
    public long l(final String name, final long defaultValue) {
        return optLong(name, defaultValue);
    }

    //指定了默认String
    public String s(final String name, final String defaultValue) {
        return optString(name, defaultValue);
    }
}
