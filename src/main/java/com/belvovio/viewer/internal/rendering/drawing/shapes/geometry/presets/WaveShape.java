/*
 * Builds a rectangle outline of the frame plus two open line subpaths: a vertical line at x1
 * spanning the full height, and a three-segment polyline through four adjust-defined points,
 * starting on that line. All eight adjust values are read raw and scaled against 100000 of the
 * frame's height (odd keys) or width (even keys).
 */
package com.belvovio.viewer.internal.rendering.drawing.shapes.geometry.presets;

public class WaveShape extends PresetGeometry
{
    public WaveShape(ShapeProperties frame)
    {
        super(frame);
    }

    @Override
    public ShapePath buildPath()
    {
        // No value here goes through clampValue, so the negative x defaults, and adj7's 112963
        // (above the 100000 divisor), place points outside the frame. With a height of 100, y4 is
        // about 112.96.
        double y1 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000.0);
        double x1 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000.0);
        double y2 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000.0);
        double x2 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000.0);
        double y3 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj5"), 100000.0);
        double x3 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj6"), 100000.0);
        double y4 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj7"), 100000.0);
        double x4 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj8"), 100000.0);
        ShapePath path = new ShapePath(getContext());

        // outline rectangle
        path.addSubpath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.close();

        // vertical bar
        path.addSubpath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, 0.0);
        path.lineTo(x1, getContext().getSize().getHeight());

        // leader line through the adjust points
        path.addSubpath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        // The polyline starts at (x1, y1), which lies on the vertical line, so the two open
        // subpaths meet there.
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);

        path.setTextBounds(new RectangleBounds(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink pValues)
    {
        pValues.addAdjust("adj1", 18750.0);
        pValues.addAdjust("adj2", -8333.0);
        pValues.addAdjust("adj3", 18750.0);
        pValues.addAdjust("adj4", -16667.0);
        pValues.addAdjust("adj5", 1.0E5);
        pValues.addAdjust("adj6", -16667.0);
        pValues.addAdjust("adj7", 112963.0);
        pValues.addAdjust("adj8", -8333.0);
    }
}
