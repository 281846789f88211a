/*
 * Holds two float arrays, xs and ys, which start with one element each. copy duplicates them
 * element by element; a null array in the source leaves the copy with its default one-element
 * array.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

public class FloatPairs
{



    public FloatPairs()
    {
        xs = new float[1];
        ys = new float[1];
    }


    public void setYs(float[] value)
    {
        ys = value;
    }
    private float ys[];


    public void setXs(float[] value)
    {
        xs = value;
    }
    private float xs[];


    public FloatPairs copy()
    {
        FloatPairs f = new FloatPairs();
        if (xs != null)
        {
            float xs2[] = new float[xs.length];
            for (int i = 0; i < xs2.length; i++)
                xs2[i] = xs[i];

            f.xs = xs2;
        }
        if (ys != null)
        {
            float ys2[] = new float[ys.length];
            for (int i = 0; i < ys2.length; i++)
                ys2[i] = ys[i];

            f.ys = ys2;
        }
        return f;
    }
}
