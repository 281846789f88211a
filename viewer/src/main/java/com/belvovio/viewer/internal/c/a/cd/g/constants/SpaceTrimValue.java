/*
 * Five SpaceTrimValue constants on BitFlags, VALUE_0 to VALUE_4, hold the consecutive ints 0 to 4,
 * then the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpaceTrimValue extends BitFlags<SpaceTrimValue>
{
    public static final SpaceTrimValue VALUE_0 = new SpaceTrimValue(0);

    public static final SpaceTrimValue VALUE_1 = new SpaceTrimValue(1);

    public static final SpaceTrimValue VALUE_2 = new SpaceTrimValue(2);

    public static final SpaceTrimValue VALUE_3 = new SpaceTrimValue(3);

    public static final SpaceTrimValue VALUE_4 = new SpaceTrimValue(4);

    /**
     * Must follow the fields: static initializers run top to bottom, so above them the constants
     * would still be null.
     */
    static
    {
        assignNames(SpaceTrimValue.class);
    }

    protected SpaceTrimValue() { }

    protected SpaceTrimValue(int value) { super(value); }
}
