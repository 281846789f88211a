package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.io.Stream2;

/**
 * A helper class for cascading event calls.
 */
class CompositeForwarder extends ImageBase.ImageLoadListener {
    /**
     * Holder of the listeners to notify.
     */
    final KeyedList outer;

    /**
     * Callback redirection helper.
     */
    CompositeForwarder(KeyedList outer) {
        this.outer = outer;
    }

    /**
     * Forwards the call to every listener.
     */
    @Override
    public void onLoad(long[] unresolvedChunkIndexes, Stream2 stream) {
        // Listeners run in list order with the same array and stream; an exception from one stops
        // the rest.
        for (ImageBase.ImageLoadListener listener : (Iterable<ImageBase.ImageLoadListener>) outer.items) {
            listener.onLoad(unresolvedChunkIndexes, stream);
        }
    }
}
