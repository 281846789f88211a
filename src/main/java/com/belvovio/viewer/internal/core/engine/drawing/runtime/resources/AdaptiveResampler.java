/*
 * Holds a resource's name with the decompressed stream found for it in an archive; only the stream
 * is exposed.
 */
package com.belvovio.viewer.internal.core.engine.drawing.runtime.resources;

import com.belvovio.viewer.internal.io.file.OutputSink;

public final class AdaptiveResampler {
    private String name;
    private OutputSink stream;

    public AdaptiveResampler(String name, OutputSink stream) {
        this.name = name;
        this.stream = stream;
    }

    public OutputSink getStream() {
        return stream;
    }
}
