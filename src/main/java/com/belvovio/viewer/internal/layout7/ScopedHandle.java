/*
 * Works as a scope guard: the constructor calls applyLayoutHint on the model with the slot, and
 * dispose calls applyStyleHint with the same slot. Each instance should therefore be disposed when
 * its scope ends.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.Disposable;

final class ScopedHandle implements Disposable {
    private DocumentModel handle;

    private int slot;

    ScopedHandle(DocumentModel owner) {
        // Uses slot 0 when no index is given.
        this(owner, 0);
    }

    ScopedHandle(DocumentModel owner, int index) {
        (this.handle = owner).applyLayoutHint(index);
        slot = index;
    }

    @Override
    public final void dispose() {
        handle.applyStyleHint(slot);
    }
}
