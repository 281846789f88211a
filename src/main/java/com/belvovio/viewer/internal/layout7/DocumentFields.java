/*
 * Holds named field values in a hash map, read one name at a time through ArchiveUtil.getValue or
 * walked as key/value entries.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DocumentFields implements Iterable<Map.Entry<String, String>> {
    private HashMap<String, String> values = new HashMap<>();

    public String get(String documentFieldName) {
        return ArchiveUtil.getValue(values, documentFieldName);
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        // Iterates the live map entries, so changes to the map during iteration follow the HashMap
        // iterator rules.
        return values.entrySet().iterator();
    }
}
