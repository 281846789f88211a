/*
 * Draws one curve record: it looks up the pen object at the record's low-byte index, converts it
 * with PathConverter2.convertPen, and strokes the record's points as a curve on the render
 * context.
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
import com.belvovio.viewer.internal.c.a.t.b.records4.LineStyle;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class CurveRenderer implements RecordHandler
{
    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final LineStyle rect = (LineStyle) record;
        
        // Masking with 0xFF keeps the index within 0 to 255, so a value of -3 becomes 253. The
        // object found there must be a RecordPayload, or the cast throws.
        final RecordPayload payload = (RecordPayload) renderer.getObject2(rect.getLowByteValue() & 0xFF);
        final Pen pen = PathConverter2.convertPen(payload);
        
        // The point source is getColor(); the solid and rounded flags are passed to PointConverter
        // as given.
        final FloatPoint[] points = PointConverter.toPoints(rect.getColor(), rect.isSolid(), rect.isRounded());
        renderer.getRenderContext().strokeCurve(pen, points);
    }
}
