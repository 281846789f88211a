/*
 * Four Direction constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Direction extends BitFlags<Direction>
{
    public static final Direction VALUE_0 = new Direction(0);

    public static final Direction VALUE_1 = new Direction(1);

    public static final Direction VALUE_2 = new Direction(2);

    public static final Direction VALUE_3 = new Direction(3);

    /**
     * Runs after the constants above are built, since Java initializes statics in textual order.
     */
    static
    {
        assignNames(Direction.class);
    }

    protected Direction() { }

    protected Direction(int value) { super(value); }
}
