/*
 * Four Position2 constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Position2 extends BitFlags<Position2>
{
    public static final Position2 VALUE_0 = new Position2(0);

    public static final Position2 VALUE_1 = new Position2(1);

    public static final Position2 VALUE_2 = new Position2(2);

    public static final Position2 VALUE_3 = new Position2(3);

    /**
     * Static initializers run in textual order, so the constants exist before this call.
     */
    static
    {
        assignNames(Position2.class);
    }

    protected Position2() { }

    protected Position2(int value) { super(value); }
}
