/*
 * Stores font name strings by name id and language id, keeping only ids 1, 2, 4 and 6 in four maps
 * keyed by language. addName fills the maps. The lookup methods pick a string by exact language,
 * by the 1033 entry or by the first stored value, and return null or throw when nothing fits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class FontNameTable {

    private final AttributeMap familyNames = new AttributeMap();

    private final AttributeMap subfamilyNames = new AttributeMap();

    private final AttributeMap fullNames = new AttributeMap();

    private final AttributeMap postScriptNames = new AttributeMap();

    public void addName(int nameId, int languageId, String name) {
        // Names that fail the hasText check are dropped, and names for any other id are ignored
        // because getRecords returns null.
        if (!ByteConverter2.hasText(name)) {
            return;
        }

        AttributeMap records = getRecords(nameId);
        if (records != null) {
            records.put(languageId, name);
        }
    }

    /**
     * Throws InvalidOperationException when findName finds nothing, either for an unsupported id
     * or for an empty map.
     */
    public String getName(int nameId) {
        String name = findName(nameId);
        if (name == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }

        return name;
    }

    public String findName(int nameId) {
        AttributeMap records = getRecords(nameId);
        if (records == null) {
            return null;
        }

        if (records.size() <= 0) {
            return null;
        }

        // 1033 is the English (United States) language id.
        String name = (String) records.get(1033);
        if (name == null) {
            name = (String) firstValue(records);
        }

        return name;
    }

    public String getNameInLanguage(int nameId, int languageId) {
        AttributeMap records = getRecords(nameId);
        if (records == null) {
            return null;
        }

        if (records.size() <= 0) {
            return null;
        }

        // Also returns null when the stored value for that language is absent or not a String.
        return TypeHelper.as(records.get(languageId), String.class);
    }

    /**
     * Returns null for an unsupported id and an empty array when the id has no names; values come
     * in the map's iteration order.
     */
    public String[] getNameValues(int nameId) {
        AttributeMap records = getRecords(nameId);
        if (records == null) {
            return null;
        }

        String[] values = new String[records.size()];
        int index = 0;
        Iterator iterator = records.values().iterator();
        while (iterator.hasNext()) {
            values[index] = (String) iterator.next();
            index++;
        }

        return values;
    }

    /**
     * Builds one entry per full-name record, paired with the family name in the same language,
     * else the 1033 family name, else the first one stored. Returns null unless both maps hold at
     * least one name.
     */
    FontEntry[] getLocalizedNames() {
        AttributeMap fullRecords = getRecords(4);
        AttributeMap familyRecords = getRecords(1);
        if (fullRecords != null && familyRecords != null
                && fullRecords.size() != 0 && familyRecords.size() != 0) {

            FontEntry[] entries = new FontEntry[fullRecords.size()];
            int i = 0;
            Iterator iterator = fullRecords.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();

                    String name = (String) familyRecords.get(entry.getKey());
                    if (name == null) {
                        name = (String) familyRecords.get(1033);
                    }

                    if (name == null) {
                        name = (String) firstValue(familyRecords);
                    }

                    entries[i++] = new FontEntry(name, (String) entry.getValue());
                }
            } finally {
                // The iterator is disposed whether or not the loop throws, and only when it
                // implements Disposable.
                if (TypeHelper.as(iterator, Disposable.class) != null) {
                    ((Disposable) iterator).dispose();
                }
            }

            return entries;
        }

        return null;
    }

    private AttributeMap getRecords(int nameId) {
        switch (nameId) {
            case 1:
                return familyNames;

            case 2:
                return subfamilyNames;

            case 4:
                return fullNames;

            case 6:
                return postScriptNames;

            default:
                return null;
        }
    }

    private static Object firstValue(AttributeMap map) {
        Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }

        return null;
    }

}
