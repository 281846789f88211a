/*
 * Positions a base label and two script labels taken from the wrapped element, which must be a
 * MathSubSuperscript (superscript on top, subscript on the right) or an ArcElement (start and end
 * segments). The constructor builds the three child nodes from copies of one border, and the
 * scripts get a deeper level and a scaled line width. computeBounds picks a layout by element
 * type. Both layouts read the children's bounds, get two padded extents from computeExtents, merge
 * the boxes through BoundsUtil.layoutBox and place each child. They return a ShapeAdjust whose
 * scale is the total width and whose position is the merged box.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.MathUtils;

final class ScriptLabelLayout extends ShapeNode {
    private final PaperSizes spacing;
    private final ShapeNode baseLabel;
    private final ShapeNode topLabel;
    private final ShapeNode rightLabel;

    public ScriptLabelLayout(BlendSpec blend, DataProvider provider, BorderBox border) {
        super(blend, provider);
        spacing = getData().getPaperSizes(border.lineWidth);
        // Each child gets its own duplicate of the border, so raising top and rescaling lineWidth
        // for the scripts never reaches the base label or the caller's border.
        baseLabel = createChild(blend.getContext(), border.duplicate());
        BorderBox innerBorder = border.duplicate();
        ++innerBorder.top;
        // The scripts' line width is the original width times a factor computed from the old and
        // new top levels and the paper sizes. If the element is neither supported type, the
        // segment getters throw NotSupportedException and construction fails.
        innerBorder.lineWidth = SmartArtNodeLayout.computeSpacingFactor(border.top, innerBorder.top, spacing) * border.lineWidth;
        rightLabel = createChild(getTrailingSegment(), innerBorder.duplicate());
        topLabel = createChild(getLeadingSegment(), innerBorder.duplicate());
    }

    public final MathElementNode getLeadingSegment() {
        if (TypeUtil.isInstance(element, MathSubSuperscript.class)) {
            return ((MathSubSuperscript) element).getSuperScript();
        } else if (TypeUtil.isInstance(element, ArcElement.class)) {
            return ((ArcElement) element).getStartSegment();
        }

        throw new NotSupportedException();
    }

    public final MathElementNode getTrailingSegment() {
        if (TypeUtil.isInstance(element, MathSubSuperscript.class)) {
            return ((MathSubSuperscript) element).getSubScript();
        } else if (TypeUtil.isInstance(element, ArcElement.class)) {
            return ((ArcElement) element).getEndSegment();
        }

        throw new NotSupportedException();
    }

    @Override
    protected ShapeAdjust computeBounds(LayoutPoint point) {
        // ArcElement takes the mirrored layout; every other element, including MathSubSuperscript,
        // is laid out straight.
        if (TypeUtil.isInstance(element, ArcElement.class)) {
            return layoutMirrored();
        }

        return layoutStraight();
    }

    // The scripts are placed before the base label.
    private ShapeAdjust layoutMirrored() {
        ShapeAdjust baseAdjust = baseLabel.getBounds().copy();
        ShapeAdjust rightAdjust = rightLabel.getBounds().copy();
        ShapeAdjust topAdjust = topLabel.getBounds().copy();
        float gapTopToBase = 0f;
        float gapRightToBase = 0f;
        // One-element arrays act as out parameters, so computeExtents can return both padded
        // extents in one call.
        float[] extentFirst = new float[]{0};
        float[] extentSecond = new float[]{0};
        computeExtents(extentFirst, extentSecond);
        float extent1 = extentFirst[0];
        float extent2 = extentSecond[0];
        final FloatRectangle bounds = BoundsUtil.layoutBox(baseAdjust.position.copy(), rightAdjust.position.copy(), topAdjust.position.copy(), extent2, extent1).copy();
        // These offsets become the second coordinate of setLocationXY: with base left 10, top left
        // 4 and extent1 2, the top script sits 4 away from the base. Every child then moves by the
        // same shift, which aligns the base with the merged box.
        gapTopToBase = baseAdjust.position.left - topAdjust.position.left - extent1;
        gapRightToBase = baseAdjust.position.left - rightAdjust.position.left + extent2;
        float shift = bounds.left - baseAdjust.position.left;
        float initX = spacing.getGutter();
        topLabel.setLocationXY(initX, gapTopToBase + shift);
        rightLabel.setLocationXY(initX, gapRightToBase + shift);
        // The base starts after the wider script plus a second gutter: with gutter 2 and script
        // scales 5 and 7 it lands at 11, and the total scale is 11 plus the base's own scale.
        initX = initX + MathUtils.maxFloat(topAdjust.scale, rightAdjust.scale) + spacing.getGutter();
        baseLabel.setLocationXY(initX, shift);

        final ShapeAdjust adjust = new ShapeAdjust();
        adjust.scale = initX + baseAdjust.scale;
        bounds.copyTo(adjust.position);
        return adjust;
    }

    // The scripts are placed after the base label.
    private ShapeAdjust layoutStraight() {
        ShapeAdjust baseAdjust = baseLabel.getBounds().copy();
        ShapeAdjust rightAdjust = rightLabel.getBounds().copy();
        ShapeAdjust topAdjust = topLabel.getBounds().copy();
        float[] extentFirst = new float[]{0};
        float[] extentSecond = new float[]{0};
        computeExtents(extentFirst, extentSecond);
        float extent1 = extentFirst[0];
        float extent2 = extentSecond[0];
        final FloatRectangle bounds = BoundsUtil.layoutBox(baseAdjust.position.copy(), rightAdjust.position.copy(), topAdjust.position.copy(), extent2, extent1).copy();
        // Here the base stays at x 0 and both scripts start one gutter past its width: a base
        // scale of 20 and gutter 2 put them at 22, and scripts of 5 and 7 make the total scale 29.
        float initX = baseAdjust.scale + spacing.getGutter();
        float gapTopToBase = baseAdjust.position.left - topAdjust.position.left - extent1;
        float gapRightToBase = baseAdjust.position.left - rightAdjust.position.left + extent2;
        float shift = bounds.left - baseAdjust.position.left;
        topLabel.setLocationXY(initX, gapTopToBase + shift);
        rightLabel.setLocationXY(initX, gapRightToBase + shift);
        baseLabel.setLocationXY(0, shift);

        final ShapeAdjust adjust = new ShapeAdjust();
        bounds.copyTo(adjust.position);
        adjust.scale = initX + MathUtils.maxFloat(topAdjust.scale, rightAdjust.scale);
        return adjust;
    }

    // Both extents are padded by 10%.
    private void computeExtents(final float[] extentFirst, final float[] extentSecond) {
        ShapeAdjust baseAdjust = baseLabel.getBounds().copy();
        ShapeAdjust rightAdjust = rightLabel.getBounds().copy();
        ShapeAdjust topAdjust = topLabel.getBounds().copy();
        // Text height, bottom margin and spacing travel as x, y and z of a point; the base-to-top
        // span becomes extentFirst, so a span of 10 gives 11.
        Point3F point3 = new Point3F();
        point3.x = spacing.getTextHeight();
        point3.y = spacing.getBottomMargin();
        point3.z = spacing.getSpacing();
        extentFirst[0] = BoundsUtil.measureSpan(baseAdjust.position.copy(), topAdjust.position.copy(), point3.copy()) * 1.1f;
        FloatTriple footerMargins = new FloatTriple();
        footerMargins.z = spacing.getFooterHeight();
        footerMargins.x = spacing.getHeaderHeight();
        footerMargins.y = spacing.getFooterOffset();
        FloatRectangle baseBounds = baseAdjust.position.copy();
        baseBounds.savedWidth = 0;
        extentSecond[0] = BoundsUtil.measureSpan(baseBounds.savedWidth, rightAdjust.position.copy(), footerMargins.copy()) * 1.1f;
    }
}
