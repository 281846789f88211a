/*
 * Five Strength constants on BitFlags hold the consecutive ints 0 to 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Strength extends BitFlags<Strength>
{
    public static final Strength VALUE_0 = new Strength(0);

    public static final Strength VALUE_1 = new Strength(1);

    public static final Strength VALUE_2 = new Strength(2);

    public static final Strength VALUE_3 = new Strength(3);

    public static final Strength VALUE_4 = new Strength(4);

    static
    {
        assignNames(Strength.class);
    }

    /**
     * Public, unlike the int constructor, so any package can create a Strength.
     */
    public Strength() { }

    protected Strength(int value) { super(value); }
}
