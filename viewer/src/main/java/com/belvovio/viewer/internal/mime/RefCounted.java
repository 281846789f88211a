package com.belvovio.viewer.internal.mime;

/**
 * An abstract simple reference-counting object
 */
abstract class RefCounted {
    private long refCount = 1;

    /**
     * Initializes a new instance of the {@link RefCounted} class.
     */
    protected RefCounted() {
    }

    /**
     * Retains object
     */
    public final void retain() {
        refCount++;
    }

    /**
     * Fired on last reference released
     */
    protected void onReleased() {
    }

    /**
     * Releases object
     */
    public final void release() {
        if (--refCount == 0) {
            onReleased();
        }
    }
}
