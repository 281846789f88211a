/*
 * Draws a polygon with extra parameters from a MatrixRecord. The pen comes from the RecordPayload
 * at the record's low-byte object index via PathConverter2.convertPen. The points come from the
 * record's target, and the record's x, y and ratio go unchanged to drawPolygonSkewed.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.PathConverter2;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.drawing.Pen;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.records4.MatrixRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class PolylineRenderer implements RecordHandler
{

    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final MatrixRecord poly = (MatrixRecord) record;
        
        final RecordPayload payload = (RecordPayload) renderer.getObject2(record.getLowByteValue() & 0xFF);
        final Pen pen = PathConverter2.convertPen(payload);

        // Both point flags are fixed false, so no record flag affects point conversion, unlike the
        // polygon handlers that pass isHidden().
        final FloatPoint[] points = PointConverter.toPoints(poly.getTarget(), false, false);
        renderer.getRenderContext().drawPolygonSkewed(pen, points, poly.getX(), poly.getY(), poly.getRatio());
    }

}
