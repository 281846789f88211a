/*
 * Fills a glyph outline. A brush is chosen from the spacing value, and a glyph object from the
 * context is converted to a vector path. The path's winding rule is set to 1, and the canvas fills
 * it.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.PathConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SpacingRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetFontOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        SpacingRecord rec1 = (SpacingRecord) resr;
        MatrixPaint brush;

        // With flag 15 set, the spacing is a packed color; otherwise it is the index of a brush
        // object.
        if (rec1.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(rec1.getSpacing()));
        } else {
            ReferenceBlock refbl = (ReferenceBlock) context.getObject(rec1.getSpacing());
            brush = BrushConverter.convertBrush(refbl);
        }

        Glyph sb0 = (Glyph) context.getObject(rec1.getStatusByte() & 0xFF);
        // The brush is built before this check, so an empty glyph slot returns after that work and
        // draws nothing.
        if (sb0 == null) {
            return;
        }

        VectorPath path = PathConverter.convertPath(sb0);
        // Whatever rule PathConverter left on the path is replaced by 1 before filling.
        path.setWindingRule(1);
        context.getCanvas().fillPath(brush, path);
    }
}
