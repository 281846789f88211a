/*
 * Wraps a reader factory to expose one call that runs its root reader with the shared empty token
 * and returns the root record.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;

/**
 * Wrapper for entry point
 */
public class RootAccessor {
    private final ReaderFactory context;

    public RootAccessor(ReaderFactory context) {
        this.context = context;
    }

    public final IndexedEntryRecord readRoot() {
        return this.context.rootReader().read(EmptyToken.TOKEN);
    }
}
