/*
 * Base for the metered factories: it holds the byte-count callback, and recordBytes passes each
 * count straight to it without summing.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.utils.Actions.Action1;

public class StreamMeter {
    private final Action1<Long> callback;

    public StreamMeter(Action1<Long> callback) {
        this.callback = callback;
    }

    public void recordBytes(long bytes) {
        this.callback.invoke(bytes);
    }
}
