/*
 * Draws a record's points as a polyline. It resolves a pen object from the masked flags byte and
 * converts it with PenConverter2. It converts the picture data into points, using the record's
 * stroked flag and an open shape, and passes the points to the device's drawPolyline.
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
import com.belvovio.viewer.internal.core.imaging.metafiles.emf.records.LineRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class LineToOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        LineRecord lineTo = (LineRecord) record;

        // The mask turns the flags byte into an index from 0 to 255, so a negative byte such as -5
        // reads object 251.
        PenObject resource = (PenObject) context.getObject(lineTo.getFlagsByte() & 0xFF);
        Pen pen = PenConverter2.toPen(resource);
        // The closed flag is fixed to false, so the converted points describe an open polyline,
        // while the stroked flag follows the record.
        FloatPoint[] points = PointConverter.toPointArray(lineTo.getPicture(), lineTo.isStroked(), false);

        context.getDevice().drawPolyline(pen, points);
    }
}
