/*
 * Five LineStyleValue constants on BitFlags, VALUE_0 to VALUE_4, hold the consecutive ints 0 to 4,
 * then the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class LineStyleValue extends BitFlags<LineStyleValue>
{
    public static final LineStyleValue VALUE_0 = new LineStyleValue(0);

    public static final LineStyleValue VALUE_1 = new LineStyleValue(1);

    public static final LineStyleValue VALUE_2 = new LineStyleValue(2);

    public static final LineStyleValue VALUE_3 = new LineStyleValue(3);

    public static final LineStyleValue VALUE_4 = new LineStyleValue(4);

    /**
     * Must stay below the constant fields: static initializers run top to bottom, so earlier they
     * would still be null.
     */
    static
    {
        assignNames(LineStyleValue.class);
    }

    protected LineStyleValue() { }

    protected LineStyleValue(int value) { super(value); }
}
