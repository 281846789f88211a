/*
 * Produces two open cubic curves that sag inward from the top and bottom edges of the frame; the
 * type reports kind 26. adj passes through clampValue with bounds 0 and 37500 and is scaled by the
 * smaller frame side over 100000. createCopy carries only adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ParallelogramGeometry extends TwoAdjustGeometryBase
{
    @Override
    public int getKind()
    {
        return 26;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj", 18750.0);
    }

    @Override
    public PresetShape createCopy()
    {
        ParallelogramGeometry result = new ParallelogramGeometry();
        result.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return result;
    }

    @Override
    public PathBuilder getGeometryPaths()
    {
        double adj, curveDepth, lowerY, topControlY, bottomControlY, leftControlX, rightControlX;

        adj = scaleBy(clampValue(0, getAdjustValues().get("adj"), 37500),
                com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getCoordValue(), getFrame().getSize().getValue()),
                100000);
        // A cubic with both ends on an edge and both controls at depth c reaches 3c/4 at its
        // midpoint, so controls at 4/3 of adj make each curve dip exactly adj into the shape.
        curveDepth = scaleBy(adj, 4, 3);

        lowerY = addSubtract(getFrame().getSize().getCoordValue(), 0, curveDepth);
        addSubtract(0, adj, 0);
        topControlY = addSubtract(0, curveDepth, 0);
        // bottomControlY is height minus curveDepth, mirroring the top controls about the middle
        // of the frame.
        bottomControlY = addSubtract(0, lowerY, 0);
        leftControlX = addSubtract(0, getFrame().getSize().getValue() / 3, 0);
        rightControlX = addSubtract(getFrame().getSize().getValue(), 0, getFrame().getSize().getValue() / 3);

        // Each newPath begins a separate open subpath; lineTo sets its left end and cubicTo ends
        // it at the same height on the right edge.
        PathBuilder path = new PathBuilder(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        path.newPath();
        path.lineTo(0, 0);
        path.cubicTo(new Point2D2(leftControlX, topControlY), new Point2D2(rightControlX, topControlY), new Point2D2(getFrame().getSize().getValue(), 0));

        path.newPath();
        path.lineTo(0, getFrame().getSize().getCoordValue());
        path.cubicTo(new Point2D2(leftControlX, bottomControlY), new Point2D2(rightControlX, bottomControlY), new Point2D2(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue()));
        return path;
    }

    @Override
    public Object deepClone()
    {
        return createCopy();
    }
}
