/*
 * Builds an IntPoint from the x and y of a BoundsRecord and sets it as the render context's
 * position.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.BoundsRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class PairValueHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        BoundsRecord moveToRecord = (BoundsRecord) record;
        // A new IntPoint is created on every call from the two coordinates, which pass through
        // unchanged, with no masking or scaling.
        renderer.getRenderContext().setPosition(new IntPoint(moveToRecord.getX(), moveToRecord.getY()));
    }
}
