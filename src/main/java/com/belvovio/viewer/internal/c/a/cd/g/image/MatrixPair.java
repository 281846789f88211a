/*
 * Holds two ArgbColor values in final fields. The getters hand out copies, so callers cannot
 * change the stored colors through them. Each copy method passes a stored color to
 * ArgbColor.copyInto on the given argument.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.geometry6.ArgbColor;

/**
 * A pair of colors.
 */
public final class MatrixPair
{
    private final ArgbColor x = new ArgbColor();
    private final ArgbColor y = new ArgbColor();

    public MatrixPair() { }

    public ArgbColor getFirst()
    {
        return x.copy();
    }

    public void copyFirstTo(ArgbColor color) {
        color.copyInto(x);
    }

    public ArgbColor getSecond()
    {
        return y.copy();
    }

    public void copySecondTo(ArgbColor color) {
        color.copyInto(y);
    }
}
