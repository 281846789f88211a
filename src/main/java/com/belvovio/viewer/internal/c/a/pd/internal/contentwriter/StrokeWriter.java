/*
 * Turns a Pen into queued HP-GL line commands while caching the last cap, join, miter limit, dash
 * style and pattern, so unchanged settings are not resent. Each call first applies the pen's brush
 * through the glyph handler. It then queues at most one combined line-attributes command and, when
 * the dash changes, a pattern definition and line-type selection. A pen width command is queued on
 * every call. Patterns are kept in a ring of eight slots numbered 1 to 8 in the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.LineAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.LineType;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PenWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.util.Arrays;

public class StrokeWriter extends PclCommandWriter {

    public StrokeWriter(PclRenderListener renderListener) {
        super(renderListener);
    }

    private int lineCap = 0;
    private int lineJoin = 0;
    private float miterLimit = 10;

    public void writeStroke(Pen pen, boolean immediately) throws InterruptedException {
        // The brush is applied before any line settings, with the same immediately flag passed
        // through.
        this.renderer.getGlyphHandler().applyStyle(pen.getBrush(), immediately);

        LineAttributes lineAttributes = new LineAttributes();

        // A single LineAttributes object collects every changed setting, so one command covers
        // cap, join and miter changes together; it is queued only if at least one of them changed.
        if (pen.getStartCap() != lineCap) {
            LineCap cap = this.toLineCap(pen.getStartCap());
            lineAttributes.setLineCap(cap.getCode());
            lineAttributes.enabled = true;
            lineCap = pen.getStartCap();
        }

        // The join is chosen from the pen's end-cap value through toLineJoin and cached in
        // lineJoin for the next comparison.
        if (pen.getEndCap() != lineJoin) {
            LineJoin join = this.toLineJoin(pen.getEndCap());
            lineAttributes.setLineJoin(join.getCode());
            lineAttributes.enabled = true;
            lineJoin = pen.getEndCap();
        }

        if (pen.getMiterLimit() != miterLimit) {
            lineAttributes.setMiterLimit(pen.getMiterLimit());
            lineAttributes.enabled = true;
            miterLimit = pen.getMiterLimit();
        }

        if (lineAttributes.enabled)
            this.commandQueue.put(lineAttributes);

        // The width is scaled by the absolute product of the x and y matrix scales, divided by
        // DEVICE_SCALE, then normalized and rounded. A negative scale, for example from a flipped
        // axis, still gives a positive width.
        float scale = Math.abs(this.renderer.getCanvasHandler().getMatrixX().getScale()
                * this.renderer.getCanvasHandler().getMatrixY().getScale());
        float penWidth = PCLCalculator.round(PCLCalculator.normalize(pen.getWidth() * scale / PCLCalculator.DEVICE_SCALE));

        // Pattern work happens only when the dash style number or the dash array contents differ
        // from the last pen's.
        if (pen.getDashStyle() != dashCount || !sameDashArray(pen.getDashArray(), lastDashArray)) {
            // Dash entries become percentages of their sum, for example {2, 2, 4} becomes {25, 25,
            // 50}.
            float[] pattern = normalizeDashArray(pen.getDashArray());
            int patternIndex = findPattern(pattern);
            // A new pattern is written with the 1-based slot number patternCount + 1, while
            // patternIndex keeps the 0-based value.
            if (patternIndex == -1) {
                BitmapRecord patternCommand = new BitmapRecord();
                patternCommand.setData(pattern);
                patternCommand.setIndex(patternCount + 1);
                patternCommand.enabled = true;
                this.commandQueue.put(patternCommand);

                patternIndex = patternCount;
                patternCount++;
                // After the eighth new pattern the counter wraps to 0, so the next new pattern is
                // written to slot 1 again.
                if (patternCount == MAX_PATTERNS) {
                    patternCount = 0;
                }
            }

            // A line type is selected only when the slot differs from the last one selected. Its
            // length is the raw dash sum times the pen width: {2, 2, 4} with a width of 0.5 gives
            // 4.
            if (patternIndex != lastPatternIndex) {
                float patternLength = scaledDashLength(pen.getDashArray(), penWidth);
                LineType lineType = new LineType();
                lineType.setPattern(patternIndex + 1);
                lineType.setPatternLength(patternLength);
                lineType.setAdaptive(1);
                lineType.enabled = true;
                this.commandQueue.put(lineType);
                lastPatternIndex = patternIndex;
            }
            dashCount = pen.getDashStyle();
            lastDashArray = pen.getDashArray();
        }

        PenWidth width = new PenWidth();
        width.setWidth(penWidth);
        // The precision field is filled with the annotation handler's current colour index.
        width.setPrecision(this.renderer.getAnnotationHandler().getCurrentIndex());
        width.enabled = true;
        this.commandQueue.put(width);
    }

    @Override
    public void setSmoothing(boolean value) {

    }

    /**
     * Codes 2 and 18 map to round, 3 to triangle, 1 and 17 to square; any other value gives butt.
     */
    private LineCap toLineCap(int cap) {
        switch (cap) {
            case 2:
            case 18:
                return LineCap.ROUND;
            case 3:
                return LineCap.TRIANGLE;
            case 1:
            case 17:
                return LineCap.SQUARE;
        }
        return LineCap.BUTT;
    }

    /**
     * 1 maps to beveled, 2 to round; any other value gives mitered.
     */
    private LineJoin toLineJoin(int join) {
        if (join == 1)
            return LineJoin.BEVELED;
        if (join == 2)
            return LineJoin.ROUND;
        return LineJoin.MITERED;
    }

    private int dashCount = 0;
    private static final int MAX_DASH_LENGTH = 20;
    private static final int MAX_PATTERNS = 8;

    private boolean sameDashArray(float[] first, float[] last) {
        return Arrays.equals(first, last);
    }

    /**
     * Only the first 20 entries are kept, but the sum covers the whole array. An empty array gives
     * an empty pattern.
     */
    private float[] normalizeDashArray(float[] pattern) {
        float sum = this.sumOf(pattern);
        int length = pattern.length;
        if (length > MAX_DASH_LENGTH)
            length = MAX_DASH_LENGTH;

        float[] dash = new float[length];
        for (int i = 0; i < length; i++)
            dash[i] = pattern[i] / sum * 100f;
        return dash;
    }

    /**
     * Scans the first patternCount slots and stops early at the first empty slot; it returns -1
     * when no stored pattern has equal contents.
     */
    private int findPattern(float[] pattern) {
        for (int i = 0; i < this.patternCount; i++) {
            if (dashPatterns[i] == null)
                break;

            if (this.sameDashArray(dashPatterns[i], pattern))
                return i;
        }
        return -1;
    }

    private float sumOf(float[] data) {
        float sum = 0;
        for (float i : data)
            sum += i;
        return sum;
    }

    private float scaledDashLength(float[] pattern, float penWidth) {
        return this.sumOf(pattern) * penWidth;
    }

    ///<summary>
    /// Index of the last selected line pattern
    ///</summary>
    private int lastPatternIndex = -1;

    ///<summary>
    /// Dash pattern state
    ///</summary>
    private float[] lastDashArray = new float[0];
    private float[][] dashPatterns = new float[MAX_PATTERNS][];
    private int patternCount = 0;
}
