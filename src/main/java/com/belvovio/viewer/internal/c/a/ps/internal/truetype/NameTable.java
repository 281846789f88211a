/*
 * Stores name strings in four tables keyed by language ID and selected by ID 1, 2, 4 or 6; any
 * other ID selects no table. setName silently drops strings that Common.isValid rejects and IDs
 * with no table. The getters pass their ID argument to the same selector and then pick a string by
 * language. Where no language is requested they prefer language 1033, and otherwise take the first
 * entry in the table's iteration order. getNameRecords pairs the ID-4 and ID-1 tables entry by
 * entry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.Common;

import java.util.Iterator;

public class NameTable {
    private final Hashtable macRecords = new Hashtable();
    private final Hashtable isoRecords = new Hashtable();
    private final Hashtable windowsRecords = new Hashtable();
    private final Hashtable customRecords = new Hashtable();

    public void setName(int platformID, int languageID, String value) {
        if (Common.isValid(value)) {
            Hashtable tbl = this.getRecordTable(platformID);
            if (tbl != null) {
                tbl.put(languageID, value);
            }

        }
    }

    public String getName(int nameID) {
        // Unlike getDefaultName, a missing or empty table is an error here.
        String result = this.getDefaultName(nameID);
        if (result == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        } else {
            return result;
        }
    }

    public String getDefaultName(int nameID) {
        Hashtable tbl = this.getRecordTable(nameID);
        if (tbl == null) {
            return null;
        } else if (tbl.size() <= 0) {
            return null;
        } else {
            // Language 1033 wins when present; otherwise the entry returned depends on the table's
            // iteration order.
            String str = (String) tbl.get(1033);
            if (str == null) {
                str = (String) getFirstValue(tbl);
            }

            return str;
        }
    }

    public String getNameForLanguage(int nameID, int language) {
        Hashtable tbl = this.getRecordTable(nameID);
        if (tbl == null) {
            return null;
        } else if (tbl.size() <= 0) {
            return null;
        } else {
            // There is no fallback: a missing language, or a value that is not a String, gives
            // null.
            String result = TypeHelper.as(tbl.get(language), String.class);
            return result;
        }
    }

    public String[] getAllNames(int id) {
        Hashtable tbl = this.getRecordTable(id);
        if (tbl == null) {
            return null;
        } else {
            // An empty table gives an empty array, while an ID with no table gives null.
            String[] result = new String[tbl.size()];
            int i = 0;

            String value;
            for (Iterator iterator = tbl.getValues().iterator(); iterator.hasNext(); result[i++] = value) {
                value = (String) iterator.next();
            }

            return result;
        }
    }

    Countable[] getNameRecords() {
        Hashtable win = this.getRecordTable(4);
        Hashtable mac = this.getRecordTable(1);
        // Both tables must exist and be non-empty, or the result is null; otherwise the array
        // holds one entry per ID-4 record.
        if (win != null && mac != null) {
            if (win.size() != 0 && mac.size() != 0) {
                Countable[] result = new Countable[win.size()];
                int i = 0;

                Iterator iterator = win.iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry kvp = (DictionaryEntry) iterator.next();
                        // same language first, then language 1033, then any entry
                        String name = (String) mac.get(kvp.getKey());
                        if (name == null) {
                            name = (String) mac.get(1033);
                        }
                        if (name == null) {
                            name = (String) getFirstValue(mac);
                        }
                        // Countable receives the ID-1 string first and the ID-4 string second.
                        result[i++] = new Countable(name, (String) kvp.getValue());
                    }
                } finally {
                    // Disposes the iterator even when a cast or lookup inside the loop throws.
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private Hashtable getRecordTable(int id) {
        // These case labels decide which IDs setName can store and the getters can read.
        switch (id) {
            case 1:
                return this.macRecords;
            case 2:
                return this.isoRecords;
            case 3:
            case 5:
            default:
                return null;
            case 4:
                return this.windowsRecords;
            case 6:
                return this.customRecords;
        }
    }

    private static Object getFirstValue(Hashtable table) {
        Iterator iterator = table.getValues().iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
