/*
 * Fills an ellipse for a paragraph record. It picks a brush, either a solid color or a converted
 * brush object from the context, turns the record's indent-color data into a bounding rectangle,
 * and asks the canvas to fill the ellipse inside it.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.ParagraphRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawLineOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        ParagraphRecord lr = (ParagraphRecord) resr;

        MatrixPaint brush;
        // Flag 15 decides how the alignment value is read. When the flag is set, the value is a
        // packed ARGB color used directly; otherwise it is the index of a stored brush object.
        if (lr.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(lr.getAlignment()));
        } else {
            ReferenceBlock style = (ReferenceBlock) context.getObject(lr.getAlignment());
            brush = BrushConverter.convertBrush(style);
        }

        // The rectangle is the ellipse's bounding box and goes to fillEllipse as is.
        FloatRectangle rect = RectConverter.toRect(lr.getIndentColor());
        context.getCanvas().fillEllipse(brush, rect);
    }
}
