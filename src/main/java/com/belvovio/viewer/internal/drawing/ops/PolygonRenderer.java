/*
 * Draws a polygon from a PolygonRecord. The pen is converted from the RecordPayload at the
 * record's low-byte object index, and the points are converted from the record's target with its
 * hidden flag.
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
import com.belvovio.viewer.internal.core.formats.metafiles.engine.records.PolygonRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class PolygonRenderer implements RecordHandler
{
    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final PolygonRecord polyRecord = (PolygonRecord) record;
        
        // record and polyRecord are the same object; the index is masked to 0 to 255, and the
        // object there must be a RecordPayload.
        final RecordPayload payload = (RecordPayload) renderer.getObject2(record.getLowByteValue() & 0xFF);
        final Pen pen = PathConverter2.convertPen(payload);
        
        // The third argument is fixed false here. PolygonStrokeRenderer passes true for the same
        // position, so the two handlers convert points differently.
        final FloatPoint[] points = PointConverter.toPoints(polyRecord.getTarget(), polyRecord.isHidden(), false);
        renderer.getRenderContext().drawPolygon(pen, points);
    }
}
