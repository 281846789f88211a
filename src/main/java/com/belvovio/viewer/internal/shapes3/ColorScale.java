/*
 * Splits a value range into equal colored segments and answers path-sink color queries. It maps
 * the j coordinate into the range and returns the color of the segment that contains it. Segments
 * are fixed at construction from x1, x2 and the base colors, while upper and lower define the
 * range that j is scaled into. buildPalette is a separate static helper that assembles a 15-color
 * list from a chart's theme.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.geometry.IPathSink;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector4;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/// Maps positions to the colors of a multi-segment gradient

class ColorScale implements IPathSink {
    private final float upper;
    private final float lower;
    private final Segment[] segments;

    public ColorScale(float x1, float x2, int numColors, float upper, float lower,
                      ArgbColor[] baseColors) {
        segments = buildSegments(x1, x2, numColors, baseColors);
        this.upper = upper;
        this.lower = lower;
    }

    /**
     * Writes only colors[0], and the i coordinate plays no part in choosing the segment.
     */
    @Override
    public final void setColorAt(float i, float j,  Vector4[] colors) {
        colors[0] = segmentAt(i, j).getColor();
    }

    /**
     * The begin, end and miter-limit callbacks need no work here, since the scale keeps no
     * per-path state.
     */
    @Override
    public final void onBegin() {
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void setMiterLimit( float v) {
    }

    /// Build a palette of 15 colors for the chart
    public static ArgbColor[] buildPalette( Chart chart) {
        // A null chart is rejected, and a chart that ChartFlags does not support gets an empty
        // array rather than null.
        if (chart == null) {
            throw new ArgumentNullException("chart");
        }
        if (!ChartFlags.isSupported(chart)) {
            return (ArgbColor[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), 0));
        }
        ArgbColor[] result = (ArgbColor[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), 15));
        // Entries 0–5 come from font indices 4 through 9 resolved by the chart, copied into the
        // array's existing elements.
        chart.resolveFontForIndex((byte) 4).copyTo(result[0]);
        chart.resolveFontForIndex((byte) 5).copyTo(result[1]);
        chart.resolveFontForIndex((byte) 6).copyTo(result[2]);
        chart.resolveFontForIndex((byte) 7).copyTo(result[3]);
        chart.resolveFontForIndex((byte) 8).copyTo(result[4]);
        chart.resolveFontForIndex((byte) 9).copyTo(result[5]);
        // Entries 6–11 are theme colors 4 through 9, read from one ColorFormat after transform 16
        // with 0.60 is added to its fill format.
        ColorFormat colorFormat = new ColorFormat(chart, 4, true);
        colorFormat.getFillFormat().addTransform(16, 0.60F);
        colorFormat.getColorValue().copyTo(result[6]);
        colorFormat.setThemeColor(5);
        colorFormat.getColorValue().copyTo(result[7]);
        colorFormat.setThemeColor(6);
        colorFormat.getColorValue().copyTo(result[8]);
        colorFormat.setThemeColor(7);
        colorFormat.getColorValue().copyTo(result[9]);
        colorFormat.setThemeColor(8);
        colorFormat.getColorValue().copyTo(result[10]);
        colorFormat.setThemeColor(9);
        colorFormat.getColorValue().copyTo(result[11]);
        // Transform 15 with 0.2 is added to the same fill format before entries 12–14 are read
        // from theme colors 4, 5 and 6.
        colorFormat.getFillFormat().addTransform(15, 0.200F);
        colorFormat.setThemeColor(4);
        colorFormat.getColorValue().copyTo(result[12]);
        colorFormat.setThemeColor(5);
        colorFormat.getColorValue().copyTo(result[13]);
        colorFormat.setThemeColor(6);
        colorFormat.getColorValue().copyTo(result[14]);
        return result;
    }

    /**
     * Scales j linearly as lower + j × (upper − lower); with lower 0, upper 10 and j 0.25 this
     * gives 2.5. The first segment whose half-open range holds the value wins, and a value outside
     * every segment falls back to the first segment.
     */
    private Segment segmentAt(float i, float j) {
        float xx = this.lower + j * (this.upper - this.lower);
        for (Segment s : this.segments) {
            if (s.contains(xx)) {
                return s;
            }
        }
        return this.segments[0];
    }

    /**
     * Makes numSegments − 1 segments of equal width, with bounds divided by (hi − lo). For hi 1,
     * lo 0 and 3 segments, the step is 0.5, giving [0, 0.5) and [0.5, 1). Only colors[0] to
     * colors[numSegments − 2] are used, and the constructor passes x1 as hi and x2 as lo.
     */
    @SuppressWarnings("unchecked")
	private Segment[] buildSegments(float hi, float lo, int numSegments,
                                     ArgbColor[] colors) {
        float step = (hi - lo) / (numSegments - 1);
        ItemList<Segment> list = new ItemList<Segment>();
        for (int i = 0; i < numSegments - 1; i++) {
            ArgbColor startColor = colors[i].duplicate();
            float start = (lo + i * step) / (hi - lo);
            float end = (lo + (i + 1) * step) / (hi - lo);
            list.addItem(new Segment(start, end, startColor.duplicate()));
        }
        return list.toArray(new Segment[0]);
    }

    /**
     * One half-open range of the scale and its color, stored both as an ArgbColor and as a Vector4
     * of channel fractions.
     */
    private static final class Segment {
        private float start;
        private float end;
        private ArgbColor brush = new ArgbColor();
        private Vector4 color = new Vector4();

        public Segment(float start, float end, ArgbColor brush) {
            this.setStart(start);
            this.setEnd(end);
            this.setBrush(brush.duplicate());
            // Each channel keeps its low eight bits and is divided by 255, so 255 becomes 1.0; the
            // vector is filled blue, green, red, alpha in that order.
            this.setColor(new Vector4((brush.getBlue() & 0xff) / 255.0f, (brush.getGreen() & 0xff) / 255.0f,
                    (brush.getRed() & 0xff) / 255.0f, (brush.getAlpha() & 0xff) / 255.0f));
        }

        public final boolean contains(float v) {
            return v >= getStart() && v < getEnd();
        }

        private float getStart() {
            return start;
        }

        private void setStart(float start) {
            this.start = start;
        }

        private float getEnd() {
            return end;
        }

        private void setEnd(float end) {
            this.end = end;
        }

        private void setBrush(ArgbColor brush) {
            this.brush = brush.duplicate();
        }

        public final Vector4 getColor() {
            return color.copy();
        }

        private void setColor(Vector4 color) {
            this.color = color.copy();
        }
    }
}
