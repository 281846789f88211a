/*
 * Draws a single straight line for a chart series between two anchor points that are laid out
 * inside the node's area. On update, the node takes its parent's full size and fits both anchors
 * to it. It then marks every child layout node pending, and at render time it builds a stroke and
 * hands a one-segment path to the chart's renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class LineShape2 extends LayoutNode2 {
    private PositionState startAnchor = new PositionState();
    private PositionState endAnchor = new PositionState();
    /**
     * Source of the chart used for both the colour mapping and the renderer in prepareRender.
     */
    private ChartSeries owner;

    /**
     * Creates a line shape for the given series.
     *
     * @param owner The owner chart series.
     */
    LineShape2(ChartSeries owner) {
        this.owner = owner;
    }

    @Override
    protected void beforeUpdate(FloatSize parentSize) {
        this.setWidth(parentSize.getWidth());
        this.setHeight(parentSize.getHeight());
        // Anchors are fitted after the node adopts the parent size, so their positions are
        // relative to the same area the line spans.
        this.startAnchor.fitTo(parentSize);
        this.endAnchor.fitTo(parentSize);
    }

    @Override
    protected void onUpdate(FloatSize parentSize) {
        LayoutNode2[] children = this.getChildren();
        for (LayoutNode2 layoutElement : children) {
            // Flags each child for another layout pass after this node's size changes.
            layoutElement.markPending();
        }
    }

    @Override
    protected void prepareRender() {
        // The stroke colour starts from colour-mapping entry 0, has its luminance adjusted by a
        // factor of 0.75 and then gets alpha 255, so the line is always fully opaque; each step
        // works on duplicates and copies the result back.
        ArgbColor color = this.owner.getChart().getColorMapping().getColor((byte) 0).duplicate();
        ShapeRenderer5.adjustLuminance(color.duplicate(), 0.75D).copyTo(color);
        ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        LineFormat2 lineFormat = new LineFormat2(color.duplicate(), 0.1F);
        lineFormat.setCap((byte) 2);
        GraphicsPath path = new GraphicsPath();

        try {
            // Anchor positions are offsets inside this node, so the node's own absolute position
            // is added to each to get drawing coordinates.
            path.addLine(new FloatPoint(this.getAbsoluteX() + this.startAnchor.getAbsoluteX(), this.getAbsoluteY() + this.startAnchor.getAbsoluteY()), new FloatPoint(this.getAbsoluteX() + this.endAnchor.getAbsoluteX(), this.getAbsoluteY() + this.endAnchor.getAbsoluteY()));
            // The renderer receives a deep clone because the local path is disposed in the finally
            // block right after the call.
            final GraphicsPath finalPath = (GraphicsPath) path.deepClone();
            this.owner.getChart().getRenderer().drawPath(finalPath, lineFormat, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (path != null) {
                path.dispose();
            }
        }
    }

    /**
     * Gets the start anchor.
     *
     * @return The start anchor.
     */
    public final PositionState getStartAnchor() {
        return this.startAnchor;
    }

    /**
     * Gets the end anchor.
     *
     * @return The end anchor.
     */
    public final PositionState getEndAnchor() {
        return this.endAnchor;
    }
}
