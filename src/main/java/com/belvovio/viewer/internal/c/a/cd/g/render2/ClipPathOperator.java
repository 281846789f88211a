/*
 * Draws a record as a stroked polyline. It looks up a pen object in the context by the record's
 * flags byte and converts it with PenConverter2. It turns the record's picture data into points,
 * using the record's stroked and closed flags, and strokes the points on the context's device.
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
import com.belvovio.viewer.internal.drawing.records.PictureRecordY;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class ClipPathOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PictureRecordY clip = (PictureRecordY) record;

        // The mask keeps only the low eight bits, so the object index stays in 0 to 255; a
        // negative byte such as -2 becomes 254 instead of a negative index.
        PenObject resource = (PenObject) context.getObject(clip.getFlagsByte() & 0xFF);
        Pen pen = PenConverter2.toPen(resource);

        // Both the stroked and closed flags come from the record, so the point conversion follows
        // each record's own settings.
        FloatPoint[] points = PointConverter.toPointArray(
                clip.getPicture(), clip.isStroked(), clip.isClosed());

        context.getDevice().strokePolyline(pen, points);
    }
}
