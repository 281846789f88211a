/*
 * Four Isolation constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Isolation extends BitFlags<Isolation>
{
    public static final Isolation VALUE_0 = new Isolation(0);

    public static final Isolation VALUE_1 = new Isolation(1);

    public static final Isolation VALUE_2 = new Isolation(2);

    public static final Isolation VALUE_3 = new Isolation(3);

    /**
     * Static initializers run in textual order, so the four constants exist when assignNames is
     * called.
     */
    static
    {
        assignNames(Isolation.class);
    }

    protected Isolation() { }

    protected Isolation(int value) { super(value); }
}
