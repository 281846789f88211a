/*
 * Four AutoSizeValue constants on BitFlags hold the ints 0 to 3, then the class goes to
 * assignNames; the final class with protected constructors keeps new instances inside this
 * package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class AutoSizeValue extends BitFlags<AutoSizeValue>
{
    public static final AutoSizeValue VALUE_0 = new AutoSizeValue(0);

    public static final AutoSizeValue VALUE_1 = new AutoSizeValue(1);

    public static final AutoSizeValue VALUE_2 = new AutoSizeValue(2);

    public static final AutoSizeValue VALUE_3 = new AutoSizeValue(3);

    static
    {
        assignNames(AutoSizeValue.class);
    }

    protected AutoSizeValue() { }

    protected AutoSizeValue(int value) { super(value); }
}
