/*
 * Draws connector lines for the data points of each series of a layout item into a stack of
 * columns held by the table context. drawLines works only when the render target has exactly one
 * line; it pushes column 14 around the whole pass. Each series gets its own DrawingShape column,
 * which may be shifted by a per-series offset for side-by-side series. For each point with both
 * values present, each non-null series part draws a plus and/or a minus connector. A connector
 * runs from the point's position to a position built from the part's value, with an optional end
 * cap. Points are passed as longs that pack two floats.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

final class BorderDrawer
{
    /**
     * The item whose rows are drawn; computeOffset casts it to ChartSeriesBinding and the position
     * code casts it to ChannelPair.
     */
    private MathNode2 layoutItem;
    
    BorderDrawer(final MathNode2 layoutItem) {
        this.layoutItem = layoutItem;
    }
    
    final void drawLines(final RenderTarget renderTarget, final TableContext tableContext) throws Exception {
        if (renderTarget.getLineCount() != 1) {
            return;
        }
        // The push and the popColumn below bracket the drawing, so the column stack ends at the
        // depth it had on entry.
        tableContext.pushColumn(tableContext.getColumnAt(14));
        this.drawLineItems(renderTarget, tableContext);
        tableContext.popColumn();
    }
    
    private void drawLineItems(final RenderTarget renderTarget, final TableContext tableContext) throws Exception {
        for (int n = 0; n < this.layoutItem.getRows().getCount(); ++n) {
            final Series rows = this.layoutItem.getRows().get(n);
            // The offset depends on the series index, so each series in a group is shifted by a
            // different amount.
            final long offset = this.computeOffset(renderTarget, n);
            // The series' own column; drawConnector adds shapes to it through currentColumns, and
            // the popColumn at the end of this loop removes it.
            tableContext.addColumn(new DrawingShape());
            // points are packed into a long: the low 32 bits hold the x float bits
            if (!GeometryMath.isEmpty(offset)) {
                // The transform is set only for a non-empty offset and moves every shape of this
                // series by it.
                tableContext.currentColumns().setTransform(new Matrix3());
                tableContext.currentColumns().getTransform().translate(Float.intBitsToFloat((int)offset), GeometryMath.getY(offset), 0);
            }
            for (int n2 = 0; n2 < rows.getPointCount(); ++n2) {
                final ComparableValue value = rows.getPrimaryData().getValueAt(n2);
                final ComparableValue value2 = rows.getCategoryData().getValueAt(n2);
                // A point needs both its primary and its category value to be placed, so a point
                // with either value null or NaN is skipped.
                if (ComparableValue.isNullOrNan(value) || ComparableValue.isNullOrNan(value2)) {
                    continue;
                }
                if (rows.getPrimaryPart() != null) {
                    this.drawItem(renderTarget, rows.getPrimaryPart(), tableContext, value, value2);
                }
                if (rows.getSecondaryPart() == null) {
                    continue;
                }
                this.drawItem(renderTarget, rows.getSecondaryPart(), tableContext, value, value2);
            }
            tableContext.popColumn();
        }
    }
    
    private void drawItem(final RenderTarget renderTarget, final SeriesPart seriesPart, final TableContext tableContext, final ComparableValue comparableValue, final ComparableValue comparableValue2) throws Exception {
        // A packed point (x and y), not only an x value.
        long pointX;
        // For a part with a fixed value, the start point is moved to that value along the part's
        // direction; otherwise it is the data point itself.
        if (seriesPart.hasFixedValue()) {
            pointX = this.computePosition(renderTarget, seriesPart.getDirection(), seriesPart.getFixedValue(), comparableValue, comparableValue2);
        }
        else {
            pointX = renderTarget.getPointX(comparableValue.getValue(), comparableValue2.getValue());
        }
        if (seriesPart.hasPlusValues()) {
            // The plus and minus arrays are indexed by the primary value's index, so they must
            // line up with the series points.
            this.drawConnector(renderTarget, seriesPart, tableContext, pointX, comparableValue, comparableValue2, seriesPart.getPlusValues().getValueAt(comparableValue.getIndex()));
        }
        if (seriesPart.hasMinusValues()) {
            this.drawConnector(renderTarget, seriesPart, tableContext, pointX, comparableValue, comparableValue2, seriesPart.getMinusValues().getValueAt(comparableValue.getIndex()));
        }
    }
    
    /**
     * Returns a packed offset, or 0 when negative values are not allowed or a layout mode is set.
     * Example: with advance 10 and 3 series, the total is 30 and start = (10 - 30) / 2 = -10; the
     * series offset from BarLayout is added to that. The shift is vertical (0, -n3) when the value
     * axis id is 0, and horizontal (n3, 0) otherwise.
     */
    private long computeOffset(final RenderTarget renderTarget, final int n) throws Exception {
        if (!this.layoutItem.isNegativeAllowed()) {
            return 0L;
        }
        if (this.layoutItem.hasLayoutMode()) {
            return 0L;
        }
        final ChartSeriesBinding chartSeriesBinding2;
        // The cast assumes the item is a ChartSeriesBinding once the two early returns have been
        // passed.
        final ChartSeriesBinding chartSeriesBinding = chartSeriesBinding2 = (ChartSeriesBinding)this.layoutItem;
        final int seriesCount = chartSeriesBinding.getRows().getCount();
        final float advance = renderTarget.getAdvance(seriesCount, chartSeriesBinding2.getCategoryAxisId(), chartSeriesBinding2.getSeriesAxisId());
        final float n2 = advance * seriesCount;
        final float start = (advance - n2) / 2.0f;
        final float n3 = start + BarLayout.getSeriesOffset(advance, seriesCount, n, chartSeriesBinding2.getSeriesAxisId(), chartSeriesBinding2.getFirst().getOrientation());
        if (chartSeriesBinding2.getValueAxisId() == 0) {
            return GeometryMath.create(0.0f, -n3);
        }
        return GeometryMath.create(n3, 0.0f);
    }
    
    /**
     * Replaces one coordinate of the point with the first value. Direction 0 replaces the first
     * coordinate; any other direction replaces the second. When the channel on that side is a
     * category axis and the first value is zero within DoubleComparer's tolerance, the original
     * coordinate is kept. The result is the target's packed point for the two values.
     */
    private long computePosition(final RenderTarget renderTarget, final int n, final ComparableValue comparableValue, final ComparableValue comparableValue2, final ComparableValue comparableValue3) throws Exception {
        double value = comparableValue2.getValue();
        double value2 = comparableValue3.getValue();
        final boolean isZero = DoubleComparer.areClose(comparableValue.getValue(), 0.0, DoubleComparer.getTolerance(comparableValue.getValue()));
        final ChannelPair channelPair = ArchiveUtil.castOrNull(this.layoutItem, ChannelPair.class);
        if (n == 0) {
            if (channelPair.getFirst().isCategoryAxis() && isZero) {
                value = comparableValue2.getValue();
            }
            else {
                value = comparableValue.getValue();
            }
        }
        else if (channelPair.getSecond().isCategoryAxis() && isZero) {
            value2 = comparableValue3.getValue();
        }
        else {
            value2 = comparableValue.getValue();
        }
        return renderTarget.getPointX(value, value2);
    }
    
    private void drawConnector(final RenderTarget renderTarget, final SeriesPart seriesPart, final TableContext tableContext, final long n, final ComparableValue comparableValue, final ComparableValue comparableValue2, final ComparableValue comparableValue3) throws Exception {
        // The end point is the point moved to the plus or minus value along the part's direction,
        // computed the same way as a fixed-value start.
        final long pointX = this.computePosition(renderTarget, seriesPart.getDirection(), comparableValue3, comparableValue, comparableValue2);
        DecorationRenderer decorationRenderer;
        if (seriesPart.isNoEndCap()) {
            // Without an end cap, the shape is a single line from the start point to the end
            // point.
            decorationRenderer = DecorationRenderer.createLine(n, pointX);
        }
        else {
            final boolean swap = this.needsSwap(n, pointX, seriesPart.getDirection());
            // Half the cursor's line width; with a width of 4 and an end point of (10, 20), a cap
            // without swap runs from (10, 18) to (10, 22).
            final float n2 = tableContext.getCursor().lineWidth / 2.0f;
            decorationRenderer = new DecorationRenderer();
            // the end cap is centred on the end point, across the connector
            final long capStart = swap
                    ? GeometryMath.create(Float.intBitsToFloat((int)pointX) - n2, GeometryMath.getY(pointX))
                    : GeometryMath.create(Float.intBitsToFloat((int)pointX), GeometryMath.getY(pointX) - n2);
            final long capEnd = swap
                    ? GeometryMath.create(Float.intBitsToFloat((int)pointX) + n2, GeometryMath.getY(pointX))
                    : GeometryMath.create(Float.intBitsToFloat((int)pointX), GeometryMath.getY(pointX) + n2);
            final ListData capLine = ListData.fromPoints(capStart, capEnd);
            final ListData connectorLine = ListData.fromPoints(n, pointX);
            // The cap segment is added before the connector, so both share one path and one
            // format.
            ListUtil.add(decorationRenderer.getPath().getSegments(), capLine);
            ListUtil.add(decorationRenderer.getPath().getSegments(), connectorLine);
        }
        // The shape is formatted with the part's format and the cursor's render options before it
        // joins the current series column.
        LayoutUtils.renderWithFormat(decorationRenderer, seriesPart.getFormat(), null, tableContext.getCursor().getRenderOptions(), 0);
        tableContext.currentColumns().addShape(decorationRenderer);
    }
    
    /**
     * Returns true when both points share x and differ in y, so the cap is drawn horizontally
     * across a vertical connector. Returns false when the x values differ. When both points
     * coincide, it returns true only if "direction is 1" matches the second channel's
     * secondary-group flag.
     */
    private boolean needsSwap(final long n, final long n2, final int n3) {
        boolean b;
        if ((b = DoubleComparer.areEqual(Float.intBitsToFloat((int)n), Float.intBitsToFloat((int)n2))) && DoubleComparer.areEqual(GeometryMath.getY(n), GeometryMath.getY(n2))) {
            if (!(n3 == 1 ^ ArchiveUtil.castOrNull(this.layoutItem, ChannelPair.class).getSecond().isSecondaryGroup())) {
                return true;
            }
            b = false;
        }
        return b;
    }
}
