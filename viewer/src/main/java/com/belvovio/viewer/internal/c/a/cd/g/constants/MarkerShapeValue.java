/*
 * Eight MarkerShapeValue constants on BitFlags, VALUE_0 to VALUE_7, hold the consecutive ints 0 to
 * 7. The static block then passes the class to assignNames, and construction from an int is kept
 * inside this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class MarkerShapeValue extends BitFlags<MarkerShapeValue>
{
    public static final MarkerShapeValue VALUE_0 = new MarkerShapeValue(0);

    public static final MarkerShapeValue VALUE_1 = new MarkerShapeValue(1);

    public static final MarkerShapeValue VALUE_2 = new MarkerShapeValue(2);

    public static final MarkerShapeValue VALUE_3 = new MarkerShapeValue(3);

    public static final MarkerShapeValue VALUE_4 = new MarkerShapeValue(4);

    public static final MarkerShapeValue VALUE_5 = new MarkerShapeValue(5);

    public static final MarkerShapeValue VALUE_6 = new MarkerShapeValue(6);

    public static final MarkerShapeValue VALUE_7 = new MarkerShapeValue(7);

    /**
     * Static initializers run in textual order, so all eight constants exist before assignNames
     * receives the class.
     */
    static
    {
        assignNames(MarkerShapeValue.class);
    }

    /**
     * Public, unlike the int constructor, so other packages can create instances through it.
     */
    public MarkerShapeValue() { }

    protected MarkerShapeValue(int value) { super(value); }
}
