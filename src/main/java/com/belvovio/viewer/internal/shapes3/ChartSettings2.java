/*
 * Holds three mutable settings on top of ElementStyleBase, each with a plain getter and setter:
 * hidden (default false), spacing (default 220) and enabled (default true).
 */
package com.belvovio.viewer.internal.shapes3;

class ChartSettings2 extends ElementStyleBase
{

    private boolean hidden = false;

    private long spacing = 220;

    public ChartSettings2()
    {
    }

    public final boolean getHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean value)
    {
        hidden = value;
    }

    public final long getSpacing()
    {
        return spacing;
    }

    public final void setSpacing(long value)
    {
        spacing = value;
    }

    private boolean enabled = true;

    public final boolean getEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        enabled = value;
    }
}
