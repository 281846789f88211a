/*
 * Four TextCombine constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TextCombine extends BitFlags<TextCombine>
{
    public static final TextCombine VALUE_0 = new TextCombine(0);

    public static final TextCombine VALUE_1 = new TextCombine(1);

    public static final TextCombine VALUE_2 = new TextCombine(2);

    public static final TextCombine VALUE_3 = new TextCombine(3);

    /**
     * Static initializers run in textual order, so the constants are ready before this call.
     */
    static
    {
        assignNames(TextCombine.class);
    }

    protected TextCombine() { }

    protected TextCombine(int value) { super(value); }
}
