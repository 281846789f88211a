/*
 * Produces two open cubic curves, one near the top edge and one near the bottom, inset by the
 * single adj value; the type reports kind 25. adj passes through clampValue with bounds 0 and
 * 20000 and is then scaled by the frame height over 100000. createCopy builds a new instance
 * carrying only adj, and deepClone returns it.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DiamondGeometry extends TwoAdjustGeometryBase
{
    @Override
    public int getKind()
    {
        return 25;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj", 18750.0);
    }

    @Override
    public PresetShape createCopy()
    {
        DiamondGeometry result = new DiamondGeometry();
        result.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return result;
    }

    @Override
    public PathBuilder getGeometryPaths()
    {
        double adj, controlOffset, lowerControlY, topY;
        double topControlY, bottomY, leftControlX, bottomControlY;

        adj = scaleBy(clampValue(0, getAdjustValues().get("adj"), 20000), getFrame().getSize().getCoordValue(), 100000);
        // controlOffset is zero minus a third of adj, so with endpoints at y = adj and controls at
        // y = -adj/3 the cubic midpoint is (adj - adj - adj + adj) / 8 = 0: the top curve just
        // touches the top edge.
        controlOffset = addSubtract(0, 0, scaleBy(adj, 1, 3));
        // Mirrored below: controls at height plus adj/3 against endpoints at height minus adj
        // bring the bottom curve's midpoint onto the bottom edge.
        lowerControlY = addSubtract(getFrame().getSize().getCoordValue(), 0, controlOffset);
        topY = addSubtract(0, adj, 0);
        bottomY = addSubtract(getFrame().getSize().getCoordValue(), 0, adj);
        topControlY = addSubtract(0, controlOffset, 0);
        bottomControlY = addSubtract(0, lowerControlY, 0);
        leftControlX = addSubtract(0, getFrame().getSize().getValue() / 3, 0);
        double rightControlX = addSubtract(getFrame().getSize().getValue(), 0, getFrame().getSize().getValue() / 3);

        // Each newPath starts a separate open subpath; lineTo sets its left end and cubicTo ends
        // it at the same height on the right edge, with controls at one and two thirds of the
        // width.
        PathBuilder path = new PathBuilder(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        path.newPath();
        path.lineTo(0, topY);
        path.cubicTo(new Point2D2(leftControlX, topControlY), new Point2D2(rightControlX, topControlY), new Point2D2(getFrame().getSize().getValue(), topY));

        path.newPath();
        path.lineTo(0, bottomY);
        path.cubicTo(new Point2D2(leftControlX, bottomControlY), new Point2D2(rightControlX, bottomControlY), new Point2D2(getFrame().getSize().getValue(), bottomY));
        return path;
    }

    @Override
    public Object deepClone()
    {
        return createCopy();
    }
}
