/*
 * Five FontStyle constants on BitFlags hold the consecutive ints 0 to 4, followed by a call to
 * assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class FontStyle extends BitFlags<FontStyle>
{

    public static final FontStyle VALUE_0 = new FontStyle(0);
    public static final FontStyle VALUE_1 = new FontStyle(1);
    public static final FontStyle VALUE_2 = new FontStyle(2);
    public static final FontStyle VALUE_3 = new FontStyle(3);
    public static final FontStyle VALUE_4 = new FontStyle(4);

    static
    {
        assignNames(FontStyle.class);
    }

    /**
     * Public, unlike the int constructor, so code in any package can create a FontStyle through
     * it.
     */
    public FontStyle() { }

    protected FontStyle(final int value) { super(value); }
}
