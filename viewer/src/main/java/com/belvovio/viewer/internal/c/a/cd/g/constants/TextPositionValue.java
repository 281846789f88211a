/*
 * Four TextPositionValue constants on BitFlags hold the consecutive ints 0 to 3, then the class
 * goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TextPositionValue extends BitFlags<TextPositionValue>
{
    public static final TextPositionValue VALUE_0 = new TextPositionValue(0);

    public static final TextPositionValue VALUE_1 = new TextPositionValue(1);

    public static final TextPositionValue VALUE_2 = new TextPositionValue(2);

    public static final TextPositionValue VALUE_3 = new TextPositionValue(3);

    static
    {
        assignNames(TextPositionValue.class);
    }

    /**
     * Public, so any package can create a TextPositionValue through it; the int constructor stays
     * protected.
     */
    public TextPositionValue() { }

    protected TextPositionValue(int value) { super(value); }
}
