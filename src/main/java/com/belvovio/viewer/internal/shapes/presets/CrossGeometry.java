/*
 * Builds a closed outline of straight segments and elliptical arcs in a fixed 20 by 20 path space
 * given to startPath, so it has no adjust values and the frame size only shapes the text
 * rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CrossGeometry extends PresetGeometry
{
    public CrossGeometry(ShapeProperties shape)
    {
        super(shape);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink adjustments)
    {
    }

    @Override
    public ShapePath buildGeometry()
    {
        double d = scaleBy(getFrame().getSize().getCoordValue(), 9, 10);
        double x4;
        x4 = scaleBy(getFrame().getSize().getCoordValue(), 4, 5);
        ShapePath path = new ShapePath(getFrame());
        path.startPath(20, 20, 0, false, true);
        path.moveTo(0, 2);
        // Angles use 60000 units per degree, as the 180 * 60000 sweeps below show, so 3600000 * 3
        // is also 180 degrees.
        path.arcTo(2, 5, 3600000 * 3, -3600000 * 3);
        path.arcTo(2, 5, 3600000 * 3, 3600000 * 3);
        path.lineTo(20, 18);
        path.arcTo(2, 5, 0 * 60000, -180 * 60000);
        path.arcTo(2, 5, 0 * 60000, 180 * 60000);

        path.close();
        // The text rectangle spans the full width and the band from one fifth to four fifths of
        // the frame height.
        path.setTextBounds(new RectangleBounds(0, getFrame().getSize().getCoordValue() / 5, getFrame().getSize().getValue(), x4));
        return path;
    }
}
