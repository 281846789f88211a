package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.graphics.runtime.drawing.Pen;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.PenRecord;

/**
 * Converts pen records to vector graphics canvas pens.
 *
 * Converts pen records to vector graphics canvas pens.
 */
public class TextStyleConverter {

    /**
     * Creates a vector graphics pen from a pen record.
     *
     * Creates a vector graphics pen from a pen record.
     *
     * @param style The pen record.
     *
     * @return A vector graphics pen.
     */
    public static Pen createTextStyle(PenRecord style) {
        // Goes through createBrush, so image brushes used by pens get their transform value
        // applied.
        Pen textStyle = new Pen(BrushFactory.createBrush(style.getBrush()));
        textStyle.setWidth(style.getWidth());
        textStyle.setStartCap(style.getStartCap());
        textStyle.setEndCap(style.getEndCap());
        textStyle.setLineJoin(style.getJoinStyle());
        textStyle.setMiterLimit(style.getMiterLimit());
        textStyle.setDashOffset(style.getDashOffset());
        textStyle.setDashCap(style.getDashCap());
        textStyle.setAlignment(style.getLineCap());
        textStyle.setDashStyle(style.getDashStyle());

        // The explicit dash array is used only for dash style 5. Other styles rely on the style
        // alone.
        if (style.getDashStyle() == 5)
            textStyle.setDashPattern(style.getDashArray());

        // The compound array is skipped when it is empty or when the pen's alignment, read back
        // after being set, is 1.
        if (style.getCompoundArray().length > 0 && textStyle.getAlignment() != 1)
            textStyle.setCompoundArray(style.getCompoundArray());

        return textStyle;
    }
}
