/*
 * Two Wrap constants on BitFlags hold 0 and 1, then assignNames runs; the no-arg constructor is
 * public.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Wrap extends BitFlags<Wrap>
{
    public static final Wrap VALUE_0 = new Wrap(0);

    public static final Wrap VALUE_1 = new Wrap(1);

    static
    {
        assignNames(Wrap.class);
    }

    public Wrap() { }

    protected Wrap(int value) { super(value); }
}
