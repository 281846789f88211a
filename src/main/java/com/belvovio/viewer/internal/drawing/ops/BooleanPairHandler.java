/*
 * Casts the record to Size2 and passes its width, height and fixed flag to the render context in
 * one setSizeWithFlag call.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.Size2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class BooleanPairHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        Size2 offsetRecord = (Size2) record;
        // The boolean becomes 1 when isFixed is true and 0 otherwise, so the flag reaches
        // setSizeWithFlag as an int.
        int isRelative = offsetRecord.isFixed() ? 1 : 0;
        renderer.getRenderContext().setSizeWithFlag(offsetRecord.getWidth(), offsetRecord.getHeight(), isRelative);
    }
}
