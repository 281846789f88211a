/*
 * Lays out a split chart: a square pie of the primary items beside a narrower column of the
 * secondary items, with an optional connector quad between them. The constructor builds the
 * children. beforeUpdate sizes each child with the rectangles from computeSubRects. onUpdate
 * recomputes the same rectangles to set each child's offset relative to the area, then stretches
 * the connector from the first pie slice's edge to the column's left edge. Both passes call
 * computeSubRects with the same input, so sizes and offsets agree.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class SplitShapeLayout extends PieSliceLayout2
{
    private final PieLayout2 primaryShape;
    private final ChildLayout secondaryShape;
    /**
     * Null unless a connector was created in the constructor. Both update passes check it before
     * use.
     */
    private ShapeQuad innerPart;
    
    public SplitShapeLayout(final ChartSeries series) {
        super(series);
        series.getModel().getType();
        this.primaryShape = new PieLayout2(this.getStartAngle(), series.getModel(), this.getPrimaryItems());
        if (this.primaryShape.getSlices().length > 0) {
            // The first slice is marked selected because onUpdate anchors the connector on slice
            // 0.
            this.primaryShape.getSlices()[0].setSelected(true);
        }
        this.secondaryShape = new ChildLayout(this.getSecondaryItems());
        // The column receives the whole series total, not just the sum of its own items.
        this.secondaryShape.setTotal(this.getTotal());
        // A connector is added only when the model asks for one and the column has items. It is
        // added before the pie and the column.
        if (series.getModel().hasInnerPart() && !this.secondaryShape.isEmpty()) {
            final ShapeQuad connectorShape = this.innerPart = new ShapeQuad(series);
            this.addChild(connectorShape);
        }
        this.addChild(this.primaryShape);
        this.addChild(this.secondaryShape);
    }
    
    @Override
    protected void beforeUpdate(final FloatSize size) {
        final PointWithOffset availableSize = (PointWithOffset)size;
        PointWithOffset primaryRect = null;
        PointWithOffset secondaryRect = null;
        // One-element arrays act as out-parameters for the two rectangles computed by
        // computeSubRects.
        final PointWithOffset[] primaryRect2 = { primaryRect };
        final PointWithOffset[] secondaryRect2 = { secondaryRect };
        this.computeSubRects(availableSize, primaryRect2, secondaryRect2);
        primaryRect = primaryRect2[0];
        secondaryRect = secondaryRect2[0];
        this.primaryShape.update(primaryRect);
        this.secondaryShape.update(secondaryRect);
        if (this.innerPart != null) {
            // The connector is updated with the full available area, not with a sub-rectangle.
            this.innerPart.update(availableSize);
        }
    }
    
    @Override
    protected void onUpdate(final FloatSize size) {
        final PointWithOffset availableSize = (PointWithOffset)size;
        PointWithOffset primaryRect = null;
        PointWithOffset secondaryRect = null;
        final PointWithOffset[] primaryRect2 = { primaryRect };
        final PointWithOffset[] secondaryRect2 = { secondaryRect };
        this.computeSubRects(availableSize, primaryRect2, secondaryRect2);
        primaryRect = primaryRect2[0];
        secondaryRect = secondaryRect2[0];
        // Offsets are stored relative to the area's origin, so a pie at x=143.75 in an area at
        // x=100 gets offset 43.75.
        this.primaryShape.setOffsetX(primaryRect.getOffsetX() - availableSize.getOffsetX());
        this.primaryShape.setOffsetY(primaryRect.getOffsetY() - availableSize.getOffsetY());
        this.primaryShape.markPending();
        this.secondaryShape.setOffsetX(secondaryRect.getOffsetX() - availableSize.getOffsetX());
        this.secondaryShape.setOffsetY(secondaryRect.getOffsetY() - availableSize.getOffsetY());
        this.secondaryShape.markPending();
        // The connector is placed only when both sides have content. Without a slice there are no
        // edge points, and without items the column has no edge to reach.
        if (this.innerPart != null && !this.secondaryShape.isEmpty() && this.primaryShape.getSlices().length > 0) {
            final FloatPoint start = new FloatPoint();
            final FloatPoint end = new FloatPoint();
            final FloatPoint[] start2 = { start };
            final FloatPoint[] end2 = { end };
            this.computeEdgePoints(this.primaryShape.getSlices()[0], start2, end2);
            // The results are copied back from the out-arrays into start and end, which are then
            // used below.
            start2[0].copyTo(start);
            end2[0].copyTo(end);
            final FloatPoint p0 = new FloatPoint(this.secondaryShape.getAbsoluteX(), this.secondaryShape.getAbsoluteY());
            // p0 and p2 are the top-left and bottom-left corners of the column, so the connector
            // spans the column's full height on that side.
            final FloatPoint p2 = new FloatPoint(this.secondaryShape.getAbsoluteX(), this.secondaryShape.getAbsoluteY() + this.secondaryShape.getHeight46());
            this.innerPart.copyCorners(start.copy(), end.copy(), p0.copy(), p2.copy());
            this.innerPart.markPending();
        }
    }
    
    // Splits the area into a square primary part and a secondary column, scaled down to fit the height
    private void computeSubRects(final PointWithOffset availableSize, final PointWithOffset[] primaryRect, final PointWithOffset[] secondaryRect) {
        final float primaryScale = 1.0f;
        final float gap = this.getSource().getModel().getGapWidth() / 400.0f;
        // The raw ratio is masked to 0..65535 before dividing by 200, so a value of 100 becomes
        // 0.5.
        final float splitRatio = (this.getSource().getModel().getSplitRatio() & 0xFFFF) / 200.0f;
        // Example: gap width 100 gives 0.25, ratio 0.5 and width 350, so the unit is 350/1.75=200.
        // The pie is then 200 wide and the column 100 wide by 200 tall.
        float outerTextureWidth = availableSize.getWidth() / (primaryScale + gap + splitRatio);
        float innerTextureWidth = primaryScale * outerTextureWidth;
        float h = splitRatio * outerTextureWidth;
        float secondaryHeight = h * 2.0f;
        final float availableHeight = availableSize.getHeight();
        // Fitting to the height scales all three sizes by the same factor. With height 150 and a
        // maximum of 200, the unit becomes 150, the pie 150, and the column 75 by 150.
        if (availableHeight < MathUtils.maxFloat(innerTextureWidth, secondaryHeight)) {
            outerTextureWidth *= availableHeight / MathUtils.maxFloat(innerTextureWidth, secondaryHeight);
            innerTextureWidth = primaryScale * outerTextureWidth;
            h = splitRatio * outerTextureWidth;
            secondaryHeight = h * 2.0f;
        }
        final float margin = gap * outerTextureWidth;
        // The pie, gap and column together are centered horizontally. For the 350-wide example
        // with unit 150, startX is offset + (350-150-37.5-75)/2 = offset + 43.75.
        final float startX = availableSize.getOffsetX() + (availableSize.getWidth() - innerTextureWidth - margin - h) / 2.0f;
        // Each part is centered vertically on its own, so parts of different heights share a
        // middle line.
        primaryRect[0] = new PointWithOffset(innerTextureWidth, innerTextureWidth, startX, availableSize.getOffsetY() + (availableSize.getHeight() - innerTextureWidth) / 2.0f);
        secondaryRect[0] = new PointWithOffset(h, secondaryHeight, startX + primaryRect[0].getWidth() + margin, availableSize.getOffsetY() + (availableSize.getHeight() - secondaryHeight) / 2.0f);
    }
}
