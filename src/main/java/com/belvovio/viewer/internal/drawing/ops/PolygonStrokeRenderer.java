/*
 * Draws a scaled polygon from a ScaleRecord. The pen is converted from the RecordPayload at the
 * record's low-byte object index. Points come from getSource2() with the hidden flag, and
 * drawPolygonScaled receives the record's scale.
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
import com.belvovio.viewer.internal.c.a.t.b.records4.ScaleRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class PolygonStrokeRenderer implements RecordHandler
{

    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final ScaleRecord polyRecord = (ScaleRecord) record;
        
        final RecordPayload payload = (RecordPayload) renderer.getObject2(record.getLowByteValue() & 0xFF);
        final Pen pen = PathConverter2.convertPen(payload);

        // The third argument is fixed true here, whereas PolygonRenderer passes false for the same
        // position.
        final FloatPoint[] points = PointConverter.toPoints(polyRecord.getSource2(), polyRecord.isHidden(), true);
        // Only the scale varies per record; the final argument is always 0 from this handler.
        renderer.getRenderContext().drawPolygonScaled(pen, points, polyRecord.getScale(), 0);
    }

}
