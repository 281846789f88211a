/*
 * Builds a sixteen-pointed star burst centred in the frame as one closed outline alternating
 * between sixteen tips and sixteen inner points. Four tips are the midpoints of the frame's edges.
 * The other twelve are offset from the centre by fixed fractions of 1.0E5 of the half width and
 * half height. The inner points are offset by fixed fractions of radii that come from the single
 * adjust value. The text box is built from those inner radii, so it shrinks as adj decreases.
 */
package com.belvovio.viewer.internal.rendering.drawing.shapes.geometry.presets;

public class StarBurstShape extends PresetGeometry
{
    public StarBurstShape(ShapeProperties frame)
    {
        super(frame);
    }

    @Override
    public ShapePath buildPath()
    {
        // adj is clamped to 0..50000 and later divided by 50000, so at the upper bound the inner
        // radii equal the half width and half height; at 0 every inner point collapses onto the
        // centre.
        double adjust = clampValue(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // Three factors give the outer offsets on each axis. Each offset is subtracted from the
        // centre once and added once, giving six x and six y values mirrored about the centre.
        double outerDx1 = scaleBy((getContext().getSize().getWidth() / 2.0), 9.2388E4, 1.0E5);
        double outerDx2 = scaleBy((getContext().getSize().getWidth() / 2.0), 7.0711E4, 1.0E5);
        double outerDx3 = scaleBy((getContext().getSize().getWidth() / 2.0), 3.8268E4, 1.0E5);
        double outerDy1 = scaleBy((getContext().getSize().getHeight() / 2.0), 9.2388E4, 1.0E5);
        double outerDy2 = scaleBy((getContext().getSize().getHeight() / 2.0), 7.0711E4, 1.0E5);
        double outerDy3 = scaleBy((getContext().getSize().getHeight() / 2.0), 3.8268E4, 1.0E5);
        double outerX1 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, outerDx1);
        double outerX2 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, outerDx2);
        double outerX3 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, outerDx3);
        double outerX4 = addSubtract((getContext().getSize().getWidth() / 2.0), outerDx3, 0.0);
        double outerX5 = addSubtract((getContext().getSize().getWidth() / 2.0), outerDx2, 0.0);
        double outerX6 = addSubtract((getContext().getSize().getWidth() / 2.0), outerDx1, 0.0);
        double outerY1 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, outerDy1);
        double outerY2 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, outerDy2);
        double outerY3 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, outerDy3);
        double outerY4 = addSubtract((getContext().getSize().getHeight() / 2.0), outerDy3, 0.0);
        double outerY5 = addSubtract((getContext().getSize().getHeight() / 2.0), outerDy2, 0.0);
        double outerY6 = addSubtract((getContext().getSize().getHeight() / 2.0), outerDy1, 0.0);
        // For a 200 by 100 frame with the default 37500, innerRadiusX is 100 * 37500 / 50000 = 75
        // and innerRadiusY is 37.5.
        double innerRadiusX = scaleBy((getContext().getSize().getWidth() / 2.0), adjust, 50000.0);
        double innerRadiusY = scaleBy((getContext().getSize().getHeight() / 2.0), adjust, 50000.0);
        // Four factors in falling order give eight inner coordinates per axis. Index 1 is farthest
        // left or up and index 8 farthest right or down.
        double innerDx1 = scaleBy(innerRadiusX, 9.8079E4, 1.0E5);
        double innerDx2 = scaleBy(innerRadiusX, 8.3147E4, 1.0E5);
        double innerDx3 = scaleBy(innerRadiusX, 5.5557E4, 1.0E5);
        double innerDx4 = scaleBy(innerRadiusX, 1.9509E4, 1.0E5);
        double innerDy1 = scaleBy(innerRadiusY, 9.8079E4, 1.0E5);
        double innerDy2 = scaleBy(innerRadiusY, 8.3147E4, 1.0E5);
        double innerDy3 = scaleBy(innerRadiusY, 5.5557E4, 1.0E5);
        double innerDy4 = scaleBy(innerRadiusY, 1.9509E4, 1.0E5);
        double innerX1 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, innerDx1);
        double innerX2 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, innerDx2);
        double innerX3 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, innerDx3);
        double innerX4 = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, innerDx4);
        double innerX5 = addSubtract((getContext().getSize().getWidth() / 2.0), innerDx4, 0.0);
        double innerX6 = addSubtract((getContext().getSize().getWidth() / 2.0), innerDx3, 0.0);
        double innerX7 = addSubtract((getContext().getSize().getWidth() / 2.0), innerDx2, 0.0);
        double innerX8 = addSubtract((getContext().getSize().getWidth() / 2.0), innerDx1, 0.0);
        double innerY1 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, innerDy1);
        double innerY2 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, innerDy2);
        double innerY3 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, innerDy3);
        double innerY4 = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, innerDy4);
        double innerY5 = addSubtract((getContext().getSize().getHeight() / 2.0), innerDy4, 0.0);
        double innerY6 = addSubtract((getContext().getSize().getHeight() / 2.0), innerDy3, 0.0);
        double innerY7 = addSubtract((getContext().getSize().getHeight() / 2.0), innerDy2, 0.0);
        double innerY8 = addSubtract((getContext().getSize().getHeight() / 2.0), innerDy1, 0.0);
        // The text box uses the inner radii at the fixed angle 2700000 and is symmetric about the
        // centre.
        double textDx = scaleByCos(innerRadiusX, 2700000.0);
        double textDy = scaleBySin(innerRadiusY, 2700000.0);
        double textLeft = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, textDx);
        double textTop = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, textDy);
        double textRight = addSubtract((getContext().getSize().getWidth() / 2.0), textDx, 0.0);
        double textBottom = addSubtract((getContext().getSize().getHeight() / 2.0), textDy, 0.0);
        double innerTop = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, innerRadiusY);
        ShapePath path = new ShapePath(getContext());
        
        // alternate outer and inner points around the center
        path.addSubpath(getContext().getSize().getWidth(),getContext().getSize().getHeight(), 0, false, true);
        // The walk starts at the left edge's midpoint, then reaches the top-edge midpoint at y 0,
        // the right edge, the bottom edge at full height, and comes back. Each tip sits between
        // two inner points, and close() adds the last edge from (innerX1, innerY5) to the start.
        path.moveTo(0.0, (getContext().getSize().getHeight() / 2.0));
        path.lineTo(innerX1, innerY4);
        path.lineTo(outerX1, outerY3);
        path.lineTo(innerX2, innerY3);
        path.lineTo(outerX2, outerY2);
        path.lineTo(innerX3, innerY2);
        path.lineTo(outerX3, outerY1);
        path.lineTo(innerX4, innerY1);
        // Edge midpoints are reached exactly whatever adj is, so the burst always touches all four
        // sides of the frame.
        path.lineTo((getContext().getSize().getWidth() / 2.0), 0.0);
        path.lineTo(innerX5, innerY1);
        path.lineTo(outerX4, outerY1);
        path.lineTo(innerX6, innerY2);
        path.lineTo(outerX5, outerY2);
        path.lineTo(innerX7, innerY3);
        path.lineTo(outerX6, outerY3);
        path.lineTo(innerX8, innerY4);
        path.lineTo(getContext().getSize().getWidth(), (getContext().getSize().getHeight() / 2.0));
        path.lineTo(innerX8, innerY5);
        path.lineTo(outerX6, outerY4);
        path.lineTo(innerX7, innerY6);
        path.lineTo(outerX5, outerY5);
        path.lineTo(innerX6, innerY7);
        path.lineTo(outerX4, outerY6);
        path.lineTo(innerX5, innerY8);
        path.lineTo((getContext().getSize().getWidth() / 2.0), getContext().getSize().getHeight());
        path.lineTo(innerX4, innerY8);
        path.lineTo(outerX3, outerY6);
        path.lineTo(innerX3, innerY7);
        path.lineTo(outerX2, outerY5);
        path.lineTo(innerX2, innerY6);
        path.lineTo(outerX1, outerY4);
        path.lineTo(innerX1, innerY5);
        path.close();
        path.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink pValues)
    {
        // The default 37500 gives inner radii of three quarters of the half width and half height.
        pValues.addAdjust("adj", 37500.0);
    }
}
