/*
 * List of FileEntry2 with lookup by name. addEntry appends without checking, so duplicate names
 * can coexist.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.mail.mapi.util.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

final class FileEntryList extends ItemList<FileEntry2> {
    public final void addEntry(FileEntry2 entry) {
        addItem(entry);
    }

    /**
     * Linear scan with StringHelper.valueEquals. It returns true at the first match and false for
     * an empty list.
     */
    public final boolean containsName(String name) {
        for (FileEntry2 entry : this) {
            if (StringHelper.valueEquals(entry.getName(), name)) {
                return true;
            }
        }

        return false;
    }
}
