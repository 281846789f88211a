/*
 * Builds a closed rectangle outline whose top two corners are rounded by a radius derived from
 * adj1 and whose bottom two corners use a radius derived from adj2. Both adjust values pass
 * through clampValue with bounds 0 and 50000 and are then scaled against the smaller frame side,
 * so the radii follow the shorter dimension. The outline runs from the end of the top-left corner
 * across the top, down the right, along the bottom and up the left, with a corner arc after each
 * straight edge, and an inset text rectangle is attached before returning.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ArcRingGeometry extends PresetGeometry
{
    public ArcRingGeometry(ShapeProperties shape)
    {
        super(shape);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj1", 16667.0);
        adjustments.addAdjust("adj2", 0.0);
    }

    @Override
    public ShapePath buildGeometry()
    {
        double adj1, adj2, maxAdj1, a1, stAng1, stAng2, stAng, r, idx, ix1, iy2, iy3, a2;
        adj1 = clampValue(0, getAdjustValues().get("adj1"), 50000);
        adj2 = clampValue(0, getAdjustValues().get("adj2"), 50000);
        // maxAdj1 is the top corner radius, scaleBy of the smaller frame side by adj1 over 100000;
        // a1 below is the bottom corner radius, built the same way from adj2.
        maxAdj1 = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getCoordValue(), getFrame().getSize().getValue()), adj1, 100000);
        // stAng1 is an x position, not an angle: the width minus the top radius, where the top
        // edge ends and the top-right arc begins.
        stAng1 = addSubtract(getFrame().getSize().getValue(), 0, maxAdj1);
        a1 = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getCoordValue(), getFrame().getSize().getValue()), adj2, 100000);
        stAng2 = addSubtract(getFrame().getSize().getValue(), 0, a1);
        iy2 = addSubtract(getFrame().getSize().getCoordValue(), 0, a1);
        // ix1 is the top radius minus the bottom radius and goes to selectByPositive as its first
        // argument, together with the two corner insets idx and r, to produce the left text inset
        // iy3.
        ix1 = addSubtract(maxAdj1, 0, a1);
        idx = scaleBy(maxAdj1, 29289, 100000);
        r = scaleBy(a1, 29289, 100000);
        iy3 = selectByPositive(ix1, idx, r);
        a2 = addSubtract(getFrame().getSize().getValue(), 0, iy3);
        stAng = addSubtract(getFrame().getSize().getCoordValue(), 0, r);

        ShapePath path = new ShapePath(getFrame());
        path.startPath(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        path.moveTo(maxAdj1, 0);
        path.lineTo(stAng1, 0);
        path.arcTo(maxAdj1, maxAdj1, 16200000, 5400000);
        path.lineTo(getFrame().getSize().getValue(), iy2);
        path.arcTo(a1, a1, 0, 5400000);
        path.lineTo(a1, getFrame().getSize().getCoordValue());
        path.arcTo(a1, a1, 5400000, 5400000);
        path.lineTo(0, maxAdj1);
        path.arcTo(maxAdj1, maxAdj1, 10800000, 5400000);
        path.close();
        // Left iy3 and right width minus iy3 mirror each other, but the top inset comes from the
        // top radius and the bottom inset from the bottom radius.
        path.setTextBounds(new RectangleBounds(iy3, idx, a2, stAng));
        return path;
    }
}
