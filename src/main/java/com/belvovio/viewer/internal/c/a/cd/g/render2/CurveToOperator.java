/*
 * Draws a record's points as a polyline with a width value. It resolves a pen object by the masked
 * flags byte and converts it with PenConverter2. It converts the image data into points and passes
 * them to the device's drawPolylineWithWidth.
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
import com.belvovio.viewer.internal.drawing.records.PictureRecordS;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class CurveToOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PictureRecordS curve = (PictureRecordS) record;

        // The mask keeps the object index in 0 to 255, so a negative flags byte such as -3 reads
        // object 253.
        PenObject resource = (PenObject) context.getObject(curve.getFlagsByte() & 0xFF);
        Pen pen = PenConverter2.toPen(resource);
        // The stroked flag comes from the record, while the third argument is fixed to true for
        // every record of this type.
        FloatPoint[] points = PointConverter.toPointArray(curve.getImage(), curve.isStroked(), true);
        // The record's opacity value and a fixed 0 are passed unchanged as the two trailing
        // arguments.
        context.getDevice().drawPolylineWithWidth(pen, points, curve.getOpacity(), 0);
    }
}
