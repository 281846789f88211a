/*
 * Strokes a rectangle with a pen and two angles from a Rotate3D record. The pen payload is read
 * from the object table at the record's low-byte index and converted by PenConverter. The
 * rectangle is decoded from the record's origin field. drawRotated receives the pen, the rectangle
 * and the X and Y angles.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.convert.PenConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.geometry.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.records4.Rotate3D;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/***
 * Draws a pen outline within a rectangle
 */
public class DrawPaintedShape implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Rotate3D rectangleRecord = (Rotate3D) style;
        // Unlike the brush handlers, this path has no solid-colour alternative, so the pen must
        // come from the table. The index is the unsigned low byte (0–255), and the slot must hold
        // a RecordPayload or the cast fails.
        RecordPayload pen = (RecordPayload) renderer.getObject(rectangleRecord.getLowByteValue() & 0xFF);
        Pen convertedPen = PenConverter.convertPen(pen);
        FloatRectangle rect = RectangleConverter.toPath(rectangleRecord.getOrigin());
        renderer.getRenderContext().drawRotated(convertedPen, rect, rectangleRecord.getAngleX(), rectangleRecord.getAngleY());
    }
}
