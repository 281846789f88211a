/*
 * Chooses the object context for a memory scope: a TrackingContext when the scope is limited,
 * otherwise a PassthroughContext.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.context;

import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public final class ContextFactory {

    public static ObjectContext create(MemoryScope memoryScope) {
        return memoryScope.isLimited() ? new TrackingContext() : new PassthroughContext();
    }

    private ContextFactory() {
    }
}
