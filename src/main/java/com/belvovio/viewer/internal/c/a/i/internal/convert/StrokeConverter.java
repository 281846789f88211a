/*
 * Builds a Pen from an EMF+ pen by converting its brush and pairing it with the stroke width; an
 * optional stroke style then sets the dash, compound, cap, join and miter values. A pen without a
 * brush becomes a default black pen, and its stroke is not read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.EmfPlusPen;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.StrokeStyle;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Brush;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.drawing5.Pen;

public final class StrokeConverter {

    private StrokeConverter() {
    }

    public static Pen toPen(EmfPlusPen pen) {
        Pen result;

        if (pen.getBrush() != null) {
            Brush brush = EmfPlusBrushConverter.convertBrush(pen.getBrush());

            // When a brush is present the stroke must also be set, since its width is read here.
            result = new Pen(brush, pen.getStroke().getWidth());

            if (pen.getStroke().getStyle() != null) {
                StrokeStyle style = pen.getStroke().getStyle();
                // The dash style is set before the dash array and dash offset below.
                applyDashStyle(result, style);
                // The style's width replaces the stroke width given to the constructor.
                result.setWidth(style.getWidth());

                // A dash pattern of zero or one value is not applied; a pattern of two or more
                // values is set as the dash array.
                if (style.getDashPattern() != null
                        && style.getDashPattern().getValues() != null
                        && style.getDashPattern().getValues().length > 1) {
                    result.setDashArray(style.getDashPattern().getValues());
                }
                if (style.getCompound() != null) {
                    result.setCompoundArray(style.getCompound().getValues());
                }
                result.setDashOffset(style.getDashOffset());
                result.setMiterLimit(style.getMiterLimit());
                result.setDashCap(style.getDashCap());
                result.setStartCap(style.getStartCap());
                result.setEndCap(style.getEndCap());
                result.setLineJoin(style.getLineJoin());
            }
        } else {
            result = new Pen(Color.BLACK);
        }
        return result;
    }

    private static void applyDashStyle(Pen pen, StrokeStyle style) {
        // styles 0 to 4 are passed on, any other falls back to 0
        int dashStyle = 0;
        switch (style.getDashStyle()) {
            case 0:
                dashStyle = 0;
                break;
            case 1:
                dashStyle = 1;
                break;
            case 2:
                dashStyle = 2;
                break;
            case 3:
                dashStyle = 3;
                break;
            case 4:
                dashStyle = 4;
                break;
            default:
                break;
        }
        pen.setDashStyle(dashStyle);
    }

}
