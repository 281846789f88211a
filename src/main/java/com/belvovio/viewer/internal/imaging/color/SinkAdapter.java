/*
 * Adapts a PathConsumer to PathStarter. When a path begins, begin hands the consumer the rectangle
 * from r.getRectangle together with the ScanlineSink given at construction, so the consumer
 * renders into that sink.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

public class SinkAdapter implements PathStarter {

    private final PathConsumer writer;
    private final ScanlineSink palette;

    public SinkAdapter(PathConsumer writer,
                       ScanlineSink palette) {
        this.writer = writer;
        this.palette = palette;
    }

    @Override
    public final void begin(Rectangle2 r) {
        this.writer.accept(r.getRectangle(), this.palette);
    }

}
