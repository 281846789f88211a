/*
 * Stores name strings in four maps chosen by platform id 1, 2, 4 or 6. Any other id has no map, so
 * setName ignores it and the getters return null. getName and getNameRecords fall back first to
 * key 1033 and then to whichever value the map yields first.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.runtime.font.collections.AttributeMap;
import com.belvovio.viewer.internal.core.shared.runtime.font.collections.MapEntry;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.runtime.font.reflection.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class NameTable {
    private final AttributeMap platform1Names = new AttributeMap();
    private final AttributeMap platform2Names = new AttributeMap();
    private final AttributeMap platform4Names = new AttributeMap();
    private final AttributeMap platform6Names = new AttributeMap();
    public void setName(int platformId, int nameId, String value) {
        // Values that StreamUtils.isNotEmpty rejects are dropped before any map is touched.
        if (!StreamUtils.isNotEmpty(value)) {
            return;
        }

        AttributeMap nameTable = getNameTable(platformId);
        if (nameTable != null) {
            nameTable.put(nameId, value);
        }
    }

    /**
     * Same lookup as getName, but it throws instead of returning null, which covers unknown
     * platforms and empty maps.
     */
    public String getRequiredName(int platformId) {
        String name = getName(platformId);
        if (name == null) {
            throw new InvalidOperationException2("Requested a name string that is not present in the font.");
        }
        else {
            return name;
        }
    }

    public String getName(int platformId) {
        AttributeMap nameTable = getNameTable(platformId);
        if (nameTable == null) {
            return null;
        }
        if (nameTable.size() <= 0) {
            return null;
        }

        // 1033 is the English (United States) language id
        String name = (String) nameTable.get(1033);
        // With no 1033 entry, the result is whatever value firstValue meets first.
        if (name == null) {
            name = (String) firstValue(nameTable);
        }
        return name;
    }

    public String getNameById(int platformId, int nameId) {
        AttributeMap nameTable = getNameTable(platformId);
        if (nameTable == null) {
            return null;
        }
        if (nameTable.size() <= 0) {
            return null;
        }

        // Returns null for an unknown platform or an empty map before reading the key.
        return TypeHelper.castTo(nameTable.get(nameId), String.class);
    }

    /**
     * Returns values in the map's iteration order: null for an unknown platform and an empty array
     * for an empty map.
     */
    public String[] getNames(int platformId) {
        AttributeMap nameTable = getNameTable(platformId);
        if (nameTable == null) {
            return null;
        }

        String[] names = new String[nameTable.size()];

        int index = 0;
        Iterator iterator = nameTable.values().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            names[index++] = name;
        }
        return names;
    }

    /**
     * Pairs each platform 4 entry with a platform 1 name under the same key, else under 1033, else
     * the first platform 1 value; returns null when either map is empty. Example: a platform 4
     * entry at key 2, with platform 1 holding only key 1033, takes that 1033 name.
     */
    FontDescriptor[] getNameRecords() {
        AttributeMap nameTable = getNameTable(4);
        AttributeMap platform1 = getNameTable(1);

        if (nameTable.size() == 0 || platform1.size() == 0) return null;

        FontDescriptor[] records = new FontDescriptor[nameTable.size()];

        int i = 0;
        {
            Iterator iterator = nameTable.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    String familyName = (String) platform1.get(entry.getKey());
                    if (familyName == null) familyName = (String) platform1.get(1033);
                    if (familyName == null) familyName = (String) firstValue(platform1);
                    records[i++] = new FontDescriptor(familyName, (String) entry.getValue());
                }
            }
            finally {
                // Releases the iterator when it is Disposable, even if a cast fails partway
                // through the loop.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return records;
    }

    private AttributeMap getNameTable(int platformId) {
        switch (platformId) {
            case 1:
                return platform1Names;
            case 2:
                return platform2Names;
            case 4:
                return platform4Names;
            case 6:
                return platform6Names;
            default:
                return null;
        }
    }

    /**
     * Returns null for an empty map.
     */
    private static Object firstValue(AttributeMap map) {
        Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }
}
