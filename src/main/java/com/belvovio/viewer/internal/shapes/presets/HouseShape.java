/*
 * Traces a fixed five-point outline on a 10 by 10 grid, using no adjust values. The bounds cover
 * the full frame width and the top four fifths of its height.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class HouseShape extends PresetGeometry {
    public HouseShape(ShapeProperties frame) {
        super(frame);
    }
    /// <summary>
    /// Builds the path
    /// </summary>
    /// <returns>The path</returns>
    @Override
    public ShapePath buildPath() {
        double Geometric_Width = (double) getFrame().getSize().getWidth();
        double Geometric_Height = (double) getFrame().getSize().getHeight();
        // The 4 over 5 scale matches grid row 8 of 10, where the straight sides of the outline
        // end.
        double y4 = scaleBy(Geometric_Height, 4, 5);

        ShapePath path = new ShapePath(getFrame());
        path.init(10.0, 10.0, 0, false, true);

        // The top edge spans the full grid width, the sides drop to row 8, and both meet at (5,
        // 10) at the bottom centre.
        path.moveTo(0.0, 0.0);
        path.lineTo(10.0, 0.0);
        path.lineTo(10.0, 8.0);
        path.lineTo(5.0, 10.0);
        path.lineTo(0.0, 8.0);
        path.close();

        path.setBounds(new RectangleBounds(0, 0, Geometric_Width, y4));
        return path;
    }


    /// <summary>
    /// Sets the adjustable defaults
    /// </summary>
    /// <param name="adjustSink">Receives the default adjust values</param>
    @Override
    protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink)
    {
    }

}
