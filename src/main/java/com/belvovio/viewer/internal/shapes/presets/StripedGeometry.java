/*
 * Produces two open subpaths, one along the top of the frame and one along the bottom; the type
 * reports kind 2, and createCopy carries only adj. adj passes through clampValue with bounds 14286
 * and 50000, and the result is scaled by the frame height over 100000 to give hw4, the vertical
 * offset of the end points from each edge.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class StripedGeometry extends TwoAdjustGeometryBase
{
    @Override
    public int getKind()
    {
        return 2;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj", 25000.0);
    }

    @Override
    public PresetShape createCopy()
    {
        StripedGeometry result = new StripedGeometry();
        result.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return result;
    }

    @Override
    public PathBuilder getGeometryPaths()
    {
        double adj, ss1, ss2, wh4, hw4, al, ang2;

        adj = clampValue(14286, getAdjustValues().get("adj"), 50000);

        // wh4 is a third of the width from scaleBy, so al and ang2 are the x positions one and two
        // thirds of the way across.
        wh4 = scaleBy(getFrame().getSize().getValue(), 1, 3);
        hw4 = scaleBy(adj, getFrame().getSize().getCoordValue(), 100000);

        al = addSubtract(0, wh4, 0);
        ang2 = addSubtract(getFrame().getSize().getValue(), 0, wh4);
        ss1 = addSubtract(0, hw4, 0);
        ss2 = addSubtract(getFrame().getSize().getCoordValue(), 0, hw4);

        PathBuilder path = new PathBuilder(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        // Each subpath opens with lineTo to its left end point at offset ss1 or ss2. It then makes
        // moveTo calls to the thirds on the edge and to the right end point at the same offset.
        path.newPath();
        path.lineTo(0, ss1);
        path.moveTo(al, 0);
        path.moveTo(ang2, 0);
        path.moveTo(getFrame().getSize().getValue(), ss1);

        path.newPath();
        path.lineTo(0, ss2);
        path.moveTo(al, getFrame().getSize().getCoordValue());
        path.moveTo(ang2, getFrame().getSize().getCoordValue());
        path.moveTo(getFrame().getSize().getValue(), ss2);
        return path;
    }

    @Override
    public Object deepClone()
    {
        return createCopy();
    }
}
