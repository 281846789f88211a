/*
 * Coordinate mapper with a changeable scale. Raster X and Y pass through unchanged. toLogical
 * divides by the scale and truncates toward zero, e.g. 7 at scale 2.0 gives 3. toPoints divides by
 * 20, so 240 gives 12.0.
 */
package com.belvovio.viewer.internal.shapes;

class ScaleConverter implements IndexMapper2
{
    private double scale;

    public ScaleConverter(double scale)
    {
        this.scale = scale;
    }

    @Override
    public void setScale(double scale)
    {
        this.scale = scale;
    }

    @Override
    public int toRasterX(int x)
    {
        return x;
    }

    @Override
    public int toLogical(int x)
    {
        return (int)(x / scale);
    }

    @Override
    public int toRasterY(int y)
    {
        return y;
    }

    @Override
    public double toPoints(int x)
    {
        return ((double)x) / 20;
    }

    @Override
    public int toUnits(int x)
    {
        return UnitConverter.twipsToPixels(x);
    }
}
