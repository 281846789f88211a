/*
 * Stores a node's style and layout values under integer keys; every node in this package reads and
 * writes its values through this map.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.core.engine.toolkit.base.arrays.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Attributes {

    private Map<Integer, Object> map = new HashMap<Integer, Object>();

    public void set(int key, Object item) {
        map.put(key, item);
    }

    public boolean has(int key) {
        return map.containsKey(key);
    }

    /**
     * Returns null for an absent key, so callers that cast the result to float check has first.
     */
    public Object get(int key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    public void store(int key, Object value) {
        map.put(key, value);
    }

    public int size() {
        return map.size();
    }

    public void remove(int key) {
        if (has(key))
            map.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Integer, Object> entry : map.entrySet()) {
            result.append(entry.getKey().toString()).append("=").append(entry.getValue().toString()).append(" ");
        }
        // Entries print as key=value joined by single spaces, in hash map order; the trailing
        // space is trimmed.
        return StringUtil.trimEnd(result.toString(), new char[]{' '});
    }

    void clear() {
        if (map != null) {
            map.clear();
        }
        // After clear the map is null, so this instance cannot be used again.
        map = null;
    }
}
