/*
 * Maps int keys, boxed to Integer, to objects. put replaces any existing entry for the key, and
 * copyFrom replaces the whole map with NameIndex.copy of another map's entries.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;
import com.belvovio.viewer.internal.sheets.core.shapes.platform.runtime.collections.NameIndex;

class ObjectMap {

    HashMap entries = new HashMap();

    void put(int key, Object value) {
        if (entries.containsKey(key)) {
            entries.remove(key);
        }
        entries.put(key, value);
    }

    void copyFrom(ObjectMap entry) {

        this.entries = NameIndex.copy(entry.entries);
    }

    Object get(int key) {
        return entries.get(key);
    }

}
