/*
 * Builds a ring from an outer ellipse traced through four arcs around the frame and a second
 * closed loop inset by idx, traced in the reverse direction. adj goes through clampValue with
 * bounds 0 and 50000 and is scaled against the smaller frame side over 100000, so the ring
 * thickness follows the shorter dimension. The text rectangle is a box centred in the frame, with
 * half-sizes taken from a 2700000 angle, half the 5400000 sweep of each arc.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DonutGeometry2 extends PresetGeometry
{
    public DonutGeometry2(ShapeProperties shape)
    {
        super(shape);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj", 25000.0);
    }

    @Override
    public ShapePath buildGeometry()
    {
        double adj, idx, iy1, ix1, iy2, ix2, iy3, stAng1, stAng2, swAng;
        adj = clampValue(0, getAdjustValues().get("adj"), 50000);
        idx = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getCoordValue(), getFrame().getSize().getValue()), adj, 100000);

        // iy1 and ix1 are the inner radii, half the width and half the height minus idx; the names
        // do not match their axis.
        iy1 = addSubtract(getFrame().getSize().getValue() / 2, 0, idx);
        ix1 = addSubtract(getFrame().getSize().getCoordValue() / 2, 0, idx);

        // iy2 and ix2 are the horizontal and vertical half-extents of the text box, taken from the
        // half-width and half-height through the cosine and sine helpers.
        iy2 = scaleByCos(getFrame().getSize().getValue() / 2, 2700000);
        ix2 = scaleBySin(getFrame().getSize().getCoordValue() / 2, 2700000);
        iy3 = addSubtract(getFrame().getSize().getValue() / 2, 0, iy2);
        stAng1 = addSubtract(getFrame().getSize().getValue() / 2, iy2, 0);

        stAng2 = addSubtract(getFrame().getSize().getCoordValue() / 2, 0, ix2);
        swAng = addSubtract(getFrame().getSize().getCoordValue() / 2, ix2, 0);

        ShapePath path = new ShapePath(getFrame());
        path.startPath(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        path.moveTo(0, getFrame().getSize().getCoordValue() / 2);
        path.arcTo(getFrame().getSize().getCoordValue() / 2, getFrame().getSize().getValue() / 2, 10800000, 5400000);
        path.arcTo(getFrame().getSize().getCoordValue() / 2, getFrame().getSize().getValue() / 2, 16200000, 5400000);
        path.arcTo(getFrame().getSize().getCoordValue() / 2, getFrame().getSize().getValue() / 2, 0, 5400000);
        path.arcTo(getFrame().getSize().getCoordValue() / 2, getFrame().getSize().getValue() / 2, 5400000, 5400000);
        path.close();

        // The inner loop starts at the left point of the inset ellipse, and its negative sweeps
        // run opposite to the outer loop, so the two loops wind in opposite directions.
        path.moveTo(idx, getFrame().getSize().getCoordValue() / 2);
        path.arcTo(ix1, iy1, 10800000, -5400000);
        path.arcTo(ix1, iy1, 5400000, -5400000);
        path.arcTo(ix1, iy1, 0, -5400000);
        path.arcTo(ix1, iy1, 16200000, -5400000);
        path.close();
        // Left iy3 and right stAng1 are the centre x minus and plus iy2; top stAng2 and bottom
        // swAng are the centre y minus and plus ix2.
        path.setTextBounds(new RectangleBounds(iy3, stAng2, stAng1, swAng));
        return path;
    }
}
