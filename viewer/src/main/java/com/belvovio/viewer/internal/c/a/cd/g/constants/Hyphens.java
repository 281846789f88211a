/*
 * Two Hyphens constants on BitFlags hold 0 and 1; the no-arg constructor is public, while the int
 * one stays protected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Hyphens extends BitFlags<Hyphens>
{
    public static final Hyphens VALUE_0 = new Hyphens(0);

    public static final Hyphens VALUE_1 = new Hyphens(1);

    static
    {
        assignNames(Hyphens.class);
    }

    public Hyphens() { }

    protected Hyphens(int value) { super(value); }
}
