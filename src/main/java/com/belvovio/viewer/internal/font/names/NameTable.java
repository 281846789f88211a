/*
 * Stores name strings by language id in four hash tables, chosen by the table codes 1, 2, 4 and 6,
 * and reads them back as one value, by language, as a list, or as pairs of a code 1 name with a
 * code 4 name. Reads that take no language id prefer 1033 and otherwise fall back to the first
 * stored value. An unknown code makes addName do nothing and makes the reads return null.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.MapEntry;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.disposal.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.text2.Strings;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

import java.util.Iterator;

public class NameTable {
    private final HashTable familyNames = new HashTable();
    private final HashTable subfamilyNames = new HashTable();
    private final HashTable fullNames = new HashTable();
    private final HashTable postScriptNames = new HashTable();

    public final void addName(int table, int langId, String value) {
        // Values that Strings.isNotEmpty rejects are never stored.
        if (!Strings.isNotEmpty(value))
            return;

        HashTable names = this.getTable(table);
        if (names != null)
            names.set(langId, value);
    }

    public final String requireName(int table) {
        String name = this.findName(table);
        // This does the same lookup as findName, but a missing table code or an empty table throws
        // here instead of returning null.
        if (name == null)
            throw new InvalidOperationException2("Requested a name string that is not present in the font.");

        return name;
    }

    public final String findName(int table) {
        HashTable names = this.getTable(table);
        if (names == null)
            return null;

        if (names.size() <= 0)
            return null;

        // 1033 is the Windows language id for US English.
        String name = (String) names.lookup(1033);
        // If a table holds only ids 1031 and 1036, the value that the table's enumerator reaches
        // first is returned.
        return name != null ? name : (String) firstValue(names);
    }

    public final String getName(int table, int langId) {
        HashTable names = this.getTable(table);
        if (names == null)
            return null;

        if (names.size() <= 0)
            return null;

        // There is no fallback to 1033 or to the first value here, unlike in findName.
        return CharFactory.cast(names.lookup(langId), String.class);
    }

    public final String[] listNames(int table) {
        HashTable names = this.getTable(table);
        if (names == null)
            return null;

        // The array is sized from size() before the loop, and its order follows the table's
        // enumeration order.
        String[] values = new String[names.size()];
        int i = 0;
        Iterator iterator = names.getValues().getEnumerator();
        try {
            while (iterator.hasNext()) {
                values[i] = (String) iterator.next();
                i++;
            }
        } finally {
            // The iterator is disposed in finally, even when a cast throws, but only if it
            // implements Disposable.
            if (CharFactory.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return values;
    }

    public final FontRecord[] getNameEntries() {
        HashTable fullTable = this.getTable(4);
        HashTable familyTable = this.getTable(1);

        // Fixed codes 4 and 1 always map to real tables, so neither can be null here, but if
        // either table is empty no records are built.
        if (fullTable.size() == 0 || familyTable.size() == 0)
            return null;

        FontRecord[] records = new FontRecord[fullTable.size()];
        int i = 0;
        Iterator iterator = fullTable.entryEnumerator();
        try {
            while (iterator.hasNext()) {
                MapEntry entry = (MapEntry) (iterator.next());
                // Each full name is paired with the family name of the same language id, then the
                // 1033 family name, then the first family value. For example, a full name under
                // 1036, with family names only under 1033, gets the 1033 family name.
                String name = (String) familyTable.lookup(entry.getKey());

                if (name == null)
                    name = (String) familyTable.lookup(1033);

                if (name == null)
                    name = (String) firstValue(familyTable);

                //Name
                //FullName
                records[i++] = new FontRecord(name, (String) entry.getValue());
            }
        } finally {
            if (CharFactory.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return records;
    }

    private HashTable getTable(int table) {
        switch (table) {
            case 1:
                return this.familyNames;
            case 2:
                return this.subfamilyNames;
            case 4:
                return this.fullNames;
            case 6:
                return this.postScriptNames;
            default:
                return null;
        }
    }

    private static Object firstValue(HashTable table) {
        Iterator iterator = table.getValues().getEnumerator();
        try {
            // Returns null only when the table has no values. Which value comes first depends on
            // the table's enumeration order.
            if (!iterator.hasNext())
                return null;

            return iterator.next();
        } finally {
            if (CharFactory.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
