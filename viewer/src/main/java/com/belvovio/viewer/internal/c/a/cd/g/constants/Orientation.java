/*
 * Five Orientation constants on BitFlags hold the consecutive ints 0 to 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Orientation extends BitFlags<Orientation>
{
    public static final Orientation VALUE_0 = new Orientation(0);

    public static final Orientation VALUE_1 = new Orientation(1);

    public static final Orientation VALUE_2 = new Orientation(2);

    public static final Orientation VALUE_3 = new Orientation(3);

    public static final Orientation VALUE_4 = new Orientation(4);

    /**
     * Runs after the five constants are built, because Java initializes statics in textual order.
     */
    static
    {
        assignNames(Orientation.class);
    }

    protected Orientation() { }

    protected Orientation(int value) { super(value); }
}
