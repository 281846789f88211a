/*
 * Builds a Pen from a ShapeStyle. When a line style is present, the brush comes from
 * EmfPlusBrushFactory, the width comes from the fill style, and the optional ParagraphFormat
 * supplies dash, cap, join and related settings. Without a line style, the pen uses Color2.Empty.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.drawing.nodes.ParagraphFormat;
import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;

public final class ShapeConverter {
    public static Pen createShape(ShapeStyle shapeStyle) {
        Pen pen;
        if (shapeStyle.getLineStyle() != null) {
            Brush2 brush = EmfPlusBrushFactory.createBrush(shapeStyle.getLineStyle());
            // Once a line style is present, the fill style is read with no null check.
            pen = new Pen(brush, shapeStyle.getFillStyle().getWidth());
            if (shapeStyle.getFillStyle().getParagraphFormat() != null) {
                ParagraphFormat paragraphFormat = shapeStyle.getFillStyle().getParagraphFormat();
                // The dash style is set before the dash pattern, and the pattern is applied only
                // when it has more than one entry, so a single-entry pattern leaves the dash style
                // alone.
                applyShapeMode(pen, paragraphFormat);
                pen.setAlignment(paragraphFormat.getCount());
                if (paragraphFormat.getBorder() != null && paragraphFormat.getBorder().getDashPattern() != null && paragraphFormat.getBorder().getDashPattern().length > 1) {
                    pen.setDashPattern(paragraphFormat.getBorder().getDashPattern());
                }
                if (paragraphFormat.getTransform() != null) {
                    pen.setCompoundArray(paragraphFormat.getTransform().getCompoundArray());
                }
                // These values are copied from the paragraph format as they are, with no range
                // checks here.
                pen.setDashOffset(paragraphFormat.getSpacing());
                pen.setMiterLimit(paragraphFormat.getOpacity());
                pen.setDashCap(paragraphFormat.getOffset());
                pen.setOffset(paragraphFormat.getWidth());
                pen.setEndCap(paragraphFormat.getHeight());
                pen.setJoin(paragraphFormat.getLeft());
            }
        } else {
            // With no line style, no brush is built and the fill style is never read.
            pen = new Pen(Color2.Empty);
        }
        return pen;
    }

    /**
     * Values 0 to 4 of the paragraph format's top map to the same dash style; any other value, for
     * example 7, gives 0.
     */
    private static void applyShapeMode(Pen pen, ParagraphFormat paragraphFormat) {
        int dashStyle = 0;
        switch (paragraphFormat.getTop()) {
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
