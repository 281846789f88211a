package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.rendering.vector.shapes.compat.base.collections.ListUtils;

abstract class CurveShapes {
    /**
     * Converts one quadratic bezier segment to an equivalent cubic bezier segment.
     *
     * @param segment the quadratic segment as 6 values: start x, y, control x, y, end x, y
     * @return the cubic segment as 8 values (4 points), or an empty array if the
     * input does not hold exactly 6 values
     */
    public static float[] quadToCubic(float[] segment) {
        // We need exactly 6 coordinates
        if (segment.length != 6) {
            // Any other length yields an empty array rather than an exception.
            return new float[0];
        }
        // We need to generate a bezier curve that is equivalent to the quad curve
        float[] result = new float[8]; // one cubic segment

        // 1st control point is equal to the first control point of the quad
        result[0] = segment[0];

        result[1] = segment[1];

        // 2nd control point
        result[2] = 0.33333334f * segment[0] + .6666667f * segment[2];

        // Both inner points follow P0 + 2/3 (P1 - P0) and P2 + 2/3 (P1 - P2). Quad
        // (0,0),(3,3),(6,0) gives (2,2) and (4,2). The end points are copied exactly, while the
        // inner points carry float rounding of 1/3 and 2/3.
        result[3] = 0.33333334f * segment[1] + .6666667f * segment[3];

        // 3rd control point
        result[4] = .6666667f * segment[2] + 0.33333334f * segment[4];
        result[5] = .6666667f * segment[3] + 0.33333334f * segment[5];

        // 4th control point is equal to the last point of the quad
        result[6] = segment[4];
        result[7] = segment[5];

        return result;
    }

    /*Circle divided into 8 quadratic curves and then the curves converted to cubic curve*/
    public static ArrayList circleSegments(float r, float centerX, float centerY) {
        // The path starts at the rightmost point and passes through smaller y first. Each segment
        // ends where the next one begins.
        ArrayList segments = new ArrayList();

        // Each quad covers 45 degrees. Its control point is where the end tangents meet, r *
        // tan(22.5°) ≈ 0.4142 r from the axis point, and 0.7071 r is cos 45°.
        float[] s1 = new float[]{centerX + r, centerY, centerX + r, centerY - 0.41421357f * r, centerX + 0.70710677f * r, centerY - 0.70710677f * r};
        float[] s2 = new float[]{centerX + 0.70710677f * r, centerY - 0.70710677f * r, centerX + 0.41421357f * r, centerY - r, centerX, centerY - r};
        float[] s3 = new float[]{centerX, centerY - r, centerX - 0.41421357f * r, centerY - r, centerX - 0.70710677f * r, centerY - 0.70710677f * r};
        float[] s4 = new float[]{centerX - 0.70710677f * r, centerY - 0.70710677f * r, centerX - r, centerY - 0.41421357f * r, centerX - r, centerY};
        float[] s5 = new float[]{centerX - r, centerY, centerX - r, centerY + 0.41421357f * r, centerX - 0.70710677f * r, centerY + 0.70710677f * r};
        float[] s6 = new float[]{centerX - 0.70710677f * r, centerY + 0.70710677f * r, centerX - 0.41421357f * r, centerY + r, centerX, centerY + r};
        float[] s7 = new float[]{centerX, centerY + r, centerX + 0.41421357f * r, centerY + r, centerX + 0.70710677f * r, centerY + 0.70710677f * r};
        float[] s8 = new float[]{centerX + 0.70710677f * r, centerY + 0.70710677f * r, centerX + r, centerY + 0.41421357f * r, centerX + r, centerY};

        float[] cubic1 = quadToCubic(s1);
        float[] cubic2 = quadToCubic(s2);
        float[] cubic3 = quadToCubic(s3);
        float[] cubic4 = quadToCubic(s4);
        float[] cubic5 = quadToCubic(s5);
        float[] cubic6 = quadToCubic(s6);
        float[] cubic7 = quadToCubic(s7);
        float[] cubic8 = quadToCubic(s8);

        ListUtils.addAll(segments, cubic1);
        ListUtils.addAll(segments, cubic2);
        ListUtils.addAll(segments, cubic3);
        ListUtils.addAll(segments, cubic4);
        ListUtils.addAll(segments, cubic5);
        ListUtils.addAll(segments, cubic6);
        ListUtils.addAll(segments, cubic7);
        ListUtils.addAll(segments, cubic8);

        return segments;
    }

    /*Ellipse divided into 4 cubic segments*/
    public static ArrayList ellipseSegments(float x, float y, float width, float height) {
        float xCenter = x + width / 2f;
        float yCenter = y + height / 2f;
        float width2 = width / 2f;
        float height2 = height / 2f;
        // kappa is 4(√2 − 1) / 3, the usual offset for drawing a quarter arc as one cubic. Width
        // 100 gives ox ≈ 27.6.
        float kappa = .5522848f;
        float ox = width2 * kappa; // control point offset horizontal
        float oy = height2 * kappa; // control point offset vertical
        float xe = xCenter + width2; // x-end
        float ye = yCenter + height2; // y-end

        // The path runs left, top, right, bottom and back to left. The segments are already cubic,
        // so no conversion is needed. A zero width or height collapses them to a line.
        ArrayList segments = new ArrayList();

        // WN
        float[] s1 = new float[]{xCenter - width2, yCenter,
                xCenter - width2, yCenter - oy,
                xCenter - ox, yCenter - height2,
                xCenter, yCenter - height2};

        // NE
        float[] s2 = new float[]{xCenter, yCenter - height2,
                xCenter + ox, yCenter - height2,
                xe, yCenter - oy,
                xe, yCenter};

        // SE
        float[] s3 = new float[]{xe, yCenter,
                xe, yCenter + oy,
                xCenter + ox, ye,
                xCenter, ye};

        // SW
        float[] s4 = new float[]{xCenter, ye,
                xCenter - ox, ye,
                xCenter - width2, yCenter + oy,
                xCenter - width2, yCenter};

        ListUtils.addAll(segments, s1);
        ListUtils.addAll(segments, s2);
        ListUtils.addAll(segments, s3);
        ListUtils.addAll(segments, s4);

        return segments;
    }
}
