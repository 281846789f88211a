/*
 * Draws a string inside a layout rectangle. An optional string-format object from the context sets
 * the format and whether text runs vertically, and a font object is converted using that vertical
 * flag. The brush is either a packed color or a stored brush. Before drawString runs, applyOffsets
 * shifts the rectangle along the text direction by a width from measureWidth.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.FontRecord2;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.structures.NamedBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawTextOp implements RecordHandler {

    private static int nextId = 0;

    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        FontRecord2 tr = (FontRecord2) resr;
        // When this lookup yields null, sf stays null, the shift uses a raw width of 0, and the
        // four-argument drawString is called.
        GraphicsState state = (GraphicsState) context.getObject(tr.getFontSize());
        StringFormat2 sf = (state != null) ? ModelConverter.convertStringFormat(state) : null;
        // format flag 2: text is laid out vertically
        boolean iv = (sf != null && (sf.getFormatFlags() & 2) != 0);

        NamedBlock font = (NamedBlock) context.getObject(tr.getStatusByte() & 0xFF);
        StyledFont pen = ModelConverter.convertPen(font, iv);

        MatrixPaint brush;
        if (tr.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(tr.getFontId()));
        } else {
            ReferenceBlock style = (ReferenceBlock) context.getObject(tr.getFontId());
            brush = BrushConverter.convertBrush(style);
        }

        FloatRectangle rect = RectConverter.toRect(tr.getFontColor());

        String text = tr.getFontName();
        // The rectangle is changed in place, so drawString receives the shifted box.
        applyOffsets(context.getCanvas(), pen, iv, state, sf, rect);

        if (sf != null) {
            context.getCanvas().drawString(text, pen, brush, rect, sf);
        } else {
            context.getCanvas().drawString(text, pen, brush, rect);
        }
    }

    private void applyOffsets(Canvas2 canvas, StyledFont pen, boolean iv, GraphicsState state, StringFormat2 sf, FloatRectangle rect) {
        // the measured width is kept in origin and applied below
        float origin = 0;

        if (state != null) {
            // Only a generic typographic format drops the one-sixth deduction in measureWidth.
            boolean wip = (sf != null && sf.isGenericTypographic());
            origin = measureWidth(canvas, pen, state.getRawWidth(), wip);
        } else {
            origin = measureWidth(canvas, pen, 0, false);
        }


        // Vertical text moves along Y and other text along X. A negative width moves the text up
        // or left.
        if (iv) {
            rect.setY(rect.getY() + origin);
        } else {
            rect.setX(rect.getX() + origin);
        }
    }

    /**
     * Subtracts 1/6 from the raw width unless wip is set, then multiplies by the helper's value
     * for the font size and unit. Example: raw width 1.0, wip false and helper value 12 give 12 ×
     * 0.8333 = 10.
     */
    protected float measureWidth(Canvas2 canvas, StyledFont pen, float rawWidth, boolean wip) {
        float len = (rawWidth - ((wip) ? 0.00f : (1.0f / 6.0f)));
        // Only an exact zero returns early, for example raw width 0 with wip set; the helper is
        // then skipped.
        if (len == 0) {
            return 0;
        }

        float first = FontFallbackHelper.encodeSymbols(pen.getSize(), pen.getUnit(), canvas);
        return (first * len);
    }

}
