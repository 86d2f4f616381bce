/*
 * Builds request parameters in one JSONObject through chained append calls, each returning this,
 * and reads them back with typed getters that fall back to a default. JSON errors are printed and
 * swallowed, so a failed append leaves the object unchanged and the chain continues.
 */
package com.talmetec.sdk.client.helper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能描述：接口参数拼接</p>
 * <p>作用：使用json结构</p>
 */

public class ParamAppender implements IParamAppender {
    /**
     * getJSONAppender returns this very object, so edits made through it change the appender.
     */
    final JSONObject parameters = new JSONObject();

    /**
     * Copies top-level keys one by one; a key already present is overwritten, and a null json adds
     * nothing.
     */
    @Override
    public IParamAppender append(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            String key;
            Object value;
            while (keys.hasNext()) {
                key = keys.next();
                try {
                    value = json.get(key);
                    parameters.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }


    @Override
    public IParamAppender append(String key, JSONArray value) {
        try {
            parameters.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Merges the other appender's keys into this one; a null appender throws NullPointerException.
     */
    @Override
    public IParamAppender append(IParamAppender appender) {
        return this.append(appender.getJSONAppender());
    }

    @Override
    public IParamAppender append(String key, String value) {
        try {
            parameters.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public IParamAppender append(String key, boolean value) {
        try {
            parameters.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stored as a string, unlike long and boolean: append("n", 5) stores "5", and getInt parses it
     * back.
     */
    @Override
    public IParamAppender append(String key, int value) {
        return append(key, String.valueOf(value));
    }

    @Override
    public IParamAppender append(String key, long value) {
        try {
            parameters.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public boolean has(String key) {
        return parameters.has(key);
    }

    /**
     * A missing key makes getString throw JSONException, which is printed before the default is
     * returned.
     */
    @Override
    public String getString(String key, String defaultValue) {
        String ret = defaultValue;
        try {
            ret = parameters.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Goes through the string form, so a stored long 42 and a stored "42" both give 42, while
     * "abc" or an out-of-range number leaves the default.
     */
    @Override
    public long getLong(String key, long defaultValue) {
        long ret = defaultValue;
        if (has(key)) {
            String result = getString(key, null);
            if (null != result) {
                try {
                    ret = Long.valueOf(result);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return ret;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        if (has(key)) {
            String result = getString(key, null);
            if (null != result) {
                try {
                    ret = Integer.parseInt(result);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return ret;
    }

    /**
     * "-1" is the missing marker, so a stored "-1" also yields the default. Boolean.valueOf
     * returns true only for "true" in any case, so "yes" gives false, not the default.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (has(key)) {
            String result = getString(key, "-1");
            if (!"-1".equals(result)) {
                try {
                    ret = Boolean.valueOf(result);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return ret;
    }

    @Override
    public void remove(String key) {
        parameters.remove(key);
    }

    @Override
    public JSONObject getJSONAppender() {
        return parameters;
    }
}
