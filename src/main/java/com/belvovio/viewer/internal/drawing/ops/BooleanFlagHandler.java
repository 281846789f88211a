/*
 * Handles one record kind by casting it to Weight and forwarding its amount, plus its bold flag
 * encoded as an integer, to the render context's setWindowOrigin.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.Weight;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class BooleanFlagHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // Throws ClassCastException if the dispatcher passes any record that is not a Weight.
        Weight scaleRecord = (Weight) record;
        int isBold = scaleRecord.isBold() ? 1 : 0;
        renderer.getRenderContext().setWindowOrigin(scaleRecord.getAmount(), isBold);
    }
}
