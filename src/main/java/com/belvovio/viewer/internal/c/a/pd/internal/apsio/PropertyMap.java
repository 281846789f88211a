/*
 * Maps property names to PropertyEntry objects, keyed by each entry's own name, so putting an
 * entry with an existing name replaces the old one. getValue and lookupValue both return the
 * stored entry's value, or null when the key is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import java.util.HashMap;
import java.util.Map;

public class PropertyMap {
    private Map<String, PropertyEntry> map;

    public PropertyMap() {
        map = new HashMap<String, PropertyEntry>();
    }

    public int getCount() {
        return map.size();
    }

    public String getValue(String key) {
        if (map.containsKey(key))
            return map.get(key).getValue();

        return null;
    }

    public void put(PropertyEntry entry) {
        // The key is taken from the entry itself, so the name inside an entry always matches its
        // key.
        map.put(entry.getName(), entry);
    }

    public String lookupValue(String key) {
        if (map.containsKey(key))
            return map.get(key).getValue();

        return null;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }
}
