/*
 * Converts point, rectangle, matrix, color, pen and font values from one set of drawing types into
 * another. Each method is static, builds a new target object from the source's getters and keeps
 * no state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.common.drawing.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.drawing.brush.BrushHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontResolver;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public final class GraphicsConverter {
    public static PointF2 toSize(FloatPoint value) {
        return new PointF2(value.getX(), value.getY());
    }

    public static RectangleF2 toPlacement(FloatRectangle value) {
        return new RectangleF2(toSize(value.getLocation()), new SizeF2(value.getWidth(), value.getHeight()));
    }

    /**
     * A null input gives an empty array rather than null, and coordinates are narrowed from double
     * to float.
     */
    public static PointF2[] toPoints(Vector3[] points) {
        if (points == null) {
            return new PointF2[0];
        }
        PointF2[] newPoints = new PointF2[points.length];
        int i = 0;
        for (Vector3 point : points) {
            newPoints[i++] = new PointF2((float) point.getX(), (float) point.getY());
        }
        return newPoints;
    }

    /**
     * Passes the six matrix components A through F in that order, narrowed to float.
     */
    public static ColorValue toTransform(Matrix2 matrix) {
        return new ColorValue(
                (float) matrix.getA(), (float) matrix.getB(),
                (float) matrix.getC(), (float) matrix.getD(),
                (float) matrix.getE(), (float) matrix.getF()
        );
    }

    public static Color2 toPaint(com.belvovio.viewer.internal.core.common.drawing.engine.graphics.Color2 color2) {
        // An empty color stays empty instead of being converted through its ARGB value.
        return color2.isEmpty() ? Color2.empty() : Color2.fromArgb(color2.toArgb());
    }

    public static GraphicsPen toTextStyle(Pen pen) {
        // The brush is converted through BrushHelper, and the setters below copy the pen's values
        // one by one onto the new style.
        GraphicsPen style = new GraphicsPen(
                BrushHelper.createBrush(pen.getBrush())
        );
        style.setLineWidth(pen.getWidth());
        style.setLineCap(pen.getStartCap());
        style.setStartCap(pen.getEndCap());
        style.setDashCap(pen.getJoin());
        style.setMiterLimit(pen.getMiterLimit());
        style.setDashScale(pen.getDashOffset());
        style.setEndCap(pen.getDashCap());
        style.setDashOffset(pen.getAlignment());
        style.setDashPhase(pen.getDashStyle());
        // custom dash style
        if (pen.getDashStyle() == 5) {
            style.setDashPattern(pen.getDashPattern());
        }
        // The compound array is copied only when the pen has one and style.getDashOffset(), set
        // from pen.getAlignment() above, is not 1. This check therefore has to stay after that
        // setter.
        if (pen.getCompoundArray().length > 0 && style.getDashOffset() != 1) {
            style.setCompoundArray(pen.getCompoundArray());
        }
        return style;
    }

    public static Font2 toStroke(TextMeasure measure, FontRegistry registry, float scale, SampleMode sampleMode) {
        TextFont font = FontResolver.createFont(measure, registry);
        // The absolute value keeps the size positive for a negative scale: em size 12 at scale
        // -1.5 gives 18. The graphics unit is masked to its low eight bits.
        return new Font2(
                font.getFamily().getName(), Math.abs(font.getEmSize() * scale), font.getStyle(),
                sampleMode, font.getGraphicsUnit() & 0xff
        );
    }
}
