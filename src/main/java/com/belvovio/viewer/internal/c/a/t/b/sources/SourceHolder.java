/*
 * Wraps a Stream2 as a resource, together with a flag saying whether the holder owns it.
 */
package com.belvovio.viewer.internal.c.a.t.b.sources;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ResourceBase;
import com.belvovio.viewer.internal.io7.Stream2;

public class SourceHolder extends ResourceBase {
    private final Stream2 source;
    private final boolean ownsSource;

    public SourceHolder(Stream2 stream) {
        // The one-argument form sets that ownership flag to false.
        this(stream, false);
    }

    public SourceHolder(Stream2 stream, boolean ownsSource) {
        this.source = stream;
        this.ownsSource = ownsSource;
    }

    public Stream2 getSource() {
        return this.source;
    }
}
