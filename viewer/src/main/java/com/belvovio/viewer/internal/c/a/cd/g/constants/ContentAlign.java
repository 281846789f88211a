/*
 * Four ContentAlign constants on BitFlags hold the consecutive ints 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class ContentAlign extends BitFlags<ContentAlign>
{
    public static final ContentAlign VALUE_0 = new ContentAlign(0);

    public static final ContentAlign VALUE_1 = new ContentAlign(1);

    public static final ContentAlign VALUE_2 = new ContentAlign(2);

    public static final ContentAlign VALUE_3 = new ContentAlign(3);

    /**
     * Static initializers run in textual order, so all four constants exist before assignNames
     * receives the class.
     */
    static
    {
        assignNames(ContentAlign.class);
    }

    protected ContentAlign() { }

    protected ContentAlign(int value) { super(value); }
}
