/*
 * Holds an index, a color, enabled and disabled flags and a tag. Only the tag has a setter, so the
 * rest keep their initial values: index 0, enabled true, disabled false.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

public class LoadOptions2
{
    private int index;

    public final int getIndex()
    {
        return index;
    }

    private ArgbColor color = ArgbColor.knownColor164().duplicate();

    public final ArgbColor getColor()
    {
        return color;
    }

    private boolean enabled = true;

    public final boolean isEnabled()
    {
        return enabled;
    }

    private Object tag;

    public final Object getTag()
    {
        return tag;
    }

    public final void setTag(Object value)
    {
        tag = value;
    }

    private boolean disabled = false;

    public final boolean isDisabled()
    {
        return disabled;
    }
}
