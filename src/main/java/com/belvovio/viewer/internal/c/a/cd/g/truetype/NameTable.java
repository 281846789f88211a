/*
 * Holds font names for IDs 1, 2, 4 and 6, each as a map from language ID to string; other IDs are
 * dropped on add and read as null. Reads prefer language 1033 and otherwise take the first value
 * the map yields. buildNameEntries pairs each ID 4 name with an ID 1 family to describe the font's
 * faces.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.common.core.render.system.collections.AttributeMap;
import com.belvovio.viewer.internal.common.core.render.system.collections.MapEntry;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.fonts.StringHelper;
import com.belvovio.viewer.internal.common.core.render.system.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 *         Font name table
 */
public class NameTable {
    private final AttributeMap idOneNames;
    private final AttributeMap idTwoNames;
    private final AttributeMap idFourNames;
    private final AttributeMap idSixNames;

    public NameTable() {
        idOneNames = new AttributeMap();
        idTwoNames = new AttributeMap();
        idFourNames = new AttributeMap();
        idSixNames = new AttributeMap();
    }

    /**
     * Adds localised name record.
     */
    public final void addName(int nameId, int languageId, String value) {
        // Empty values are not stored, so a later record for the same ID and language can still
        // fill the slot.
        if (!StringHelper.isNotEmpty(value))
            return;

        AttributeMap storage = getStorage(nameId);
        if (storage != null) {
            storage.put(Integer.valueOf(languageId), value);
        }
    }

    /**
     * Throws InvalidOperationException2 when getName finds nothing.
     */
    public final String requireName(int nameId) {
        String name = getName(nameId);
        if (name == null) {
            throw new InvalidOperationException2("Requested a name string that is not present in the font.");
        }
        return name;
    }

    /**
     * Language 1033 wins when present; otherwise the first stored value is returned, or null for
     * an unsupported or empty ID.
     */
    public final String getName(int nameId) {
        AttributeMap storage = getStorage(nameId);
        if (storage == null)
            return null;

        if (storage.size() <= 0)
            return null;

        String name = (String) storage.get(Integer.valueOf(1033));
        if (name == null) {
            name = (String) firstValue(storage);
        }
        return name;
    }

    public final String getNameByLanguage(int nameId, int languageId) {
        AttributeMap storage = getStorage(nameId);
        if (storage == null)
            return null;

        if (storage.size() <= 0)
            return null;

        return TypeHelper.castOrNull(storage.get(Integer.valueOf(languageId)), String.class);
    }

    /**
     * Returns the stored name strings, not the language IDs, in the map's value order. It gives
     * null for an unsupported ID and an empty array for an ID with no names.
     */
    public final String[] getNameKeys(int nameId) {
        AttributeMap storage = getStorage(nameId);
        if (storage == null)
            return null;

        String[] keys = new String[storage.size()];

        int index = 0;
        Iterator enumerator = storage.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                keys[index] = (String) enumerator.next();
                ++index;
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return keys;
    }

    public final FontEntry2[] buildNameEntries() {
        // Returns null when either ID 4 or ID 1 has no names; otherwise one entry per ID 4
        // language.
        AttributeMap names = getStorage(4);
        AttributeMap families = getStorage(1);
        if (names.size() == 0 || families.size() == 0)
            return null;

        final FontEntry2[] entries = new FontEntry2[names.size()];

        int index = 0;
        Iterator enumerator = names.iterator();
        try {
            while (enumerator.hasNext()) {
                MapEntry pair = (MapEntry) enumerator.next();
                // The family falls back from the same language to 1033, then to any stored family.
                // With a full name for language 1031 and families only for 1033, the 1033 family
                // is used.
                String family = (String) families.get(pair.getKey());
                if (family == null) {
                    family = (String) families.get(Integer.valueOf(1033));
                }
                if (family == null) {
                    family = (String) firstValue(families);
                }
                entries[index++] = new FontEntry2(family, (String) pair.getValue());
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return entries;
    }

    private AttributeMap getStorage(int nameId) {
        switch (nameId) {
            case 1:
                return idOneNames;
            case 2:
                return idTwoNames;
            case 4:
                return idFourNames;
            case 6:
                return idSixNames;
            default:
                return null;
        }
    }

    /**
     * Returns null for an empty map, and disposes the iterator when it supports that.
     */
    private static Object firstValue(AttributeMap storage) {
        Iterator enumerator = storage.getValues().iterator();
        try {
            if (!enumerator.hasNext())
                return null;
            return enumerator.next();
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }
}
