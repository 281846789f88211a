/*
 * Lays out a base node with a single script node beside it: a subscript when built from a
 * MathSubscript, a superscript when built from a MathSuperscript. Each constructor takes the
 * script child from its host and passes a duplicate of the caller's state to the shared private
 * constructor. That constructor builds the base child first, derives font metrics, then builds the
 * script child one level deeper with a scaled line width. computeBounds later reads both
 * children's bounds and moves them with setLocationXY so the script sits to the right of the base.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.runtime.interop.Operators;
import com.belvovio.viewer.internal.arrays2.MathUtils;

final class SmartArtNodeLayout extends ShapeNode {
    private final ShapeNode baseNode;
    private final ShapeNode scriptNode;
    private BorderBox scriptState = new BorderBox();
    private PaperSizes metrics;

    SmartArtNodeLayout(MathSubscript subscript, DataProvider dataProvider, BorderBox state) {
        // The caller's state is duplicated because the private constructor divides its lineWidth
        // in place.
        this(subscript, subscript.getSubScript(), dataProvider, state.duplicate());
    }

    SmartArtNodeLayout(MathSuperscript mathSuperscript, DataProvider dataProvider, BorderBox state) {
        this(mathSuperscript, mathSuperscript.getSuperScript(), dataProvider, state.duplicate());
    }

    private SmartArtNodeLayout(BaseHost host, final ShapeNode5 script, DataProvider dataProvider, BorderBox state) {
        super(host, dataProvider);
        this.baseNode = this.createChild(host.getContext(), state.duplicate());
        // With a locked state and a ZoneRule script, lineWidth grows before the metrics are built;
        // for example, 10 becomes about 12.95.
        if (state.locked && Operators.isInstanceOf(script, ZoneRule.class)) {
            state.lineWidth /= 0.772F;
        }

        this.metrics = this.getData().createMetrics(state.lineWidth);
        state.copyTo(this.scriptState);
        // The script state is one level deeper than the base, and computeSpacingFactor relies on
        // that difference.
        ++this.scriptState.top;
        if (Operators.isInstanceOf(this.baseNode, GroupShapeLayout.class)) {
            ((GroupShapeLayout) this.baseNode).transformChildren(new PointF2());
            // A base wider than the current line width gets new metrics sized at 1.5 times its
            // right edge; for example, a right edge of 20 gives metrics for 30.
            if (state.lineWidth < this.baseNode.getBounds().position.getRight()) {
                this.metrics = this.getData().createMetrics(this.baseNode.getBounds().position.getRight() * 1.5F);
            }
        }

        float factor = computeSpacingFactor(state.top, this.scriptState.top, this.metrics);
        // A ScaledLayout parent replaces the computed factor with a fixed 0.76.
        if (Operators.isInstanceOf(this.parent, ScaledLayout.class)) {
            factor = 0.76F;
        }

        this.scriptState.lineWidth = factor * state.lineWidth;
        this.scriptNode = this.createChild(script, this.scriptState.duplicate());
    }

    /**
     * Returns a script size factor: 0.01 times the row count when moving from level 0 to 1, and
     * 0.01 times the column count from 1 to 2. For example, 70 columns gives 0.7. Any other pair
     * returns 1.0.
     */
    public static float computeSpacingFactor(int parentLevel, int level, PaperSizes sizes) {
        float case1 = 0.01F * sizes.getColumnCount();
        float case2 = 0.01F * sizes.getRowCount();
        if (level == parentLevel + 1) {
            if (level == 1) {
                return case2;
            }

            if (level == 2) {
                return case1;
            }
        }

        return 1.0F;
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 point) {
        ShapeAdjust baseBounds = this.baseNode.getBounds().copy();
        ShapeAdjust scriptBounds = this.scriptNode.getBounds().copy();
        // The script's x offset is the base's scale plus 1.3 gutters.
        float offsetX = baseBounds.scale + this.metrics.getGutter() * 1.3F;
        ShapeAdjust result = new ShapeAdjust();
        FloatRectangle rect = new FloatRectangle();
        if (Operators.isInstanceOf(this.owner, MathSubscript.class)) {
            Point3F spacing3 = new Point3F();
            spacing3.x = this.metrics.getTextHeight();
            spacing3.y = this.metrics.getBottomMargin();
            spacing3.z = this.metrics.getSpacing();
            // Under these three conditions on the script state, all spacing values shrink to 80
            // percent.
            if (this.scriptState.right > 0 && !this.scriptState.visible && this.scriptState.top > 0) {
                spacing3.x *= 0.8F;
                spacing3.y *= 0.8F;
                spacing3.z *= 0.8F;
            }

            if (Operators.isInstanceOf(this.scriptNode, CalloutLayout.class)) {
                spacing3.x *= 1.45F;
            }

            float spacing = spacing3.x;
            // scriptShift moves the script's left edge level with the base's, less the spacing.
            float scriptShift = baseBounds.position.left - scriptBounds.position.left - spacing;
            BoundsUtil.lerp(baseBounds.position.copy(), scriptBounds.position.copy(), spacing).copyTo(rect);
            // The base shifts by however far the merged rectangle's left edge lies from its own;
            // the script moves by the same amount on top of its own shift.
            float baseShift = rect.left - baseBounds.position.left;
            this.baseNode.setLocationXY(0.0F, baseShift);
            this.scriptNode.setLocationXY(offsetX, scriptShift + baseShift);
            // Width covers the wider of the base alone and the offset script; for example, base
            // 10, script 4 and offset 11 give 15.
            result.scale = MathUtils.maxFloat(baseBounds.scale, scriptBounds.scale + offsetX);
            rect.copyTo(result.position);
            return result;
        }
        else {
            // This branch runs for any owner that is not a MathSubscript. It leaves the base in
            // place and moves only the script.
            Point3D2 spacing2 = new Point3D2();
            spacing2.z = this.metrics.getFooterHeight();
            spacing2.x = this.metrics.getHeaderHeight();
            spacing2.y = this.metrics.getFooterOffset();
            FloatRectangle basePosition = baseBounds.position.copy();
            // savedWidth is zeroed on the copy before it is handed to computeSpacing.
            basePosition.savedWidth = 0.0F;
            float gap = BoundsUtil.computeSpacing(basePosition.savedWidth,
                    scriptBounds.position.copy(), spacing2.copy());
            BoundsUtil.lerpOffset(basePosition.copy(), scriptBounds.position.copy(), gap).copyTo(rect);
            float scriptShift = baseBounds.position.left - scriptBounds.position.left + gap;
            this.scriptNode.setLocationXY(offsetX, scriptShift);
            result.scale = MathUtils.maxFloat(baseBounds.scale, scriptBounds.scale + offsetX);
            rect.copyTo(result.position);
            return result;
        }
    }
}
