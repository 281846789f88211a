// Stand-in for an absent class of the bundled engine: a string dictionary (header line templates of an MHTML export).
package com.belvovio.viewer.internal.c.a.e.c.a.c;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String to string dictionary.
 */
public class StringDictionary {
    private final Map<String, String> items = new LinkedHashMap<>();

    /** Whether the key is present. */
    public boolean containsKey(final String key) {
        return this.items.containsKey(key);
    }

    /** The value of the key, or null. */
    public String get_Item(final String key) {
        return this.items.get(key);
    }

    /** Sets the value of the key. */
    public void set_Item(final String key, final String value) {
        this.items.put(key, value);
    }
}
