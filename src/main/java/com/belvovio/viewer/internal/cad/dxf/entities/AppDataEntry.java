/*
 * Holds one application's extended-data group: a name, a list of Variant values read for it, and a
 * package-private version. findEntry looks up a single value in that list by group code.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.header.Version;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class AppDataEntry {
    private String name;
    /**
     * Package-private so that ExtendedDataRegistry.findEntryByPrefix can read it directly; nothing
     * here assigns it.
     */
    Version version;
    /**
     Extended data entries
    */
    private ObjectList<Variant> entries = new ObjectList<Variant>();

    public final ObjectList<Variant> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<Variant> value) {
        entries = value;
    }

    /**
     Gets application name
    */
    public final String getName() {
        return name;
    }

    /**
     Sets application name
    */
    public final void setName(String value) {
        name = value ;
    }

    /**
     * Scans the list in order and returns the first variant whose getIndex equals group. It
     * returns null when entry is null, its list is empty, or nothing matches.
     */
    public static Variant findEntry(AppDataEntry entry, int group) {
        if (entry != null && entry.getEntries().size() > 0) {
            for (int i = 0, n = entry.getEntries().size(); i < n; i++) {
                if (entry.getEntries().get_Item(i).getIndex() == group)
                    return entry.getEntries().get_Item(i);
            }
        }

        return null;
    }
}
