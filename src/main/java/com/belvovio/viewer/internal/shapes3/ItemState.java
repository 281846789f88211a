/*
 * Adds two mutable properties to ContentState, a PartBase context and a resolved flag, with plain
 * getters and setters; until set they hold null and false.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartBase;

class ItemState extends ContentState {
    private boolean resolved;
    private PartBase context;

    public final PartBase getContext() {
        return context;
    }

    public final void setContext(PartBase value) {
        context = value;
    }

    public final boolean isResolved() {
        return resolved;
    }

    public final void setResolved(boolean value) {
        resolved = value;
    }
}
