/*
 * Strokes a set of rectangles with a single pen from an Anchor record. The pen payload is read
 * from the object table at the record's low-byte index and converted by PenConverter.
 * RectangleConverter.toPaths decodes the rectangle array from the record's target field, and
 * drawRectangles receives the pen and the whole array in one call.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.convert.PenConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.geometry.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.records4.Anchor;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Draws rectangle from segments
 */
public class SetSegments implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Anchor rectangleRecord = (Anchor) style;
        // The unsigned low byte selects slot 0–255, and that slot must hold a RecordPayload or the
        // cast throws.
        RecordPayload pen = (RecordPayload) renderer.getObject(rectangleRecord.getLowByteValue() & 0xFF);
        Pen convertedPen = PenConverter.convertPen(pen);
        // Every rectangle in the array is stroked with the same converted pen.
        FloatRectangle[] rect = RectangleConverter.toPaths(rectangleRecord.getTarget());
        renderer.getRenderContext().drawRectangles(convertedPen, rect);
    }
}
