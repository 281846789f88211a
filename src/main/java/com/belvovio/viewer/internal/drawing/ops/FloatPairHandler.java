/*
 * Splits an AngleRecord into flag bits and an angle, then updates the render context twice:
 * setPathMode receives the flags and setLineWidth receives the angle as a float.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.AngleRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class FloatPairHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        AngleRecord angleRecord = (AngleRecord) record;
        int flags = angleRecord.getFlagBits();
        float angle = angleRecord.getAngle();
        // The flag bits are passed whole, without the 255 mask other handlers apply, and the two
        // setters run in this fixed order.
        renderer.getRenderContext().setPathMode(flags);
        renderer.getRenderContext().setLineWidth(angle);
    }
}
