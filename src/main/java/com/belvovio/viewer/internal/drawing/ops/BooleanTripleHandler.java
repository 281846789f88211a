/*
 * Casts the record to PointRecord and hands its x, y and flagged state to the render context
 * through setPointWithFlag.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.PointRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class BooleanTripleHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        PointRecord extTextOutRecord = (PointRecord) record;
        // Encodes isFlagged as 1 for true and 0 for false; x and y go through unchanged, with no
        // masking or scaling.
        int isClipping = extTextOutRecord.isFlagged() ? 1 : 0;
        renderer.getRenderContext().setPointWithFlag(extTextOutRecord.getX(), extTextOutRecord.getY(), isClipping);
    }
}
