package com.belvovio.viewer.internal.render.callbacks;

/** A callback that can be flushed. */
public interface Flushable {
    /**
     * Pushes out anything the callback still holds.
     */
    void flush();
}
