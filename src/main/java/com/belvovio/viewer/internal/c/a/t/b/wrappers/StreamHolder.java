/*
 * Pairs a Stream2 with a leaveOpen flag in a RenderOptions subclass. The stream can be swapped
 * through setStream, while the flag is fixed at construction and defaults to false.
 */
package com.belvovio.viewer.internal.c.a.t.b.wrappers;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderOptions;

public final class StreamHolder extends RenderOptions {

    private Stream2 stream;
    private final boolean leaveOpen;

    public StreamHolder(Stream2 stream) {
        this(stream, false);
    }

    public StreamHolder(Stream2 stream, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    public final Stream2 getStream() {
        return stream;
    }

    public final void setStream(Stream2 value) {
        stream = value;
    }
}
