/*
 * Stores a font's name strings in four per-language tables, chosen by name ID 1, 2, 4 or 6, and
 * answers lookups from them. setName fills the tables and the getters read them, all through
 * getTable. getTable returns null for any other ID, so such IDs are dropped on write and give null
 * on read. Lookups without a language prefer language 1033 and otherwise take the first stored
 * value. Table iterators are disposed in finally blocks whenever they are closeable.
 */
package com.belvovio.viewer.internal.common.rendering.typography.base.font;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.common.rendering.typography.base.collections.Dictionary;
import com.belvovio.viewer.internal.common.rendering.typography.base.collections.KeyValuePair;
import com.belvovio.viewer.internal.common.rendering.typography.base.runtime.Operators;
import com.belvovio.viewer.internal.common.rendering.typography.base.text.StringChecks;
import com.belvovio.viewer.internal.common.rendering.typography.errors.FontException;

import java.util.Iterator;

/**
 * Name strings of a font, keyed by name ID and language ID.
 */
public class Comparison {
    /**
     * Each table maps a language ID to one name string.
     */
    private final Dictionary familyNames = new Dictionary();
    private final Dictionary subfamilyNames = new Dictionary();
    private final Dictionary fullNames = new Dictionary();
    private final Dictionary postScriptNames = new Dictionary();

    public final void setName(int nameId, int languageId, String value) {
        // Values rejected by StringChecks are skipped, and so is any name ID outside 1, 2, 4 and
        // 6.
        if (!StringChecks.isValid(value)) {
            return;
        }

        Dictionary table = getTable(nameId);

        if (table != null) {
            table.put(languageId, value);
        }
    }

    /**
     * Throws if the ID is unsupported, its table is empty, or the fallback lookup yields null.
     */
    public final String getRequiredName(int nameId) {
        String name = getName(nameId);
        if (name == null) {
            throw new FontException("Requested a name string that is not present in the font.");
        }
        return name;
    }

    public final String getName(int nameId) {
        Dictionary table = getTable(nameId);
        if (table == null) {
            return null;
        }
        if (table.size() <= 0) {
            return null;
        }
        // 1033 is the en-US language ID
        String name = (String) table.get(Integer.valueOf(1033));
        if (name == null) {
            // With no 1033 entry, the first value in the table's iteration order is used. For
            // example, a table holding only {1031: "Schrift"} returns "Schrift".
            name = (String) getFirstValue(table);
        }
        return name;
    }

    /**
     * Unlike getName, this has no fallback, so a missing language gives null.
     */
    public final String getNameInLanguage(int nameId, int languageId) {
        Dictionary table = getTable(nameId);
        if (table == null) {
            return null;
        }
        if (table.size() <= 0) {
            return null;
        }
        return Operators.as(table.get(Integer.valueOf(languageId)), String.class);
    }

    public final String[] getAllNames(int nameId) {
        Dictionary table = getTable(nameId);
        if (table == null) {
            return null;
        }
        // An unsupported ID gives null, while a supported but empty table gives an empty array.
        String[] list = new String[table.size()];
        int index = 0;
        Iterator it = table.getValues().getIterator();
        try {
            while (it.hasNext()) {
                list[index] = (String) it.next();
                index += 1;
            }
        } finally {
            if (Operators.is(it, CloseableIterator.class)) ((CloseableIterator) it).dispose();
        }
        return list;
    }

    public final FontEntry[] getNameRecords() {
        // Pairs each full name with the family name of the same language,
        // falling back to the en-US family name and then to any family name.
        Dictionary full = getTable(4);
        Dictionary family = getTable(1);

        // Both tables come from fixed supported IDs, so neither is null here. Null is returned
        // when either table is empty.
        if (full.size() == 0 || family.size() == 0) {
            return null;
        }

        // Holds one entry per full name. For example, full names {1033: "A Bold", 1031: "A Fett"}
        // with family names {1033: "A"} give two entries, both with family "A".
        FontEntry[] list = new FontEntry[full.size()];
        int index = 0;
        Iterator it = full.entryIterator();
        try {
            while (it.hasNext()) {
                KeyValuePair entry = (KeyValuePair) it.next();
                String string = (String) family.get(entry.getKey());
                if (string == null) {
                    string = (String) family.get(Integer.valueOf(1033));
                }
                if (string == null) {
                    string = (String) getFirstValue(family);
                }
                list[index++] = new FontEntry(string, (String) entry.getValue());
            }
        } finally {
            if (Operators.is(it, CloseableIterator.class)) ((CloseableIterator) it).dispose();
        }
        return list;
    }

    /**
     * This switch is the only place that defines which name IDs are stored.
     */
    private Dictionary getTable(int nameId) {
        Dictionary table = null;
        switch (nameId) {
            case 1:
                table = familyNames;
                break;
            case 2:
                table = subfamilyNames;
                break;
            case 4:
                table = fullNames;
                break;
            case 6:
                table = postScriptNames;
                break;
        }
        return table;
    }

    /**
     * Returns null for an empty table. The iterator is disposed even on the early return.
     */
    private static Object getFirstValue(Dictionary table) {
        Iterator it = table.getValues().getIterator();
        try {
            if (!it.hasNext()) {
                return null;
            }
            return it.next();
        } finally {
            if (Operators.is(it, CloseableIterator.class)) ((CloseableIterator) it).dispose();
        }
    }
}
