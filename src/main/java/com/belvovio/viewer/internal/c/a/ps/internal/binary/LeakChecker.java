package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

/**
 * Memory leak checker.
 * <p>
 * Provides global checking helper method for memory leaks.
 */
public final class LeakChecker {
    /**
     * Identifier string.
     */
    public static final String SIGNATURE = "5bae6e2b-60f0-4adf-a778-009a8b7ada34";

    /**
     * Checks for lost pool scopes or buffers and for pooled streams in Active state.
     *
     * @return true if any lost buffers, lost scopes or active pooled streams were found.
     */
    public static boolean checkLeaks() {
        boolean leaksFound = false;


        // Buffers still counted on the root scope are reported as lost.
        if (MemoryScope.root.bufferCount() != 0) {

            System.err.println("Remained lost buffers: " + MemoryScope.root.bufferCount());
            leaksFound = true;
        }


        // Any child scope left under the root counts as a leak.
        if (!MemoryScope.root.getChildScopes().isEmpty()) {

            System.err.println("Remained lost scopes: " + MemoryScope.root.getChildScopes().size());
            leaksFound = true;
        }


        // The pool instance must be a StreamPool or the cast fails. Because of the short-circuit,
        // reportActive runs only when no lost buffers or scopes were found.
        StreamPool instance = (StreamPool) StreamPool.getInstance();
        return leaksFound || instance.reportActive();
    }

    /**
     * Prevents a default instance of the LeakChecker class from being created.
     */
    private LeakChecker() {
    }
}
