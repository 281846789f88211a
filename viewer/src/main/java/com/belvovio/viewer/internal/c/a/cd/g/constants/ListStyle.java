/*
 * Six ListStyle constants on BitFlags, VALUE_0 to VALUE_5, hold the consecutive ints 0 to 5, then
 * the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class ListStyle extends BitFlags<ListStyle>
{

    public static final ListStyle VALUE_0 = new ListStyle(0);
    public static final ListStyle VALUE_1 = new ListStyle(1);
    public static final ListStyle VALUE_2 = new ListStyle(2);
    public static final ListStyle VALUE_3 = new ListStyle(3);
    public static final ListStyle VALUE_4 = new ListStyle(4);
    public static final ListStyle VALUE_5 = new ListStyle(5);

    static
    {
        assignNames(ListStyle.class);
    }

    /**
     * Public, so any package can build a ListStyle with it; the int constructor stays protected.
     */
    public ListStyle() { }

    protected ListStyle(final int value) { super(value); }
}
