/*
 * Wraps a Stream2 as a RasterSource and records whether this source owns the stream; the
 * one-argument constructor sets ownership to false. getContent returns the held stream as is.
 */
package com.belvovio.viewer.internal.components.imaging.core.system.sources;

import com.belvovio.viewer.internal.buffers.RasterSource;
import com.belvovio.viewer.internal.io.Stream2;

public class ContentSource extends RasterSource {
    private final Stream2 content;
    private final boolean ownsContent;

    public ContentSource(Stream2 content) {
        this(content, false);
    }

    public ContentSource(Stream2 content, boolean ownsContent) {
        this.content = content;
        this.ownsContent = ownsContent;
    }

    public Stream2 getContent() {
        return content;
    }
}
