/*
 * Four ZOrder constants on BitFlags hold 0 to 3, followed by assignNames; protected constructors
 * on a final class keep construction inside this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class ZOrder extends BitFlags<ZOrder>
{
    public static final ZOrder VALUE_0 = new ZOrder(0);

    public static final ZOrder VALUE_1 = new ZOrder(1);

    public static final ZOrder VALUE_2 = new ZOrder(2);

    public static final ZOrder VALUE_3 = new ZOrder(3);

    static
    {
        assignNames(ZOrder.class);
    }

    protected ZOrder() { }

    protected ZOrder(int value) { super(value); }
}
