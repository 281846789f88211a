/*
 * Draws a text record. It resolves an optional string format from a Metrics entry, a font from a
 * TextStyle entry, and a paint from either an inline color or a stored brush. It then shifts the
 * layout rectangle by an inset before drawing: the inset is added to x for horizontal text or to y
 * for vertical text. drawDecoration changes the rectangle in place, so it must run before
 * drawText.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.drawing.BrushData;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Metrics;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TextStyle;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.fonts.FallbackMetrics;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.gdi.DrawingConverter;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.TextRecord;

public class DrawTextCommand implements Handler {
    private static int instanceCounter = 0;

    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        TextRecord textRecord = (TextRecord) record;
        Metrics metrics = (Metrics) graphics.getBrush(textRecord.getLength());
        StringFormat2 format = metrics != null ? ValueConverter.createFormat(metrics) : null;
        // Text is vertical only when a format exists and its flags have the bit with value 2 set.
        // With no Metrics entry there is no format, so text is always horizontal.
        boolean vertical = format != null && (format.getFormatFlags() & 2) != 0;
        FontValue font = ValueConverter.createStyle((TextStyle) graphics.getBrush(textRecord.getLowestByte() & 0xff), vertical);

        TransformablePaint brush;
        // When enabled, getType11 is a color value for a solid brush; otherwise it is an index
        // whose stored entry must be BrushData or null.
        if (textRecord.isEnabled())
            brush = new SolidBrush2(DrawingConverter.toColor(textRecord.getType11()));
        else
            brush = BrushConverter.convertBrush((BrushData) graphics.getBrush(textRecord.getType11()));

        RectangleF2 rect = RectangleConverter.toRectangle(textRecord.getBounds());

        String text = textRecord.getName();

        // The rectangle is changed in place here, and drawText below receives that same shifted
        // object.
        drawDecoration(graphics.getTarget(), font, vertical, metrics, format, rect);

        if (format != null)
            graphics.getTarget().drawText(text, font, brush, rect, format);
        else
            graphics.getTarget().drawText(text, font, brush, rect);
    }

    private void drawDecoration(Graphics2 graphics, FontValue font, boolean vertical, Metrics metrics,
                                StringFormat2 format, RectangleF2 bounds) {

        // the computed inset is applied, so the bounds are shifted by it
        float delta = 0;
        // With Metrics present, its ratio is the starting factor, and a generic-typographic format
        // avoids the 1/6 reduction. Without Metrics the factor starts at 0 and is always reduced.
        if (metrics != null) {
            float factor = metrics.getRatio();
            boolean generic = format != null && format.isGenericTypographic();
            delta = computeInset(graphics, font, factor, generic);
        }
        else
            delta = computeInset(graphics, font, 0, false);

        if (vertical)
            bounds.setY(bounds.getY() + delta);
        else
            bounds.setX(bounds.getX() + delta);
    }

    /**
     * Returns the font's fallback measurement times a factor, after first lowering the factor by
     * 1/6 unless generic is true. With no Metrics, the factor goes from 0 to -1/6, so the inset is
     * negative and the text moves left or up by a sixth of the measurement. A non-generic ratio of
     * 0.5 gives about 0.333. A factor that ends at exactly 0 returns 0 without measuring anything.
     */
    protected float computeInset(Graphics2 graphics, FontValue font, float factor, boolean generic) {
        factor -= generic ? 0 : (1f / 6);
        if (factor != 0) {
            return FallbackMetrics.measure(font.getSize(), font.getUnit(), graphics) * factor;
        }

        return 0;
    }
}
