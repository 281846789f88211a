/*
 * String-to-string property store whose map is created lazily on the first write. The typed
 * setters turn ints and floats into strings with helper converters, and reads on a map that was
 * never written behave as empty.
 */
package com.belvovio.viewer.internal.shaded.engine.pd.internal.latex;

import com.belvovio.viewer.internal.shaded.engine.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.ms.System.IntParser;

import java.util.HashMap;

public class PropertyMap {
    private HashMap<String, String> values;


    /**
     * Writing an existing key replaces its value, and a null value is stored as given.
     */
    public void set(String key, String value) {
       if(values == null) values = new HashMap<String, String>();
        values.put(key, value);
    }

    public void setInt(String key, int value) {
        if(values == null) values = new HashMap<String, String>();
        values.put(key, IntParser.toString(value));
    }

    public void setFloat(String key, float value) {
        if(values == null) values = new HashMap<String, String>();
        values.put(key, FloatHelper.toString(value));
    }


    /**
     * Returns true for a key that was set to null, so has can be true while get returns null.
     */
    public boolean has(String key) {
        if(values != null && values.containsKey(key)) return true;
        return  false;
    }

    public String get(String key) {
        if(values != null && values.containsKey(key)) return values.get(key);
        return null;
    }
}
