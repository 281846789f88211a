/*
 * Holds four lists of operation references, split into added, removed, changed and unchanged,
 * along with a dirty flag and a locked flag. The setters are public, but reading the flags or
 * reaching the lists needs code in this package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ChangeSet {
    GenericList<ContentStreamProcessor.OperationRef> addedItems = new GenericList<ContentStreamProcessor.OperationRef>();
    GenericList<ContentStreamProcessor.OperationRef> removedItems = new GenericList<ContentStreamProcessor.OperationRef>();

    GenericList<ContentStreamProcessor.OperationRef> changedItems = new GenericList<ContentStreamProcessor.OperationRef>();
    GenericList<ContentStreamProcessor.OperationRef> unchangedItems = new GenericList<ContentStreamProcessor.OperationRef>();

    /**
     * Changes only through setDirty; nothing here updates it when the lists change.
     */
    private boolean dirty;

    final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    private boolean locked;

    final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }
}
