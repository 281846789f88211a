/*
 * Handles an arc record by looking up a pen object in the context's object table and converting it
 * to a Pen. It also turns the record's center into a float rectangle, then asks the device to draw
 * an arc with the record's two radii.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ArcRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class DrawTextHandler2 implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ArcRecord arcRecord = (ArcRecord)record;
        // The low byte of the flags, 0..255, is the object-table slot; the object there must be a
        // PenObject or the cast throws ClassCastException, and this lookup happens before anything
        // is drawn.
        Pen pen = PenConverter2.toPen((PenObject) context.getObject(arcRecord.getFlagsByte() & 255));
        FloatRectangle rectangle = RectangleConverter.toRectangleF(arcRecord.getCenter());
        // Radius X and radius Y are passed as read, and the rectangle comes only from the center
        // field.
        context.getDevice().drawArc(pen, rectangle, arcRecord.getRadiusX(), arcRecord.getRadiusY());
    }
}
