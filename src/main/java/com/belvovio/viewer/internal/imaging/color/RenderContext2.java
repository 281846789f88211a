/*
 * Holds mutable settings for one rendering step: a source shape, a pixel format handler, an index,
 * a count, an offset and two block callbacks. It does no work of its own. Callers fill it through
 * setters, and only the handler, source and offset can be read back here.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.render.callbacks.BlockTransformer;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.render.callbacks.PathShape;

public class RenderContext2 {
    private PathShape source;
    private int index;
    private ImageBlockWriter reader;
    private BlockTransformer writer;
    private int count;
    private int offset;
    private PixelFormat2 handler;

    public final PixelFormat2 getHandler() {
        return this.handler;
    }

    /**
     * This is the only setter that rejects null, throwing ArgumentNullException2. Every other
     * setter stores whatever it receives, null included.
     */
    public final void setHandler(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.handler = value;
    }

    public final PathShape getSource() {
        return source;
    }

    public final void setSource(PathShape source) {
        this.source = source;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setReader(ImageBlockWriter reader) {
        this.reader = reader;
    }

    public final void setWriter(BlockTransformer writer) {
        this.writer = writer;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

}
