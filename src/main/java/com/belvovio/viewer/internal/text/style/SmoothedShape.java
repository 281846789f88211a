/*
 * Polygon state with a scale, default 50, and a tolerance, default 0.1.
 */
package com.belvovio.viewer.internal.text.style;

public class SmoothedShape extends PolygonState {
    float scale = 50f;
    float tolerance = 0.1f;

    public void setTolerance(float value)
    {
        this.tolerance = value;
    }

    public SmoothedShape()
    {
    }
    public SmoothedShape(float value,float opacity,float maxX)
    {
        this.scale = value;
        // Writes the opacity field inherited from GraphicsState2.
        this.opacity = opacity;
    }

    @Override
    public Object copy()
    {
        // Starts from a default instance, copies the polygon state with copyTo, then overwrites
        // scale and tolerance.
        SmoothedShape copy = new SmoothedShape();
        super.copyTo(copy);
        copy.scale = this.scale;
        copy.tolerance = this.tolerance;
        copy.maxY = this.maxY;
        return copy;
    }
}
