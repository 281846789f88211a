/*
 * Strokes the outline of a rectangle. The pen comes from the RecordPayload at the record's
 * low-byte object index via PathConverter2.convertPen, and the rectangle from the FrameRecord's
 * frame via RectangleConverter. Both go to drawRectangle.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.PathConverter2;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.coordinates.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.drawing.Pen;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.records4.FrameRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class PathRenderer implements RecordHandler
{
    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final FrameRecord rect = (FrameRecord) record;
        
        final RecordPayload payload = (RecordPayload) renderer.getObject2(rect.getLowByteValue() & 0xFF);
        // The pen is converted before the rectangle. If convertPen throws, for instance
        // IllegalArgumentException for an unsupported custom cap type, nothing is drawn and the
        // exception leaves process.
        final Pen pen = PathConverter2.convertPen(payload);
        final FloatRectangle rectangle = RectangleConverter.toPath(rect.getFrame());
        
        renderer.getRenderContext().drawRectangle(pen, rectangle);
    }
}
