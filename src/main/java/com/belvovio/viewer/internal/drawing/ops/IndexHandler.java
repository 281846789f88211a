/*
 * Reads packed type D from a PackedByteFieldD record, keeps its low byte and stores it on the
 * render context with setIndex.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.PackedByteFieldD;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class IndexHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // The result always lies in 0 to 255, so a packed value of 258 reaches setIndex as 2.
        int scaleMode = ((PackedByteFieldD) record).getPackedTypeD() & 255;
        renderer.getRenderContext().setIndex(scaleMode);
    }
}
