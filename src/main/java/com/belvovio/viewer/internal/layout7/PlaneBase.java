/*
 * Base for a rectangular chart plane that places series points inside a bounds rectangle, keeping
 * four inner margins and a pair of axes. Subclasses supply getPointY, which packs a data pair into
 * a long point, along with the axis, layer, layout and label builders. This class turns series
 * into point arrays and visible runs, and draws polylines and segments through the context's
 * renderers. beginGroup and flushGroup each run their steps only once per instance, and layoutAll
 * runs buildInnerLayout before clampInsets trims the margins against the bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Template base for chart rendering planes.
 */
abstract class PlaneBase implements RenderTarget {
    /**
     * Inner margins: setBounds only grows them, clampInsets reduces or zeroes them, and getScaleX
     * and getScaleY subtract them from the bounds size.
     */
    protected float left;
    protected float right;
    protected float top;
    protected float bottom;
    protected ChartElement leadingAxis;
    protected ChartElement trailingAxis;
    /**
     * Set from the secondary element's group flag; it decides which element becomes leadingAxis
     * and which becomes trailingAxis.
     */
    protected boolean reversed;
    protected TableContext context;
    protected BoundsRect bounds;
    protected boolean clipToBounds;
    /**
     * These guards make beginGroup and flushGroup run their steps only once.
     */
    private boolean axesPrepared;
    private boolean layoutPrepared;

    protected PlaneBase(ChartElement primaryElement, ChartElement secondaryElement, TableContext tableContext, BoundsRect boundsRect, boolean clipToBounds) {
        // The primary element is relinked to the secondary one only when its series does not
        // already equal the secondary's index.
        if (primaryElement.getSeries() != secondaryElement.getIndex()) {
            primaryElement.setPrimary(secondaryElement);
        }

        this.context = tableContext;
        this.reversed = secondaryElement.isSecondaryGroup();
        // When reversed, the primary element leads and the secondary trails; otherwise the roles
        // are swapped.
        this.leadingAxis = this.reversed ? primaryElement : secondaryElement;
        this.trailingAxis = this.reversed ? secondaryElement : primaryElement;
        this.bounds = boundsRect;
        this.clipToBounds = clipToBounds;
    }

    @Override
    public final long getPointX(double xValue, double yValue) throws Exception {
        // Always asks for a point snapped to a valid position.
        return getPointY(xValue, yValue, true);
    }

    @Override
    public abstract long getPointY(double xValue, double yValue, boolean snapToValid) throws Exception;

    @Override
    public long[] getLongIndices(Series series) throws Exception {
        long[] result = new long[series.getPointCount()];
        for (int i = 0; i < series.getPointCount(); i++) {
            ComparableValue categoryPoint = series.getPointAt(i);
            // The value point is looked up in the category data by the category point's start
            // index; when the category point is missing, the lookup is skipped.
            ComparableValue valuePoint = categoryPoint == null ? null : series.getCategoryData().findPoint(categoryPoint.getStartIndex());
            if (valuePoint != null && categoryPoint != null) {
                // Past the first index, a point with a NaN coordinate repeats the previous entry,
                // while the first entry is always computed; for example, pairs (1,2) and (NaN,3)
                // give two equal entries. Entries whose category or value point is missing stay 0.
                long anchor = !Double.isNaN(categoryPoint.getValue()) && !Double.isNaN(valuePoint.getValue()) ||
                              i <= 0 ? getPointY(categoryPoint.getValue(), valuePoint.getValue(), true) : result[i - 1];
                result[i] = anchor;
            }
        }

        return result;
    }

    @Override
    public final int[] getIntIndices(Series series) {
        // Given how the constructor assigns the axes, leading here is always the primary element
        // and trailing is always the secondary one.
        ChartElement leading = this.reversed ? this.leadingAxis : this.trailingAxis;
        ChartElement trailing = this.reversed ? this.trailingAxis : this.leadingAxis;
        IntList output = new IntList();
        int length = series.getPointCount();
        int recorded = -1;
        int current = 0;
        for (int i = 0; i < length; i++) {
            ComparableValue categoryPoint = series.getPointAt(i);
            ComparableValue valuePoint = categoryPoint == null ? null : series.getCategoryData().findPoint(categoryPoint.getStartIndex());
            // The output is a flat list of (start index, count) pairs for runs of visible points;
            // for example, visible, visible, hidden, visible gives 0, 2, 3, 1.
            if (isInvisible(categoryPoint, valuePoint, recorded, leading, trailing)) {
                if (recorded >= 0 && current > 0) {
                    output.add(recorded);
                    output.add(current);
                    recorded = -1;
                    current = 0;
                }
            } else {
                if (recorded < 0) {
                    recorded = i;
                }

                current++;
            }
        }

        if (recorded >= 0 && current > 0) {
            output.add(recorded);
            output.add(current);
        }

        return output.toArray();
    }

    private static boolean isInvisible(ComparableValue categoryPoint, ComparableValue valuePoint, int previous, ChartElement leadingAxis, ChartElement trailingAxis) {
        // A point is hidden when either point is missing, when either value is NaN at the start of
        // a run, or when either axis clips its value; a NaN inside a run does not end that run.
        return categoryPoint == null || valuePoint == null || previous < 0 && (Double.isNaN(categoryPoint.getValue()) || Double.isNaN(valuePoint.getValue())) || LayoutUtils.isClipped(leadingAxis, categoryPoint.getValue()) || LayoutUtils.isClipped(trailingAxis, valuePoint.getValue());
    }

    @Override
    public final void beginGroup() throws Exception {
        if (this.axesPrepared) {
            return;
        }

        // An axis is built only when it is not already enabled, and the returned shapes are not
        // kept.
        if (!this.leadingAxis.isEnabled()) {
            this.buildAxisA();
        }

        if (!this.trailingAxis.isEnabled()) {
            this.buildAxisB();
        }

        // The init hooks run after both build steps, axis A before axis B.
        this.onAxisAInit();
        this.onAxisBInit();
        this.axesPrepared = true;
    }

    @Override
    public void endGroup() throws Exception {
    }

    protected void onAxisAInit() throws Exception {
    }

    protected void onAxisBInit() throws Exception {
    }

    protected abstract DrawingShape buildAxisA() throws Exception;

    protected abstract DrawingShape buildAxisB() throws Exception;

    protected static float scaleLength(double length, double scaleFactor, ChartElement element) throws Exception {
        if (element.isSecondaryType()) {
            // For a secondary-type element, the length becomes the log of the non-negative length
            // plus the context's base value, minus the log of the base value alone. A length of 0
            // or below therefore maps to 0 before scaling.
            length = (float) (MathUtil.log(Math.max(length, (double) 0.0F) + element.getContext().getBaseValue(), element.getAxisData().getLogBase()) - MathUtil.log(element.getContext().getBaseValue(), element.getAxisData().getLogBase()));
        }

        return (float) (length * scaleFactor);
    }

    protected final void addStringLabel(ComparableValue label, boolean trailing) throws Exception {
        ChartElement target = trailing ? this.trailingAxis : this.leadingAxis;
        // No label is added for an axis that crosses at its maximum, or when the label has no
        // text.
        if (target.isCrossingAtMax()) {
            return;
        }

        if (!StringUtils.hasText(label.getStringValue())) {
            return;
        }

        this.addLabel(label, trailing);
    }

    protected abstract void addLabel(ComparableValue label, boolean trailing) throws Exception;

    @Override
    public final void flushGroup() throws Exception {
        if (this.layoutPrepared) {
            return;
        }

        this.buildFirstLayer();
        this.buildSecondLayer();
        this.onLayoutReady();
        this.layoutPrepared = true;
    }

    protected void onLayoutReady() throws Exception {
    }

    protected abstract void buildFirstLayer() throws Exception;

    protected abstract void buildSecondLayer() throws Exception;

    protected final void layoutAll() throws Exception {
        this.buildInnerLayout();
        this.clampInsets();
    }

    protected void clampInsets() throws Exception {
        if (!this.clipToBounds) {
            return;
        }

        float leftCut = this.bounds.getLeft();
        float topCut = this.bounds.getTop();
        // the context length packs width (low bits) and height (high bits) as floats
        float rightCut = Float.intBitsToFloat((int) this.context.getLength()) - this.bounds.getRight();
        float bottomCut = FloatBits.highBitsToFloat(this.context.getLength()) - this.bounds.getBottom();
        // Each margin drops to 0 when it is at or below its threshold or smaller than the cut on
        // its side; otherwise the cut is subtracted. The threshold is half the leading axis line
        // spacing for top and bottom, and the minimum thickness for left and right. For example,
        // left 20 with a cut of 5 and a threshold of 15 becomes 15.
        this.left = this.needsClamp(this.left, leftCut, false) ? 0.0F : this.left - leftCut;
        this.top = this.needsClamp(this.top, topCut, true) ? 0.0F : this.top - topCut;
        this.right = this.needsClamp(this.right, rightCut, false) ? 0.0F : this.right - rightCut;
        this.bottom = this.needsClamp(this.bottom, bottomCut, true) ? 0.0F : this.bottom - bottomCut;
    }

    private boolean needsClamp(float value, float sideValue, boolean isTop) throws Exception {
        // The threshold comparison goes through DoubleComparer, so a margin that is close to the
        // threshold also counts as too small.
        return DoubleComparer.isLessOrClose(value, isTop ? this.getHalfWidth() : this.getMinThickness()) || value < sideValue;
    }

    protected abstract void buildInnerLayout() throws Exception;

    protected void onReset() throws Exception {
    }

    @Override
    public void setBounds(float leftValue, float rightValue, float topValue, float bottomValue) throws Exception {
        // Margins only ever grow here; a value smaller than the current one is ignored.
        this.left = Math.max(this.left, leftValue);
        this.right = Math.max(this.right, rightValue);
        this.top = Math.max(this.top, topValue);
        this.bottom = Math.max(this.bottom, bottomValue);
        // With clipping on, a positive right margin is reduced by the left margin when the bounds'
        // left edge is below it, and the bottom margin is reduced by the top margin in the same
        // way.
        if (this.clipToBounds) {
            if (DoubleComparer.isPositive(this.right) && this.bounds.getLeft() < this.left) {
                this.right -= this.left;
            }

            if (DoubleComparer.isPositive(this.bottom) && this.bounds.getTop() < this.top) {
                this.bottom -= this.top;
            }
        }
    }

    @Override
    public BoundsRect getPathState() {
        // The rectangle starts at the left and top margins and spans the inner width and height.
        return new BoundsRect(this.left, this.top, this.getScaleX(), this.getScaleY());
    }

    @Override
    public Matrix3 getGlyphRun(int start, int length) {
        return new Matrix3();
    }

    @Override
    public Matrix3 getGlyphAt(int index) {
        return new Matrix3();
    }

    protected final void drawSegment(long start, long end, Content2 content, DrawingShape axisShape, ShapeAttributes attributes) throws Exception {
        // Segments are always drawn with the cursor's default renderer, never the leading or
        // trailing one.
        DecorationRenderer renderer = DecorationRenderer.createSegment(start, end, content);
        LayoutUtils.renderFrame(renderer, axisShape, attributes, this.context.getCursor().getDefaultRenderer());
    }

    protected final void drawPair(long start, long end, ShapeAttributes attributes, boolean trailing) throws Exception {
        this.drawRun(new long[]{start, end}, attributes, trailing);
    }

    protected final void drawPoints(long[] points, ShapeAttributes attributes, boolean trailing) throws Exception {
        this.drawRun(points, attributes, trailing);
    }

    private void drawRun(long[] points, ShapeAttributes attributes, boolean trailing) throws Exception {
        StyledTextRenderer renderer = trailing ? this.context.getCursor().getTrailingRenderer() : this.context.getCursor().getLeadingRenderer();
        // The canvas offset is switched to the plane bounds so the points are drawn relative to
        // the plane, then restored after rendering so later drawing on the shared renderer keeps
        // its own offset.
        BoundsRect originalOffset = renderer.getCanvas().getOffset();
        renderer.getCanvas().setOffset(this.bounds);
        DecorationRenderer decoration = DecorationRenderer.createPolyline(points, false, false);
        // The polyline takes its format from the first run laid out from the attributes, and is
        // framed with the context's first column.
        decoration.applyFormat(LayoutUtils.layoutFirstRun(attributes, renderer, 0));
        LayoutUtils.renderFrame(decoration, this.context.getColumnAt(0), attributes, renderer);
        renderer.getCanvas().setOffset(originalOffset);
    }

    @Override
    public final float getScaleX() {
        // The result is never negative; for example, width 100 with margins 30 and 80 gives 0.
        return Math.max(this.bounds.getWidth() - (this.left + this.right), 0.0F);
    }

    @Override
    public final float getScaleY() {
        return Math.max(this.bounds.getHeight() - (this.top + this.bottom), 0.0F);
    }

    @Override
    public final BoundsRect getClipState() {
        return this.bounds;
    }

    @Override
    public final float getOffsetX() {
        return this.left;
    }

    @Override
    public final float getOffsetY() {
        return this.right;
    }

    @Override
    public final float getWidth() {
        return this.top;
    }

    @Override
    public final float getHeight() {
        return this.bottom;
    }

    protected final float getMinThickness() {
        // For example, a font size of 12 gives 15.
        return this.context.getCursor().fontSize * 1.25F;
    }

    protected final float getHalfWidth() throws Exception {
        return this.leadingAxis.getLineSpacing() / 2.0F;
    }

    public final boolean isClipToBounds() {
        return this.clipToBounds;
    }

    @Override
    public final float getBaseline() {
        throw new UnsupportedOperationException("Getting PieVerticalRadius is not supported for this type of plane.");
    }

    @Override
    public final float getAscent() {
        throw new UnsupportedOperationException("Getting PieHorizontalRadius is not supported for this type of plane.");
    }

    @Override
    public final FontMetrics getFontMetrics() {
        return this.context.getDocument().getFontSource().getFontMetrics();
    }

    @Override
    public final float getDescent() {
        return 0.0F;
    }
}
