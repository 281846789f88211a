/*
 * Seven TextAlign constants on BitFlags, VALUE_0 to VALUE_6, hold the consecutive ints 0 to 6,
 * then the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class TextAlign extends BitFlags<TextAlign>
{
    public static final TextAlign VALUE_0 = new TextAlign(0);

    public static final TextAlign VALUE_1 = new TextAlign(1);

    public static final TextAlign VALUE_2 = new TextAlign(2);

    public static final TextAlign VALUE_3 = new TextAlign(3);

    public static final TextAlign VALUE_4 = new TextAlign(4);

    public static final TextAlign VALUE_5 = new TextAlign(5);

    public static final TextAlign VALUE_6 = new TextAlign(6);

    /**
     * Must stay after the fields: statics initialize top to bottom, so earlier the constants would
     * still be null.
     */
    static
    {
        assignNames(TextAlign.class);
    }

    protected TextAlign() { }

    protected TextAlign(int value) { super(value); }
}
