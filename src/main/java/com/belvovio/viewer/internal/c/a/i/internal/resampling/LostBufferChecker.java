package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.memory2.MemoryManager;

/**
 * The helper class for checking allocated buffers in belonging lock scopes and streams cache.
 */
public final class LostBufferChecker {
    public static final String bufferStateGuid = "5bae6e2b-60f0-4adf-a778-009a8b7ada34";

    /**
     * Determines whether all buffers are reclaimed.
     * @return true if all buffers are reclaimed; otherwise, false.
     * */
    public static boolean isClean() {
        boolean result = true;
        // Leftovers are reported on standard error before the method returns false.
        if (MemoryManager.globalLock.getBufferCount() != 0) {
            System.err.println("Remained lost buffers: " + MemoryManager.globalLock.getBufferCount());
            result = false;
        }

        if (!MemoryManager.globalLock.getChildScopes().isEmpty()) {
            System.err.println("Remained lost scopes: " + MemoryManager.globalLock.getChildScopes().size());
            result = false;
        }

        StreamCache streamCache = (StreamCache) StreamCache.getInstance();
        // Because && short-circuits, the stream cache is checked only when no buffers or scopes
        // remain.
        return result && streamCache.checkIdle();
    }

    private LostBufferChecker() {
    }
}
