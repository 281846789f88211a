/*
 * Reads packed type B from a PackedByteFieldB record and passes its low byte to hasStyleFlag on
 * the render context.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.PackedByteFieldB;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ByteOnlyHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // Masking with 255 keeps only the low eight bits, so the argument always lies in 0 to 255;
        // a packed value of -1 arrives as 255.
        renderer.getRenderContext().hasStyleFlag(((PackedByteFieldB) record).getPackedTypeB() & 255);
    }
}
