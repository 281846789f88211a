/*
 * Lays out a pie with a second, smaller pie beside it, for example a pie-of-pie chart. The
 * constructor builds the primary pie from the start angle and the secondary one from the end
 * angle, and may add a connector quad. On each update, splitBounds divides the given box into two
 * centred squares. beforeUpdate resizes the children, and onUpdate then places them relative to
 * the parent. onUpdate also sets the quad's corners from the edges of the first primary slice and
 * of the secondary slices facing 90 and 270 degrees.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

class RadialLayout extends PieSliceLayout2
{
    private final PieLayout2 pieLayout;
    private final PieLayout2 ratioDistributor;
    private ShapeQuad labelQuad;

    public RadialLayout(ChartSeries series)
    {
        super(series);

        series.getModel().getType();

        this.pieLayout = new PieLayout2(this.getStartAngle(), series.getModel(), this.getPrimaryItems());
        // The first primary slice is forced visible because onUpdate takes the connector's near
        // corners from it.
        this.pieLayout.getSlices()[0].setVisible(true);
        this.ratioDistributor = new RatioDistributor(this.getEndAngle(), series.getModel(), this.getSecondaryItems());
        // The secondary layout spreads the series total across its own items; whether it ends up
        // empty decides whether a connector quad is created here and refreshed later.
        this.ratioDistributor.distribute(this.getTotal());

        // Connector lines are only drawn when the secondary pie has slices
        if (series.getModel().hasSeriesLines() && !this.ratioDistributor.isEmpty())
        {
            this.labelQuad = new ShapeQuad(series);
            this.addChild(this.labelQuad);
        }

        this.addChild(this.pieLayout);
        this.addChild(this.ratioDistributor);
    }

    @Override
    protected void beforeUpdate(final FloatSize bounds)
    {
        // The caller must pass a PointWithOffset; a plain FloatSize throws ClassCastException.
        final PointWithOffset bounds2 = (PointWithOffset)bounds;
        PointWithOffset outerBounds = null;
        PointWithOffset secondaryBounds = null;
        // One-element arrays act as out-parameters for splitBounds.
        final PointWithOffset[] outerBounds2 = { outerBounds };
        final PointWithOffset[] secondaryBounds2 = { secondaryBounds };
        this.splitBounds(bounds2, outerBounds2, secondaryBounds2);
        outerBounds = outerBounds2[0];
        secondaryBounds = secondaryBounds2[0];
        this.pieLayout.update(outerBounds);
        this.ratioDistributor.update(secondaryBounds);
        if (this.labelQuad != null)
        {
            // The connector quad is sized to the whole bounds, not to either half, so it can span
            // the gap between the two pies.
            this.labelQuad.update(bounds2);
        }
    }

    @Override
    protected void onUpdate(final FloatSize bounds)
    {
        final PointWithOffset bounds2 = (PointWithOffset)bounds;
        PointWithOffset outerBounds = null;
        PointWithOffset secondaryBounds = null;
        final PointWithOffset[] outerBounds2 = { outerBounds };
        final PointWithOffset[] secondaryBounds2 = { secondaryBounds };
        this.splitBounds(bounds2, outerBounds2, secondaryBounds2);
        outerBounds = outerBounds2[0];
        secondaryBounds = secondaryBounds2[0];
        // Child offsets are stored relative to the parent's own offset, so a parent offset of (10,
        // 20) and an outer square at (60, 45) give the pie an offset of (50, 25).
        this.pieLayout.setOffsetX(outerBounds.getOffsetX() - bounds2.getOffsetX());
        this.pieLayout.setOffsetY(outerBounds.getOffsetY() - bounds2.getOffsetY());
        this.pieLayout.markPending();
        this.ratioDistributor.setOffsetX(secondaryBounds.getOffsetX() - bounds2.getOffsetX());
        this.ratioDistributor.setOffsetY(secondaryBounds.getOffsetY() - bounds2.getOffsetY());
        this.ratioDistributor.markPending();
        if (this.labelQuad != null && !this.ratioDistributor.isEmpty())
        {
            final FloatPoint smallTL = new FloatPoint();
            final FloatPoint smallTR = new FloatPoint();
            final FloatPoint[] smallTL2 = { smallTL };
            final FloatPoint[] smallTR2 = { smallTR };
            computeEdgePoints(this.pieLayout.getSlices()[0], smallTL2, smallTR2);
            smallTL2[0].copyTo(smallTL);
            smallTR2[0].copyTo(smallTR);
            PieSlice borderSlice = null;
            PieSlice topSlice = null;
            // With several secondary slices, borderSlice is the first one whose angle range
            // crosses 90 degrees, either without wrapping or by ending past 360 with the wrapped
            // end beyond 90; topSlice is the first one crossing 270.
            if (this.ratioDistributor.getSlices().length > 1)
            {
                for (final PieSlice slice : this.ratioDistributor.getSlices())
                {
                    final double sliceStart = slice.getStartAngle();
                    final double sliceEnd = slice.getStartAngle() + slice.getSweepAngle();
                    if (borderSlice == null)
                    {
                        if (sliceEnd < 360.0 && sliceStart < 90.0 && sliceEnd > 90.0)
                        {
                            borderSlice = slice;
                        }
                        else if (sliceEnd > 360.0 && sliceEnd % 360.0 > 90.0)
                        {
                            borderSlice = slice;
                        }
                    }
                    if (topSlice == null && sliceStart < 270.0 && sliceEnd > 270.0)
                    {
                        topSlice = slice;
                    }
                }
            }
            else
            {
                // A single secondary slice covers both roles.
                topSlice = (borderSlice = this.ratioDistributor.getSlices()[0]);
            }
            final FloatPoint bottomBL = new FloatPoint();
            final FloatPoint bottomBR = new FloatPoint();
            final FloatPoint topBL = new FloatPoint();
            final FloatPoint origin = FloatPoint.origin.copy();
            // Corners left at the origin stand in when no slice was found for that role.
            origin.copyTo(topBL);
            origin.copyTo(bottomBL);
            if (borderSlice != null)
            {
                final FloatPoint[] bottomBR2 = { bottomBR };
                final FloatPoint[] topBL2 = { topBL };
                computeEdgePoints(borderSlice, bottomBR2, topBL2);
                bottomBR2[0].copyTo(bottomBR);
                topBL2[0].copyTo(topBL);
            }
            if (topSlice != null)
            {
                final FloatPoint[] bottomBL2 = { bottomBL };
                final FloatPoint[] bottomBR3 = { bottomBR };
                computeEdgePoints(topSlice, bottomBL2, bottomBR3);
                bottomBL2[0].copyTo(bottomBL);
                bottomBR3[0].copyTo(bottomBR);
            }
            // Copies are passed so the quad does not keep references to these local points.
            this.labelQuad.copyCorners(smallTL.copy(), smallTR.copy(), bottomBL.copy(), topBL.copy());
            this.labelQuad.markPending();
        }
    }

    /**
     * Sizes the big pie as 1 unit, the gap as gapWidth/200 units and the small pie as
     * secondPieSize/100 units, fitted to the width and, if needed, shrunk to the height. Example:
     * width 450, height 100, gap 100, size 75 gives unit 450/2.25 = 200. Since 100 < 200, unit
     * becomes 100, giving a big square of 100, a gap of 50 and a small square of 75. The group is
     * centred at offset 112.5.
     */
    private void splitBounds(final PointWithOffset bounds, final PointWithOffset[] outerBounds, final PointWithOffset[] innerBounds)
    {
        final float half = 1.0f;
        float gap = (float)this.getSource().getModel().getGapWidth();
        gap /= 200.0f;
        // Only the low 16 bits of the second-pie size are used.
        final float part = ((float)(this.getSource().getModel().getSecondPieSize() & 0xFFFF)) / 100.0f;
        float unit = bounds.getWidth() / (half + gap + part);
        float height = half * unit;
        float innerSize = part * unit;
        final float stroke = bounds.getHeight();
        // Shrinking rescales every part by the same factor, so the proportions between the two
        // pies and the gap are kept.
        if (stroke < height)
        {
            float scale = stroke / height;
            unit *= scale;
            height = half * unit;
            innerSize = part * unit;
        }
        final float gapWidth = gap * unit;
        // Both squares are centred horizontally as one group and each is centred vertically on its
        // own.
        final float startX = bounds.getOffsetX() + (bounds.getWidth() - height - gapWidth - innerSize) / 2.0f;
        outerBounds[0] = new PointWithOffset(height, height, startX, bounds.getOffsetY() + (bounds.getHeight() - height) / 2.0f);
        innerBounds[0] = new PointWithOffset(innerSize, innerSize, startX + outerBounds[0].getWidth() + gapWidth, bounds.getOffsetY() + (bounds.getHeight() - innerSize) / 2.0f);
    }
}
