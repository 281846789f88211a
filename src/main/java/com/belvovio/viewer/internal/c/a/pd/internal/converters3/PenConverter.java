/*
 * Builds an imaging Pen from a PenSource, which must be non-null because it is read without a
 * check. The brush goes through GraphicObjectConverter and is passed to the constructor with the
 * width. The scalar stroke settings are then copied across one by one. After those come the dash
 * pattern and any custom start and end caps. Each custom cap has its fill and stroke paths
 * rendered through PathGroup and is wrapped in a CustomCap with its base cap and inset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CustomCap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PenSource;

public final class PenConverter {
    public static Pen convertPen(PenSource source) {
        Pen result = new Pen(GraphicObjectConverter.toGraphicObject(source.getBrush()), source.getWidth());
        result.setAlignment(source.getAlignment());
        result.setDashCap(source.getDashCap());
        result.setDashOffset(source.getDashOffset());
        result.setDashStyle(source.getDashStyle());
        result.setLineJoin(source.getLineJoin());
        result.setMiterLimit(source.getMiterLimit());
        result.setStartCapStyle(source.getStartCap());
        result.setEndCapStyle(source.getEndCap());

        float[] dashPattern = source.getDashPattern();
        // A null or empty pattern skips the call, so the Pen keeps whatever pattern it was
        // constructed with.
        if (dashPattern != null && dashPattern.length > 0) {
            // The values go into a new array, so the source pattern is left unmodified; for
            // example, {4, 0, -2} becomes {4, 1e-5, 1e-5}.
            float[] dashArray = new float[dashPattern.length];
            for (int i = 0; i < dashArray.length; i++) {
                // non-positive dash lengths are replaced by a tiny positive one
                dashArray[i] = dashPattern[i] > 0 ? dashPattern[i] : 1e-5f;
            }

            result.setDashPattern(dashArray);
        }

        CustomLineCap startCap = source.getCustomStartCap();
        // A null custom cap leaves only the plain start cap style set above.
        if (startCap != null) {
            result.setCustomStartCap(new CustomCap(PathGroup.renderPath(startCap.getFillPath()), PathGroup.renderPath(startCap.getStrokePath()), startCap.getBaseCap(), startCap.getBaseInset()));
        }

        CustomLineCap endCap = source.getCustomEndCap();
        if (endCap != null) {
            result.setCustomEndCap(new CustomCap(PathGroup.renderPath(endCap.getFillPath()), PathGroup.renderPath(endCap.getStrokePath()), endCap.getBaseCap(), endCap.getBaseInset()));
        }

        return result;
    }

    private PenConverter() {
    }
}
