/*
 * Three Overflow constants on BitFlags hold 0, 1 and 2, followed by assignNames; protected
 * constructors on a final class confine construction to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Overflow extends BitFlags<Overflow>
{
    public static final Overflow VALUE_0 = new Overflow(0);

    public static final Overflow VALUE_1 = new Overflow(1);

    public static final Overflow VALUE_2 = new Overflow(2);

    static
    {
        assignNames(Overflow.class);
    }

    protected Overflow() { }

    protected Overflow(int value) { super(value); }
}
