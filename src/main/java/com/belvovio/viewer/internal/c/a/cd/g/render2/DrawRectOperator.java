/*
 * Handles a record by resolving a pen object from the masked flags byte, converting it with
 * PenConverter2, and converting the record's matrix into a rectangle. It passes the pen and
 * rectangle to the device's drawPoint.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing.records.PathRecordV;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class DrawRectOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PathRecordV rect = (PathRecordV) record;

        // The & 0xFF mask keeps the pen index unsigned, from 0 to 255; a byte of -4 becomes 252.
        PenObject resource = (PenObject) context.getObject(rect.getFlagsByte() & 0xFF);
        Pen pen = PenConverter2.toPen(resource);
        // The rectangle comes only from the record's matrix; no other geometry in the record is
        // read.
        FloatRectangle shape = RectangleConverter.toRectangleF(rect.getMatrix());

        context.getDevice().drawPoint(pen, shape);
    }
}
