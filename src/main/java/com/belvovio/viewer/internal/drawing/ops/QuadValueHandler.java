/*
 * Draws with a stored pen: the record's low byte selects an object through getObject2, which is
 * cast to RecordPayload and converted by PathConverter2.convertPen, the record's bounds become a
 * FloatRectangle, and drawPenRect receives the pen, the rectangle and the record's width and
 * height.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.PathConverter2;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.bundled.imaging.formats.metafiles.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.records4.ScaledRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class QuadValueHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        ScaledRecord extCreatePenRecord = (ScaledRecord) record;
        Pen pen = PathConverter2.convertPen(
                (RecordPayload) renderer.getObject2(extCreatePenRecord.getLowByteValue() & 255));
        FloatRectangle penBounds = RectangleConverter.toRectangle(extCreatePenRecord.getBounds());
        renderer.getRenderContext()
                .drawPenRect(pen, penBounds, extCreatePenRecord.getWidth(), extCreatePenRecord.getHeight());
    }
}
