/*
 * Holds name/value string pairs in a Dictionary3, keyed by name, that are filled through add and
 * read back by name; looking up an absent name gives null instead of failing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ResourceDictionary {
    private Dictionary3<String, NamedValue> entries = new Dictionary3<String, NamedValue>();

    public int getCount() {
        return entries.size();
    }

    public String getValue(String name) {
        if (entries.containsKey(name)) {
            return entries.get_Item(name).getValue();
        }
        return null;
    }

    /**
     * The key comes from the value's own name, so the entry is later found under that name.
     */
    public void add(NamedValue value) {
        entries.addItem(value.getName(), value);
    }

    public String findValue(String name) {
        if (entries.containsKey(name)) {
            return entries.get_Item(name).getValue();
        }
        return null;
    }

    public boolean contains(String name) {
        return entries.containsKey(name);
    }
}
