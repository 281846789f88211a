/*
 * Keeps the StreamContainer2 passed to the constructor in a private field.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public class StreamHolder {
    public StreamHolder(StreamContainer2 stream) {
        this.stream = stream;
    }

    private StreamContainer2 stream;
}
