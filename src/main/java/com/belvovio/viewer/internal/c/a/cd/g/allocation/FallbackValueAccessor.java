/*
 * Holds one MemoryManager and falls back to the shared root scope while none is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

public class FallbackValueAccessor implements CurrentValueAccessor {
    private MemoryManager current;

    @Override
    public final MemoryManager getCurrent() {
        // Setting null makes callers see MemoryManager.root again.
        return this.current != null ? this.current : MemoryManager.root;
    }

    @Override
    public final void setCurrent(MemoryManager current) {
        this.current = current;
    }
}
