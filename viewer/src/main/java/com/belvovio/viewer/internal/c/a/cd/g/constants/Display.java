/*
 * Eight Display constants on BitFlags, VALUE_0 to VALUE_7, hold the consecutive ints 0 to 7, with
 * the class handed to assignNames afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class Display extends BitFlags<Display>
{
    public static final Display VALUE_0 = new Display(0);

    public static final Display VALUE_1 = new Display(1);

    public static final Display VALUE_2 = new Display(2);

    public static final Display VALUE_3 = new Display(3);

    public static final Display VALUE_4 = new Display(4);

    public static final Display VALUE_5 = new Display(5);

    public static final Display VALUE_6 = new Display(6);

    public static final Display VALUE_7 = new Display(7);

    /**
     * Placed after every constant because static initializers run top to bottom; moved above them,
     * the fields would still be null here.
     */
    static
    {
        assignNames(Display.class);
    }

    protected Display() { }

    protected Display(int value) { super(value); }
}
