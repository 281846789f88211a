/*
 * Four TextAlign2 constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TextAlign2 extends BitFlags<TextAlign2>
{
    public static final TextAlign2 VALUE_0 = new TextAlign2(0);

    public static final TextAlign2 VALUE_1 = new TextAlign2(1);

    public static final TextAlign2 VALUE_2 = new TextAlign2(2);

    public static final TextAlign2 VALUE_3 = new TextAlign2(3);

    /**
     * Runs after the four constants exist, since static initializers run in textual order.
     */
    static
    {
        assignNames(TextAlign2.class);
    }

    protected TextAlign2() { }

    protected TextAlign2(int value) { super(value); }
}
