/*
 * Maps AWT drawing state to this package's style types: an AlphaComposite to a CharsetCode, a
 * BasicStroke to a LineStyle, and a Color, TexturePaint or GradientPaint to a Brush2. Each method
 * compares getClass() with equals, so only those exact classes match; subclasses and any other
 * type yield null. The class holds no fields, so the one INSTANCE serves every caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.paint2;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LineStyle;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.CharsetCode;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.FillMode;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.ParagraphFlags;
import com.belvovio.viewer.internal.c.a.i.internal.flags2.ScriptFlags;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.util.ArrayUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;

/**
 * Implementation of the PaintProvider which converts AWT Composite, Paint and Stroke definitions to the
 * corresponding composite mode, brush and line style definitions.
 */
public final class AwtStyleConverter implements PaintProvider {
    /**
     * The constructor is package-private, so callers outside the package use this shared instance.
     */
    public static final AwtStyleConverter INSTANCE = new AwtStyleConverter();

    AwtStyleConverter() {
    }

    /**
     * Returns the composite mode closest to the given AWT Composite, or null when the closest mode is
     * undefined.
     */
    @Override
    public CharsetCode convertComposite(Composite composite) {
        // The rule and alpha of the composite are not read; every AlphaComposite maps to the same
        // ITEM_13.
        if (composite.getClass().equals(AlphaComposite.class)) {
            return CharsetCode.ITEM_13;
        }

        return null;
    }

    @Override
    public LineStyle convertStroke(Stroke stroke) {
        if (stroke.getClass().equals(BasicStroke.class)) {
            BasicStroke strokeBasic = (BasicStroke) stroke;
            ScriptFlags lineJoin = null;
            // JOIN_BEVEL maps to FLAG_8192, JOIN_MITER to NONE and JOIN_ROUND to FLAG_4096; any
            // other value leaves lineJoin null.
            switch (strokeBasic.getLineJoin()) {
                case BasicStroke.JOIN_BEVEL:
                    lineJoin = ScriptFlags.FLAG_8192;
                    break;
                case BasicStroke.JOIN_MITER:
                    lineJoin = ScriptFlags.NONE;
                    break;
                case BasicStroke.JOIN_ROUND:
                    lineJoin = ScriptFlags.FLAG_4096;
                    break;
            }
            ParagraphFlags endCap = null;
            // CAP_BUTT maps to FLAG_512, CAP_SQUARE to NONE and CAP_ROUND to FLAG_256; any other
            // value leaves endCap null.
            switch (strokeBasic.getEndCap()) {
                case BasicStroke.CAP_BUTT:
                    endCap = ParagraphFlags.FLAG_512;
                    break;
                case BasicStroke.CAP_SQUARE:
                    endCap = ParagraphFlags.NONE;
                    break;
                case BasicStroke.CAP_ROUND:
                    endCap = ParagraphFlags.FLAG_256;
                    break;
            }

            float[] dashArray = strokeBasic.getDashArray();
            // Solid stroke: the width is rounded to an int, so 1.5f gives 2 and 0.4f gives 0.
            if (dashArray == null || dashArray.length == 0) {
                return LineStyle.create(Math.round(strokeBasic.getLineWidth()), endCap, lineJoin);
            }

            FillMode dashStyle = null;
            boolean isDashStyleUsed = true;
            // The named patterns are tried in the order long, short, dot, dot-dot, and the first
            // match wins.
            if (ArrayUtils.matchesDashPattern(dashArray, DrawingPen.dashLong)) {
                dashStyle = FillMode.KIND_1;
            } else if (ArrayUtils.matchesDashPattern(dashArray, DrawingPen.dashShort)) {
                dashStyle = FillMode.KIND_2;
            } else if (ArrayUtils.matchesDashPattern(dashArray, DrawingPen.dashDot)) {
                dashStyle = FillMode.KIND_3;
            } else if (ArrayUtils.matchesDashPattern(dashArray, DrawingPen.dashDotDot)) {
                dashStyle = FillMode.KIND_4;
            } else {
                isDashStyleUsed = false;
            }

            if (isDashStyleUsed) {
                return LineStyle.createWithDashStyle(Math.round(strokeBasic.getLineWidth()), dashStyle, endCap,
                        lineJoin);
            }

            // Custom pattern: each dash length is rounded on its own, so {4.6f, 2.2f} gives {5,
            // 2}; the dash phase is not read.
            int[] dashArrayDRI = new int[dashArray.length];
            float dashFactor = strokeBasic.getLineWidth();
            for (int index = 0; index < dashArray.length; index++) {
                dashArrayDRI[index] = Math.round((dashArray[index]));
            }
            return LineStyle.createWithDashArray(Math.round(strokeBasic.getLineWidth()), dashArrayDRI, endCap,
                    lineJoin);
        }

        // Any stroke that is not exactly a BasicStroke has no mapping.
        return null;
    }

    @Override
    public Brush2 convertPaint(Paint paint) {
        if (paint.getClass().equals(Color.class)) {
            // A Color is passed on as the brush color.
            return Brush2.ofColor((Color) paint);
        } else if (paint.getClass().equals(TexturePaint.class)) {
            TexturePaint paintTexture = (TexturePaint) paint;
            // getBounds gives the smallest integer Rectangle that encloses the anchor, so an
            // anchor at 0.5, 0.5 sized 10 by 10 becomes 0, 0 sized 11 by 11.
            return Brush2.ofTile(paintTexture.getImage(), paintTexture.getAnchorRect().getBounds());
        } else if (paint.getClass().equals(GradientPaint.class)) {
            GradientPaint paintGradient = (GradientPaint) paint;
            // Both endpoints are rounded to int coordinates; whether the gradient is cyclic is not
            // read, so only the two points and two colors carry over.
            return Brush2.ofGradient((int) Math.round(paintGradient.getPoint1().getX()),
                    (int) Math.round(paintGradient.getPoint1().getY()), paintGradient.getColor1(),
                    (int) Math.round(paintGradient.getPoint2().getX()),
                    (int) Math.round(paintGradient.getPoint2().getY()), paintGradient.getColor2());
        }

        // Any other paint, including subclasses of the three types above, has no mapping.
        return null;
    }
}
