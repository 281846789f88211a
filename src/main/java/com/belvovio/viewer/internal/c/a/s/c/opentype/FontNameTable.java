/*
 * Stores name strings from a font's name table, grouped by name id and then by language id. Only
 * ids 1, 2, 4 and 6 have tables; setName drops every other id. Single-name lookups prefer language
 * 1033 and otherwise take the first value stored. getFaceRecords pairs each full name with a
 * family name in the same language, which makes one FontFaceInfo per language of the full name.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.runtime.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.core.runtime.system.collections.ListDictionary;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.FontNames;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidOperationException;

import java.util.Iterator;

public class FontNameTable {

    /**
     * Maps a language id to the family-name string for name id 1; the three tables below hold ids
     * 2, 4 and 6 in the same way.
     */
    private final ListDictionary familyNames = new ListDictionary();
    private final ListDictionary subfamilyNames = new ListDictionary();
    private final ListDictionary fullNames = new ListDictionary();
    private final ListDictionary postScriptNames = new ListDictionary();

    /**
     * Strings rejected by FontNames.isValid and unsupported ids are ignored without error. A
     * second name for the same id and language replaces the first.
     */
    public final void setName(int nameId, int languageId, String name) {
        if (!FontNames.isValid(name)) return;

        ListDictionary table = getTable(nameId);
        if (table == null) return;

        table.set_Item(languageId, name);
    }

    /**
     * Same lookup as getName, but it throws InvalidOperationException instead of returning null.
     */
    public final String getRequiredName(int nameID) {
        String name = getName(nameID);
        if (name == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }

        return name;
    }

    public final String getName(int nameID) {
        ListDictionary table = getTable(nameID);
        if (table == null) {
            return null;
        }

        // A supported id with no names stored returns null, just like an unsupported one.
        if (table.size() <= 0) {
            return null;
        }

        // 1033 is the en-US language id
        String name = (String) table.get_Item(Integer.valueOf(1033));
        if (name == null) {
            // Without a 1033 entry, the first value in the table's own iteration order is used.
            name = (String) firstValue(table);
        }

        return name;
    }

    /**
     * No fallback language here: a missing language id yields null.
     */
    public final String getLocalizedName(int nameID, int languageId) {
        ListDictionary table = this.getTable(nameID);
        if (table == null) {
            return null;
        } else if (table.size() <= 0) {
            return null;
        } else {
            return TypeUtil.cast(table.get_Item(languageId), String.class);
        }
    }

    /**
     * Returns null for an unsupported id and an empty array for a supported id with no names.
     */
    public final String[] getAllNames(int nameID) {
        ListDictionary table = this.getTable(nameID);
        if (table == null) {
            return null;
        } else {
            String[] names = new String[table.size()];
            int count = 0;
            Iterator iter = table.getValues().iterator();
            try {
                while (iter.hasNext()) {
                    names[count++] = (String) iter.next();
                }
            } finally {
                if (TypeUtil.isAssignable(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }

            }

            return names;
        }
    }

    /**
     * Returns null when either the full-name table or the family-name table is empty. For each
     * full name, the family is looked up in the same language, then in 1033, then as the first
     * stored value. For example, full names {1041:"A", 1033:"B"} with families {1033:"F"} give two
     * records, both with family "F".
     */
    public final FontFaceInfo[] getFaceRecords() {
        ListDictionary fullNames = this.getTable(4);
        ListDictionary familyNames = this.getTable(1);
        if(fullNames.size() == 0 || familyNames.size() == 0){
            return null;
        }
        FontFaceInfo[] records = new FontFaceInfo[fullNames.size()];
        int counter = 0;
        Iterator iter = fullNames.entries();
        try {
            while (iter.hasNext()) {
                Object obj = iter.next();
                DictionaryEntry entry = (DictionaryEntry) obj;
                String family = (String) familyNames.get_Item(entry.getKey());
                if (family == null) {
                    family = (String) familyNames.get_Item(Integer.valueOf(1033));
                }

                if (family == null) {
                    family = (String) firstValue(familyNames);
                }

                records[counter++] = new FontFaceInfo(family, (String) entry.getValue());
            }
        } finally {
            if (TypeUtil.isAssignable(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }

        }

        return records;
    }

    /**
     * Ids 3 and 5 share the default branch with every other unsupported id and return null;
     * callers such as setName and getName treat null as not stored.
     */
    private ListDictionary getTable(int nameID) {
        switch (nameID) {
            case 1:
                return this.familyNames;
            case 2:
                return this.subfamilyNames;
            case 3:
            case 5:
            default:
                return null;
            case 4:
                return this.fullNames;
            case 6:
                return this.postScriptNames;
        }
    }

    /**
     * Returns null for an empty table; the finally block disposes the iterator on both return
     * paths.
     */
    private static Object firstValue(ListDictionary table) {
        Iterator iterate = table.getValues().iterator();

        Object value;
        try {
            if (iterate.hasNext()) {
                value = iterate.next();
                return value;
            }

            value = null;
        } finally {
            if (TypeUtil.isAssignable(iterate, Disposable.class)) {
                ((Disposable) iterate).dispose();
            }

        }

        return value;
    }
}
