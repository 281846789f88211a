/*
 * Paints a bubble chart. Each series point with valid values becomes a marker in a square box
 * sized from the point's third data value, and the marker is added to the context's current
 * column. A data label is recorded for each such point. paintContent first sets the per-call scale
 * that computeRadius reads. Trendlines are drawn after all series, once the pushed column has been
 * popped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BoundsHolder;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class BubbleRenderer extends ShapeRenderer
{
    /**
     * Set at the start of each paintContent from the target's scale and read by computeRadius; it
     * is zero until the first paint.
     */
    private float scale;
    private BubbleChartModel model;
    
    /**
     * The node must be a BubbleChartModel, or the cast throws ClassCastException.
     */
    public BubbleRenderer(final MathNode2 node) {
        super(node);
        this.model = (BubbleChartModel)node;
    }
    
    @Override
    protected final void paintContent(final RenderTarget target, final TableContext ctx) throws Exception {
        // One eighth of the smaller axis scale, e.g. scales 80 and 40 give 40 / 8 = 5.
        final float f = Math.min(target.getScaleX(), target.getScaleY()) / 8.0f;
        final BubbleRenderer self;
        final BubbleRenderer bubbleRenderer = self = this;
        final float scale = f;
        self.scale = scale;
        this.getHelper().paint(target, ctx);
        // Markers go into the column fetched at index 15, which stays current until the matching
        // popColumn after the loop.
        ctx.pushColumn(ctx.getColumnAt(15));
        for (final Series j : this.model.getRows()) {
            for (int i = 0; i < j.getPointCount(); i++) {
                final ComparableValue aue1 = j.getPrimaryData().valueAt(i);
                final ComparableValue aue2 = j.getCategoryData().valueAt(i);
                final float g = this.computeRadius(j.getExtraData().valueAt(i));
                // A point is skipped, with neither marker nor label, when its x or y value is
                // missing or NaN, or when DoubleComparer rejects its size.
                if (!ComparableValue.isNullOrNan(aue1) && !ComparableValue.isNullOrNan(aue2) && !DoubleComparer.isInvalid(g)) {
                    final TimedScale ut = new TimedScale(target.getPointX(aue1.getValue(), aue2.getValue()), g);
                    long timestamp;
                    int xBits;
                    // The packed point keeps x as float bits in its low 32 bits, and unpackY
                    // recovers y. The box is centred on that point, with the computed size as both
                    // width and height, e.g. centre (100, 50) and size 20 give a box at (90, 40),
                    // 20 by 20.
                    final BoundsRect bounds = new BoundsRect(Float.intBitsToFloat(xBits = (int)(timestamp = ut.getTimestamp())) - ut.getScale() / 2.0f, GeometryMath.unpackY(ut.getTimestamp()) - ut.getScale() / 2.0f, ut.getScale(), ut.getScale());
                    // The series count, not the point index, is passed as the marker index,
                    // together with the chart's vary-colour flag.
                    final DecorationRenderer label = createMarker(j.getCount(), this.model.isVaryColor(), j.getFormatAt(i), bounds, ctx);
                    ctx.getCurrentColumns().add(label);
                    this.addLabel(DataLabelLayout.createFromShape(this.getWriter(), i, j, ut));
                }
            }
        }
        ctx.popColumn();
        TrendlineRenderer.renderTrendlines(this.model, target, ctx);
    }
    
    @Override
    protected final AxisScaler buildNode(final int index, final DataPointFormat format, final AxisInfo axis, final TableContext ctx) throws Exception {
        return NodeHelper.createAxisScaler(index, this.model.isVaryColor(), format, axis.getMinValue(), axis.getMaxValue(), ctx);
    }
    
    /**
     * Builds a DecorationRenderer whose container holds one ListData wrapping the bounds, then
     * fills its content from the format at the cursor position. A shape is added only when
     * forceShape is true or the format asks for 3D bubbles.
     */
    static DecorationRenderer createMarker(final int index, final boolean forceShape, final DataPointFormat format, final BoundsRect bounds, final TableContext ctx) throws Exception {
        final DecorationRenderer marker = new DecorationRenderer();
        final BoundsHolder holder = new BoundsHolder(bounds);
        final ListData data;
        (data = new ListData()).setSource(holder);
        ListUtil.add(marker.getContainer().getItems(), data);
        LayoutUtils.renderContent(marker, format, ctx.getCursor().getPosition(), index);
        if (forceShape || format.isBubble3D()) {
            marker.setShape(ShapeRenderer4.createShape(marker.getContent(), bounds, ctx.getImageCache()));
        }
        return marker;
    }
    
    /**
     * Returns zero for a missing value or an invalid bubble size. Scale type 0 scales by area as
     * sqrt(value * scale^2 / bubbleSize); any other type scales linearly as value * scale /
     * bubbleSize. The result is doubled and multiplied by scalePercent / 100, e.g. value 4, scale
     * 5, bubbleSize 1, type 0 and 100 percent give sqrt(100) = 10, then 20.
     */
    private float computeRadius(final ComparableValue aue) {
        if (ComparableValue.isNullOrNan(aue) || DoubleComparer.isInvalid(this.model.getBubbleSize())) {
            return 0.0f;
        }
        final double d = (this.model.getScaleType() == 0) ? Math.sqrt(aue.getValue() * (this.scale * this.scale) / this.model.getBubbleSize()) : (aue.getValue() * this.scale / this.model.getBubbleSize());
        return (float)(d * 2.0 * this.model.getScalePercent() / 100.0);
    }
}
