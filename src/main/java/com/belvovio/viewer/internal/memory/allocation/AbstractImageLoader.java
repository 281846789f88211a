/*
 * Holds an optional memory scope for a load context, and falls back to the shared MemoryScope.root
 * whenever no scope has been set or null was stored.
 */
package com.belvovio.viewer.internal.memory.allocation;

public class AbstractImageLoader implements LoadContext {

    private MemoryScope memoryScope;

    @Override
    public final MemoryScope getMemoryScope() {
        if (memoryScope != null) {
            return memoryScope;
        }

        return MemoryScope.root;
    }

    @Override
    public final void setMemoryScope(MemoryScope memoryScope) {
        this.memoryScope = memoryScope;
    }
}
