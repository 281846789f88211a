/*
 * Shared helpers for the brush color mappers: building color tables between two colors, picking a
 * table entry by a 0..1 ratio, measuring a point's ratio across a Triangle or along a Polygon2
 * segment, and scaling or clamping ARGB channels. Subclasses compute a ratio with ratioAlongPath
 * or ratioAlongSegment, treat -1 as no color, and pass the ratio to pickStop or to their own
 * sampling. Subclasses read the brush from context during map.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;
import com.belvovio.viewer.internal.gradient2.GradientTableBuilder;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapper<T extends Region> implements ColorMapper<T> {
    protected PathGradientBrush context;

    protected BaseMapper(PathGradientBrush context) {
        this.context = context;
    }

    /**
     * Builds one table per adjacent pair of colors, so n colors give n - 1 tables; fewer than two
     * colors give an empty list.
     */
    protected List<ArgbColor[]> buildSegmentTables(ArgbColor[] colors) {
        List<ArgbColor[]> tables = new ArrayList<>();
        for (int i = 0; i < colors.length - 1; i++) {
            tables.add(buildGradient(colors[i], colors[i + 1]));
        }
        return tables;
    }

    protected ArgbColor[] buildGradient(ArgbColor color1, ArgbColor color2) {
        // A fresh builder sized 256 is created on each call.
        GradientTableBuilder gtBuilder = new GradientTableBuilder(256);
        return gtBuilder.buildTable(color1, color2);
    }

    /**
     * Clamps start to [0, 1] and rounds it onto the table's indices; for a 256-entry table a ratio
     * of 0.5 gives round(127.5) = 128.
     */
    protected ArgbColor pickStop(ArgbColor[] gradient, double start) {
        double ratio = Math.max(0, Math.min(1, start));
        int i = (int) Math.round(ratio * (gradient.length - 1));
        return gradient[i];
    }

    /**
     * Intersects the line through point, built from sideBC, with the median from A, then divides
     * that intersection's distance from A by offsetA. With offsetA 10 and the intersection 4 from
     * A the ratio is 0.4, or 0.6 when reversed. Returns -1 when the lines do not meet, and callers
     * test for exactly -1.
     */
    protected double ratioAlongPath(FloatPoint point, Triangle polygon, boolean reverse) {
        Line2D2 parallelToB = Line2D2.through(
                polygon.sideBC,
                point);
        FloatPoint intersectionSide = parallelToB.intersect(polygon.medianA);
        if (intersectionSide == null) {
            return -1;
        }
        double abintersection = GeometryUtils.distance(intersectionSide,
                polygon.pointA);
        double ratio = abintersection / polygon.offsetA;

        if (reverse) {
            ratio = 1 - ratio;
        }

        return ratio;
    }

    /**
     * Casts a line from the apex through point and places point between where that line meets
     * edgeMid (or the apex itself when coincident) and where it meets edgeBC. With point 3 units
     * past the start and edgeBC 12 units away the ratio is 0.25, or 0.75 when reversed. Returns -1
     * if either intersection is missing.
     */
    protected double ratioAlongSegment(FloatPoint point, Polygon2 polygon, boolean reverse) {
        Line2D2 continuation = new Line2D2(polygon.apex, point);

        FloatPoint intersectionSide;
        if (polygon.coincident) {
            // If the side is coincident with the center, measure from the
            // apex itself instead of the intersection.
            intersectionSide = polygon.apex;
        } else {
            intersectionSide = continuation.intersect(polygon.edgeMid);
        }

        FloatPoint intersectionBC = continuation.intersect(polygon.edgeBC);
        if (intersectionSide == null || intersectionBC == null) {
            return -1;
        }

        double apexIntersection = GeometryUtils.distance(intersectionSide, point);
        double length = GeometryUtils.distance(intersectionSide, intersectionBC);
        double ratio = apexIntersection / length;

        if (reverse) {
            ratio = 1 - ratio;
        }

        return ratio;
    }

    /**
     * Alpha is scaled as well, so a weight below 1 also lowers the color's alpha.
     */
    protected ArgbColor scaleColor(ArgbColor color, double scale) {
        int a = scaleChannel(color.getAlpha(), scale);
        int r = scaleChannel(color.getRed(), scale);
        int g = scaleChannel(color.getGreen(), scale);
        int b = scaleChannel(color.getBlue(), scale);
        return ArgbColor.fromArgb(a, r, g, b);
    }

    /**
     * Masks the channel to 0..255, scales it, truncates toward zero and clamps: 200 scaled by 0.5
     * gives 100, and scaled by 1.5 gives 300, clamped to 255.
     */
    protected int scaleChannel(int channel, double scale) {
        return clampChannel((int) ((channel & 0xFF) * scale));
    }

    protected int clampChannel(int channel) {
        return Math.min(0xFF, Math.max(0, channel));
    }

    /**
     * Clamps each channel before building the color, so sums of weighted channels above 255
     * saturate.
     */
    protected ArgbColor makeColor(int alpha, int red, int green, int blue) {
        return ArgbColor.fromArgb(clampChannel(alpha),
                clampChannel(red),
                clampChannel(green),
                clampChannel(blue));
    }
}
