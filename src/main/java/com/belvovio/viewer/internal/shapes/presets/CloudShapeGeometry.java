/*
 * Builds a fourteen-point star outline by alternating seven outer vertices, placed as in the
 * heptagon layout, with seven inner vertices placed by the same kind of centre offsets. Outer
 * offsets come from ht and hc, the half-width and half-height scaled by the unclamped hf and vf
 * values. Inner offsets use innerX and innerY, which are ht and hc scaled by adj over 50000 after
 * adj passes through clampValue with bounds 0 and 50000, so a larger adj moves the inner vertices
 * outward. The text rectangle is taken from the inner vertices.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CloudShapeGeometry extends PresetGeometry
{
    public CloudShapeGeometry(ShapeProperties shape)
    {
        super(shape);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("adj", 34601.0);
        adjustments.addAdjust("hf", 102572.0);
        adjustments.addAdjust("vf", 105210.0);
    }

    @Override
    public ShapePath buildGeometry()
    {
        double adj, ht, hc, hd1, dx1, dx2, dx3, dy1, dy2, dy3, x1, x2, x3, x4, x5, x6, y1, y2, y3;
        adj = clampValue(0, getAdjustValues().get("adj"), 50000);
        ht = scaleBy(getFrame().getSize().getValue() / 2, getAdjustValues().get("hf"), 100000);
        hc = scaleBy(getFrame().getSize().getCoordValue() / 2, getAdjustValues().get("vf"), 100000);
        // hd1 equals hc and is used as the centre y for every outer and inner vertical offset.
        hd1 = scaleBy(getFrame().getSize().getCoordValue() / 2, getAdjustValues().get("vf"), 100000);
        dx1 = scaleBy(ht, 97493, 100000);
        dx2 = scaleBy(ht, 78183, 100000);
        dx3 = scaleBy(ht, 43388, 100000);
        dy1 = scaleBy(hc, 62349, 100000);
        dy2 = scaleBy(hc, 22252, 100000);
        dy3 = scaleBy(hc, 90097, 100000);
        x1 = addSubtract(getFrame().getSize().getValue() / 2, 0, dx1);
        x2 = addSubtract(getFrame().getSize().getValue() / 2, 0, dx2);
        x3 = addSubtract(getFrame().getSize().getValue() / 2, 0, dx3);
        x4 = addSubtract(getFrame().getSize().getValue() / 2, dx3, 0);
        x5 = addSubtract(getFrame().getSize().getValue() / 2, dx2, 0);
        x6 = addSubtract(getFrame().getSize().getValue() / 2, dx1, 0);
        y1 = addSubtract(hd1, 0, dy1);
        y2 = addSubtract(hd1, dy2, 0);
        y3 = addSubtract(hd1, dy3, 0);

        // inner vertices, scaled by the "adj" adjust value
        double innerX, innerY, sdx1, sdx2, sdx3, sdy1, sdy2, sdy3;
        double sx1, sx2, sx3, sx4, sx5, sx6, sy1, sy2, sy3, sy4;
        innerX = scaleBy(ht, adj, 50000);
        innerY = scaleBy(hc, adj, 50000);
        sdx1 = scaleBy(innerX, 97493, 100000);
        sdx2 = scaleBy(innerX, 78183, 100000);
        sdx3 = scaleBy(innerX, 43388, 100000);
        sx1 = addSubtract(getFrame().getSize().getValue() / 2, 0, sdx1);
        sx2 = addSubtract(getFrame().getSize().getValue() / 2, 0, sdx2);
        sx3 = addSubtract(getFrame().getSize().getValue() / 2, 0, sdx3);
        sx4 = addSubtract(getFrame().getSize().getValue() / 2, sdx3, 0);
        sx5 = addSubtract(getFrame().getSize().getValue() / 2, sdx2, 0);
        sx6 = addSubtract(getFrame().getSize().getValue() / 2, sdx1, 0);
        // The inner vertical factors are assigned in a different order from the outer ones: sdy1
        // takes the 90097 factor and sdy3 the 62349 factor, so inner and outer points with the
        // same index do not share a row.
        sdy1 = scaleBy(innerY, 90097, 100000);
        sdy2 = scaleBy(innerY, 22252, 100000);
        sdy3 = scaleBy(innerY, 62349, 100000);
        sy1 = addSubtract(hd1, 0, sdy1);
        // sy2 lies above the centre (hd1 minus sdy2), whereas the outer y2 lies below it; sy4 is
        // the single inner point straight below the centre.
        sy2 = addSubtract(hd1, 0, sdy2);
        sy3 = addSubtract(hd1, sdy3, 0);
        sy4 = addSubtract(hd1, innerY, 0);
        addSubtract(hd1, 0, innerY);

        ShapePath path = new ShapePath(getFrame());
        path.startPath(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        // The path alternates outer and inner vertices, starting at the outer left point and
        // passing through the apex; the inner vertex at the centre x between x4 and x3 forms the
        // bottom valley.
        path.moveTo(x1, y2);
        path.lineTo(sx1, sy2);
        path.lineTo(x2, y1);
        path.lineTo(sx3, sy1);
        path.lineTo(getFrame().getSize().getValue() / 2, 0);
        path.lineTo(sx4, sy1);
        path.lineTo(x5, y1);
        path.lineTo(sx6, sy2);
        path.lineTo(x6, y2);
        path.lineTo(sx5, sy3);
        path.lineTo(x4, y3);
        path.lineTo(getFrame().getSize().getValue() / 2, sy4);
        path.lineTo(x3, y3);
        path.lineTo(sx2, sy3);
        path.close();
        // The text box spans the inner points sx2 to sx5 across and sy1 to sy3 down.
        path.setTextBounds(new RectangleBounds(sx2, sy1, sx5, sy3));
        return path;
    }
}
