/*
 * Fills a FillContext from a named gradient style in the owner style sheet. A shape style may
 * override the start and end alpha texts. The steps set the gradient type through a lookup map,
 * add the color stops, set the angle and kind 1, and last choose a direction from the two stop
 * percentages. A missing or unknown style id leaves the format untouched.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeStyle;
import com.belvovio.viewer.internal.c.a.s.c.styles.GradientSpec;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class GradientFiller {
    /**
     * A null format throws before the id is checked; an id with no value or no matching gradient
     * style returns silently.
     */
    public static void applyGradient(FillContext gradientFormat, String gradientStyleItemId, String ddStringKey, StyleCollectionBuilder builderCtx) {
        if (gradientFormat == null) {
            throw new ArgumentNullException("gradientFormat");
        } else if (!CssValueConverter.hasValue(gradientStyleItemId)) {
            return;
        } else if (!builderCtx.getOwnerStyleSheet().getGradientStyles().containsKey(gradientStyleItemId)) {
            return;
        } else {
            GradientSpec gradientStyle = builderCtx.getOwnerStyleSheet().getGradientStyles().get_Item(gradientStyleItemId);
            // An empty key means no shape style, so only the gradient's own alpha texts apply.
            DrawShapeStyle shapeStyle = StringUtil.isEmpty(ddStringKey) ? null : builderCtx.getOwnerStyleSheet().getShapeStyles().get_Item(ddStringKey);
            setGradientType(gradientStyle.getGradientType(), gradientFormat);
            applyStops(gradientStyle, shapeStyle, gradientFormat);
            // The parsed angle (0 if absent) is divided by 10, has 270 subtracted and is made
            // positive: a parsed 900 gives |90 − 270| = 180.
            gradientFormat.setAngle(MathUtils.absFloat(CssValueConverter.parseAngle(gradientStyle.getAngleText(), 0.0000f) / 10.0000f - 270.0000f));
            gradientFormat.setKind((byte)1);
            applyDirection(gradientStyle, gradientFormat);
        }
    }

    /**
     * Types not in the map throw ArgumentOutOfRangeException, leaving the format partly unset.
     */
    private static void setGradientType(int gradientType, FillContext gradientFormat) {
        if (ByteCodeMaps.chartTypeMap.containsKey(gradientType)) {
            gradientFormat.setType(ByteCodeMaps.chartTypeMap.get_Item(gradientType));
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    private static void applyStops(GradientSpec gradientStyle, DrawShapeStyle shapeStyle, FillContext gradientFormat) {
        // The midpoint stays 0 when its text is empty.
        int midPoint = 0;
        if (!StringUtil.isEmpty(gradientStyle.getMidpointText())) {
            midPoint = CssValueConverter.parsePercent(gradientStyle.getMidpointText());
        }

        ArgbColor startColor = CssValueConverter.parseColor(gradientStyle.getStartColor()).duplicate();
        ArgbColor endColor = CssValueConverter.parseColor(gradientStyle.getEndColor()).duplicate();
        String startAlpha = gradientStyle.getStartAlpha();
        String endAlpha = gradientStyle.getEndAlpha();
        // Alpha texts on the shape style replace the gradient's own when they have a value.
        if (shapeStyle != null && CssValueConverter.hasValue(shapeStyle.getStart())) {
            startAlpha = shapeStyle.getStart();
        }

        if (shapeStyle != null && CssValueConverter.hasValue(shapeStyle.getEnd())) {
            endAlpha = shapeStyle.getEnd();
        }

        // Alpha defaults to 100, and only values 0 to 99 change the color; 100 or anything out of
        // range keeps it as parsed.
        int startAlphaVal = CssValueConverter.parsePercentOrDefault(startAlpha, 100);
        if (startAlphaVal < 100 && startAlphaVal >= 0) {
            ArgbColor newColor = CssValueConverter.withAlpha(startColor.duplicate(), startAlphaVal);
            newColor.copyTo(startColor);
        }

        int endAlphaVal = CssValueConverter.parsePercentOrDefault(endAlpha, 100);
        if (endAlphaVal < 100 && endAlphaVal >= 0) {
            ArgbColor newColor = CssValueConverter.withAlpha(endColor.duplicate(), endAlphaVal);
            newColor.copyTo(endColor);
        }

        // Type 2 gets three symmetric stops: midpoint 40 gives end at 0.2, start at 0.5 and end at
        // 0.8.
        if (gradientStyle.getGradientType() == 2) {
            float position = (float)midPoint / 100.0000f;
            ((GradientStopCollection)gradientFormat.getStops()).addStop(position / 2.0000f, endColor.duplicate());
            ((GradientStopCollection)gradientFormat.getStops()).addStop(0.5000f, startColor.duplicate());
            ((GradientStopCollection)gradientFormat.getStops()).addStop(1.0000f - position / 2.0000f, endColor.duplicate());
        } else {
            // Other types get two stops, with end at 0 and start at 1 − midpoint/100, so midpoint
            // 30 puts start at 0.7.
            float position = 1.0000f - (float)midPoint / 100.0000f;
            ((GradientStopCollection)gradientFormat.getStops()).addStop(0.0000f, endColor.duplicate());
            ((GradientStopCollection)gradientFormat.getStops()).addStop(position, startColor.duplicate());
        }

    }

    /**
     * Both stops at 100 leave the direction unchanged. The tests do not exclude one another and
     * the last match wins: first 70 and second 50 match direction 4, then 1, then 3, ending at 3.
     * First 50 and second 70 match none, so nothing is set.
     */
    private static void applyDirection(GradientSpec gradientStyle, FillContext gradientFormat) {
        int firstStop = CssValueConverter.parsePercent(gradientStyle.getFirstStop());
        int secondStop = CssValueConverter.parsePercent(gradientStyle.getSecondStop());
        if (firstStop == 100 && secondStop == 100) {
            return;
        } else {
            if (firstStop >= 40 && secondStop <= 60) {
                gradientFormat.setDirection(4);
            }

            if (firstStop < 40 && secondStop < 50) {
                gradientFormat.setDirection(0);
            }

            if (firstStop < 40 && secondStop > 50) {
                gradientFormat.setDirection(2);
            }

            if (firstStop > 60 && secondStop <= 50) {
                gradientFormat.setDirection(1);
            }

            if (firstStop > 60 && secondStop >= 50) {
                gradientFormat.setDirection(3);
            }

        }
    }
}
