/*
 * Strokes a glyph outline. The pen comes from the style object named by the opacity value. The
 * glyph named by the status byte becomes a vector path, and the canvas draws that path with the
 * pen.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.PathConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.OpacityRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetPaintOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        OpacityRecord orec = (OpacityRecord) resr;

        // The opacity value is boxed as a Long and narrowed with intValue, which keeps only its
        // low 32 bits; 4294967297 would select slot 1.
        StyleRecord p0 = (StyleRecord) context.getObject(new Long(orec.getOpacity()).intValue());
        // The glyph index is masked to 0 to 255, so a byte of -1 selects slot 255.
        Glyph g0 = (Glyph) context.getObject(orec.getStatusByte() & 0xFF);

        Pen pen = StrokeConverter.toPen(p0);
        VectorPath path = PathConverter.convertPath(g0);
        context.getCanvas().drawPath(pen, path);
    }
}
