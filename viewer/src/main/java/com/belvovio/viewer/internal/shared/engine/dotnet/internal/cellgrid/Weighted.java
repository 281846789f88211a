/*
 * Base for Edge and Quadrilateral that holds an integer weight, 0 until set, which Quadrilateral
 * copies onto its edges.
 */
package com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid;

public abstract class Weighted
{
    private int weight;

    public int getWeight()
    {
        return this.weight;
    }

    public void setWeight(int value)
    {
        this.weight = value;
    }
}
