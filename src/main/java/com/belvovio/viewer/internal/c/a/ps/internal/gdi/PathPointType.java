package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 *     Specifies the type of point in a GraphicsPath object.
 */
@ConstantsAttribute
final class PathPointType extends EnumBase {
    /**
     * Specifies that the point is the start of a figure.
     */
    public static final int startPoint = 0x0;
    /**
     * Specifies that the point is one of the endpoints of a line.
     */
    public static final int linePoint = 0x1;
    /**
     * Specifies that the point is an endpoint or control point of a Bezier spline.
     */
    public static final int bezierPoint = 0x3;
    /**
     * Specifies a mask that extracts the point type.
     */
    public static final int maskPoint = 0x7;
    /**
     * Specifies that the segment is dashed.
     */
    public static final int dashModePoint = 0x10;
    /**
     * Specifies that the point is a marker.
     */
    public static final int markerPoint = 0x20;
    /**
     * Specifies that the point is the last point in a closed subpath (figure).
     */
    public static final int closeSubpathPoint = 0x80;
    /**
     * Specifies that the point is an endpoint or control point of a cubic bezier curve.
     */
    public static final int bezier3Point = 0x3;
    /**
     * Specifies an invalid value.
     */
    public static final int invalidPoint = -1;

    private PathPointType() {
    }

    static {
        EnumBase.register(new PathPointTypeValues());
    }

    /**
     * The low three bits (maskPoint 0x7) hold the point type. dashModePoint, markerPoint and
     * closeSubpathPoint are single bits above them. For bezierPoint | closeSubpathPoint = 0x83,
     * masking with 0x7 yields 0x3.
     */
    private static final class PathPointTypeValues extends EnumBase.FlagEntry {

        PathPointTypeValues() {
            super(PathPointType.class, Integer.class);
            addConstant("Start", (long) startPoint);
            addConstant("Line", (long) linePoint);
            addConstant("Bezier", (long) bezierPoint);
            addConstant("Mask", (long) maskPoint);
            addConstant("DashMode", (long) dashModePoint);
            addConstant("Marker", (long) markerPoint);
            addConstant("CloseSubpath", (long) closeSubpathPoint);
            // Same value 0x3 as bezierPoint, so two names map to one value.
            addConstant("Bezier3", (long) bezier3Point);
            // -1 has every bit set, so masking it with 0x7 gives 0x7, which is no defined type.
            // Compare against invalidPoint before masking.
            addConstant("Invalid", (long) invalidPoint);
        }
    }

}
