/*
 * Six LinkTarget constants on BitFlags, VALUE_0 to VALUE_5, hold the consecutive ints 0 to 5, then
 * the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class LinkTarget extends BitFlags<LinkTarget>
{
    public static final LinkTarget VALUE_0 = new LinkTarget(0);

    public static final LinkTarget VALUE_1 = new LinkTarget(1);

    public static final LinkTarget VALUE_2 = new LinkTarget(2);

    public static final LinkTarget VALUE_3 = new LinkTarget(3);

    public static final LinkTarget VALUE_4 = new LinkTarget(4);

    public static final LinkTarget VALUE_5 = new LinkTarget(5);

    static
    {
        assignNames(LinkTarget.class);
    }

    /**
     * Public, so any package can build a LinkTarget with it; only the int constructor is limited
     * to this package.
     */
    public LinkTarget() { }

    protected LinkTarget(int value) { super(value); }
}
