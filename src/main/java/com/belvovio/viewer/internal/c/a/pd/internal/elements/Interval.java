/*
 * Holds a start value, an end value and an enabled flag; the setters store values as given, so
 * nothing keeps start at or below end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

public class Interval extends ElementBase
{
    private double start;

    public final double getStart()
    {
        return start;
    }

    public final void setStart(double value)
    {
        start = value;
    }
    private double end;

    public final double getEnd()
    {
        return end;
    }

    public final void setEnd(double value)
    {
        end = value;
    }
    private boolean enabled;

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        enabled = value;
    }
}
