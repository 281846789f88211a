/*
 * Four TextCompression constants on BitFlags hold the consecutive ints 0 to 3, then the class goes
 * to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TextCompression extends BitFlags<TextCompression>
{
    public static final TextCompression VALUE_0 = new TextCompression(0);

    public static final TextCompression VALUE_1 = new TextCompression(1);

    public static final TextCompression VALUE_2 = new TextCompression(2);

    public static final TextCompression VALUE_3 = new TextCompression(3);

    /**
     * Placed below the fields because statics initialize top to bottom; above them the constants
     * would be null.
     */
    static
    {
        assignNames(TextCompression.class);
    }

    protected TextCompression() { }

    protected TextCompression(int value) { super(value); }
}
