/*
 * Builds a closed seven-point polygon centred horizontally in the frame, with its apex at the
 * middle of the top edge. The hf and vf adjust values scale the half-width and half-height without
 * clamping, so their defaults above 100000 push the points past the plain half-size. Fixed factors
 * then give offsets from the centre, paired left and right, so the outline is mirror-symmetric
 * about the vertical centre line.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BracketGeometry2 extends PresetGeometry
{
    public BracketGeometry2(ShapeProperties shape)
    {
        super(shape);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
        adjustments.addAdjust("hf", 102572.0);
        adjustments.addAdjust("vf", 105210.0);
    }

    @Override
    public ShapePath buildGeometry()
    {
        double ht, hc, hd1, dx1, dx2, dx3, dy1, dy2, dy3, x1, x2, x3, x4, x5, x6, y1, y2, y3;
        ht = scaleBy(getFrame().getSize().getValue() / 2, getAdjustValues().get("hf"), 100000);
        hc = scaleBy(getFrame().getSize().getCoordValue() / 2, getAdjustValues().get("vf"), 100000);
        // hd1 repeats the hc computation and serves as the centre y that all vertical offsets are
        // applied to.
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
        // y4 mirrors y1 from the bottom edge and becomes the lower side of the text rectangle,
        // which keeps the text box vertically symmetric in the frame.
        double y4 = addSubtract(getFrame().getSize().getCoordValue(), 0, y1);

        ShapePath path = new ShapePath(getFrame());
        path.startPath(getFrame().getSize().getValue(), getFrame().getSize().getCoordValue(), 0, false, true);
        // The vertices run from the upper left side up to the apex, down the right side, and back
        // along the bottom pair x4 and x3 at y3.
        path.moveTo(x1, y2);
        path.lineTo(x2, y1);
        path.lineTo(getFrame().getSize().getValue() / 2, 0);
        path.lineTo(x5, y1);
        path.lineTo(x6, y2);
        path.lineTo(x4, y3);
        path.lineTo(x3, y3);
        path.close();
        path.setTextBounds(new RectangleBounds(x2, y1, x5, y4));
        return path;
    }
}
