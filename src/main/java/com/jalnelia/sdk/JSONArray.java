/*
 * Subclass of org.json.JSONArray that blocks the throwing get accessors and makes opt lookups of
 * nested arrays and objects return empty sdk instances instead of null. The one-letter methods are
 * shorthands for the opt accessors, with or without a default. Nested values are converted by
 * serialising the library value and parsing it back into the sdk type, so the result is a separate
 * copy and edits to it do not reach this array.
 */
package com.jalnelia.sdk;

import org.json.JSONException;

/**
 * 重写JSONArray，使得opt方法在无值时返回空对象而不是null，get方法禁止调用
 */
public class JSONArray extends org.json.JSONArray {
    //初始化
    public JSONArray(final String json) throws JSONException {
        super(json);
    }

    //空构造器
    public JSONArray() {
    }

    //禁止调用
    public Object get(final int index) {
        // Every get override throws on each call, whatever the index or content; readers must use
        // the opt or one-letter accessors.
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public boolean getBoolean(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public double getDouble(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public int getInt(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public JSONArray getJSONArray(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public JSONObject getJSONObject(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public long getLong(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    //禁止调用
    public String getString(final int index) {
        throw new IllegalStateException("This method access has been restricted");
    }

    public JSONArray optJSONArray(final int index) {
        JSONArray array;
        // The parent returns null both when the index is out of range and when the element is not
        // an array; both cases become an empty array.
        final org.json.JSONArray ja = super.optJSONArray(index);
        if (ja == null) {
            array = new JSONArray();
        } else {
            try {
                // The text round trip turns the library array into the sdk subclass: for [[1,2]],
                // index 0 gives a new [1,2], while index 5 gives [].
                array = new JSONArray(ja.toString());
            } catch (final JSONException e) {
                // A failed re-parse yields an empty array instead of an exception.
                array = new JSONArray();
            }
        }
        return array;
    }

    public JSONObject optJSONObject(final int index) {
        JSONObject object;
        // Null here means the index is out of range or the element is not an object; both cases
        // give an empty object below.
        final org.json.JSONObject jo = super.optJSONObject(index);
        if (jo == null) {
            object = new JSONObject();
        } else {
            try {
                object = new JSONObject(jo.toString());
            } catch (final JSONException e) {
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * The short forms call the inherited opt methods, which return false, NaN, 0, 0L or "" when
     * the value is missing or cannot be converted.
     */
    public boolean b(final int index) {
        return optBoolean(index);
    }

    public double d(final int index) {
        return optDouble(index);
    }

    public int i(final int index) {
        return optInt(index);
    }

    /**
     * a and o go through the overrides above, so they never return null.
     */
    public JSONArray a(final int index) {
        return optJSONArray(index);
    }

    public JSONObject o(final int index) {
        return optJSONObject(index);
    }

    public long l(final int index) {
        return optLong(index);
    }

    public String s(final int index) {
        return optString(index);
    }

    //指定了默认Boolean
    public boolean b(final int index, final boolean defaultValue) {
        // The given default replaces the library's own fallback, for example b(9, true) on a
        // two-element array returns true.
        return optBoolean(index, defaultValue);
    }

    //指定了默认Double
    public double d(final int index, final double defaultValue) {
        return optDouble(index, defaultValue);
    }

    //指定了默认Int
    public int i(final int index, final int defaultValue) {
        return optInt(index, defaultValue);
    }

    //指定了默认Long
    public long l(final int index, final long defaultValue) {
        return optLong(index, defaultValue);
    }

    //指定了默认String
    public String s(final int index, final String defaultValue) {
        return optString(index, defaultValue);
    }
}
