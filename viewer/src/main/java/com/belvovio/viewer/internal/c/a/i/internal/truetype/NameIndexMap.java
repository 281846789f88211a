/*
 * Maps names to integer indexes in a HashMap. setValue and addValue both overwrite the value of an
 * existing key.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NameIndexMap {
    private Map<String, Integer> indexByName;

    NameIndexMap() {
        this.indexByName = new HashMap<String, Integer>();
    }

    public int getValue(String key) {
        // A missing key makes get return null, and unboxing that to int throws
        // NullPointerException, so callers check containsKey first.
        return this.indexByName.get(key);
    }

    void setValue(String key, int value) {
        this.indexByName.put(key, value);
    }

    public int size() {
        return indexByName.size();
    }

    public Collection<String> getKeys() {
        // Returns a copy of the keys in HashMap order, so changing the returned collection does
        // not touch the map.
        return new ArrayList<String>(this.indexByName.keySet());
    }

    void addValue(String key, int value) {
        this.indexByName.put(key, value);
    }

    public boolean containsKey(String key) {
        return indexByName.containsKey(key);
    }
}
