/*
 * Draws an arc described by a record. It resolves a pen object from the context by the record's
 * flags byte and converts it to a Pen. It turns the record's bitmap data into points and passes
 * them, with the record's left, top and scale values, to the device's drawArcPoints.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing.records.PictureRecordT;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class ClosePathOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PictureRecordT arcPath = (PictureRecordT) record;

        // The & 0xFF mask turns the flags byte into an unsigned index from 0 to 255; for example,
        // -1 selects object 255.
        PenObject resource = (PenObject) context.getObject(arcPath.getFlagsByte() & 0xFF);
        Pen pen = PenConverter2.toPen(resource);
        // Both conversion flags are fixed to false here rather than read from the record, so this
        // record's stroked or closed settings do not affect the points.
        FloatPoint[] points = PointConverter.toPointArray(arcPath.getBitmap(), false, false);

        // Left, top and scale are passed through unchanged; any scaling of the points is left to
        // the device.
        context.getDevice().drawArcPoints(pen, points,
                arcPath.getLeft(), arcPath.getTop(), arcPath.getScale());
    }
}
