/*
 * Four Resize constants on BitFlags hold 0 to 3, then the class goes to assignNames; the no-arg
 * constructor is public, the int one protected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Resize extends BitFlags<Resize>
{
    public static final Resize VALUE_0 = new Resize(0);

    public static final Resize VALUE_1 = new Resize(1);

    public static final Resize VALUE_2 = new Resize(2);

    public static final Resize VALUE_3 = new Resize(3);

    static
    {
        assignNames(Resize.class);
    }

    public Resize() { }

    protected Resize(int value) { super(value); }
}
