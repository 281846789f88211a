/*
 * Three Visibility constants on BitFlags hold 0, 1 and 2, followed by assignNames; protected
 * constructors on a final class confine construction to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Visibility extends BitFlags<Visibility>
{
    public static final Visibility VALUE_0 = new Visibility(0);

    public static final Visibility VALUE_1 = new Visibility(1);

    public static final Visibility VALUE_2 = new Visibility(2);

    static
    {
        assignNames(Visibility.class);
    }

    protected Visibility() { }

    protected Visibility(int value) { super(value); }
}
