/*
 * Builds a closed rectangle covering the whole frame, corner by corner from the origin, with a
 * text box equal to the frame and no adjust values.
 */
package com.belvovio.viewer.internal.rendering.drawing.shapes.geometry.presets;

public class RectShape extends PresetGeometry
{
    public RectShape(ShapeProperties frame)
    {
        super(frame);
    }

    @Override
    public ShapePath buildPath()
    {
        ShapePath path = new ShapePath(getContext());
        
        path.addSubpath(getContext().getSize().getWidth(),getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.close();
        
        path.setTextBounds(new RectangleBounds(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    /**
     * No adjust keys are registered, so the geometry depends only on the frame size.
     */
    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink pValues)
    {
    }
}
