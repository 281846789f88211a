package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Used by {@link LoadCallbackList} to forward calls to all of its registered callbacks.
 */
class CompositeListener extends ImageLoadOperation.LoadCallback {
    /**
     * Callbacks are read from the owner at call time, so ones added after construction also
     * receive calls.
     */
    final LoadCallbackList owner;

    CompositeListener(LoadCallbackList owner) {
        this.owner = owner;
    }

    /**
     * Passes the buffer and the stream on to every registered callback.
     *
     * @param newBuffer Pixel buffer.
     * @param stream    Source stream.
     */
    @Override
    public void onPixelsLoaded(long[] newBuffer, AsyncStream stream) {
        // Callbacks run in the list's iteration order; an exception from one stops the rest from
        // being called.
        for (ImageLoadOperation.LoadCallback listener : owner.items) {
            listener.onPixelsLoaded(newBuffer, stream);
        }
    }
}
