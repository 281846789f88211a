/*
 * Static helpers that combine float points and rectangles through MathUtil.clamp and
 * MathUtils.maxFloat, one field at a time. Each rectangle helper builds and returns a new
 * FloatRectangle and does not change its inputs. Each helper treats left, width, savedLeft and
 * savedWidth independently.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class BoundsUtil {
    /**
     * The value passed first is p.x, and each of the other two arguments mixes a rectangle field
     * with a coordinate; for example, savedWidth 10 and z 2 give 12 as the second argument.
     */
    public static float clampPoint(FloatRectangle effectiveClip, FloatRectangle textBounds, Point3F p) {
        return MathUtil.clamp(p.x, textBounds.savedWidth + p.z, effectiveClip.savedLeft - p.y);
    }

    public static float clampPoint3D(float cameraAdjusttment, FloatRectangle imageBounds, Point3D2 point) {
        return MathUtil.clamp(point.x, imageBounds.savedLeft - point.y, point.z + cameraAdjusttment);
    }

    /**
     * Every field compares r1 with r2 shifted by overhead, where lefts get overhead added and
     * widths get it subtracted; with overhead 2, r2.left 5 enters as 7 and r2.width 5 enters as 3.
     */
    public static FloatRectangle maxRect(FloatRectangle r1, FloatRectangle r2, float overhead) {
        FloatRectangle result = new FloatRectangle();
        result.left = MathUtils.maxFloat(r1.left, r2.left + overhead);
        result.width = MathUtils.maxFloat(r1.width, r2.width - overhead);

        result.savedLeft = MathUtils.maxFloat(r1.savedLeft, r2.savedLeft + overhead);
        result.savedWidth = MathUtils.maxFloat(r1.savedWidth, r2.savedWidth - overhead);

        return result;
    }

    /**
     * This shifts r2 the other way from maxRect: its lefts lose offset and its widths gain it
     * before the comparison with r1.
     */
    public static FloatRectangle offsetRect(FloatRectangle r1, FloatRectangle r2, float offset) {
        FloatRectangle result = new FloatRectangle();
        result.left = MathUtils.maxFloat(r1.left, r2.left - offset);
        result.width = MathUtils.maxFloat(r1.width, r2.width + offset);

        result.savedLeft = MathUtils.maxFloat(r1.savedLeft, r2.savedLeft - offset);
        result.savedWidth = MathUtils.maxFloat(r1.savedWidth, r2.savedWidth + offset);

        return result;
    }

    public static FloatRectangle clampRect(FloatRectangle r1, FloatRectangle r2, FloatRectangle r3,
                                           float o1, float o2) {
        FloatRectangle result = new FloatRectangle();
        result.left = MathUtil.clamp(r1.left, r2.left - o1, r3.left + o2);
        result.width = MathUtil.clamp(r1.width, r2.width + o1, r3.width - o2);

        result.savedLeft = MathUtil.clamp(r1.savedLeft, r2.savedLeft - o1, r3.savedLeft + o2);
        result.savedWidth = MathUtil.clamp(r1.savedWidth, r3.savedWidth - o2, r2.savedWidth + o1);

        return result;
    }
}
