/*
 * Wraps a list of named runs: appendText joins their names in list order into a builder, and the
 * first and last accessors return null when the list is empty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextRunList2 {
    private NamedEntryList runs = new NamedEntryList();

    final void appendText(StringBuilder sb) {
        for (NamedReference2 item : runs) {
            ArchiveUtil.appendString(sb, item.getName());
        }
    }

    final NamedEntryList getRuns() {
        return runs;
    }

    final NamedReference2 getFirstRun() {
        if (runs.getCount() > 0) {
            return runs.getAt(0);
        }
        return null;
    }

    final NamedReference2 getLastRun() {
        if (runs.getCount() > 0) {
            return runs.getAt(runs.getCount() - 1);
        }
        return null;
    }
}
