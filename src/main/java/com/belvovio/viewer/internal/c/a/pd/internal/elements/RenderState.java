/*
 * Keeps a point, copied on the way in and out, and an integer level.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

// This class represents render state, i.e. coordinates and render level
public class RenderState extends ElementBase
{
    private DoublePoint state = new DoublePoint();

    public final DoublePoint getState()
    {
        return state.duplicate();
    }

    public final void setState(DoublePoint value)
    {
        // Copying keeps later changes to the caller's point out of the stored state; a null value
        // throws NullPointerException here.
        state = value.duplicate();
    }

    private int level;

    public final int getLevel()
    {
        return level;
    }

    public final void setLevel(int value)
    {
        level = value;
    }
}
