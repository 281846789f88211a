package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
* Specifies how the intersections of the polygon's sides are treated to determine which areas to fill in
* fill operations.
*/
public final class PolygonFillMode extends EnumBase
{
    private PolygonFillMode()
    {
    }

    /**
    * Selects ALTERNATE mode (fills area between odd-numbered and even-numbered polygon sides on each
    * scan line).
    */
    public static final short Alternate = 1;

    /**
    * Selects WINDING mode (fills any region that has a non-zero winding value).
    */
    public static final short Winding = 2;

    /**
     * Only 1 and 2 are registered, so 0 or any other value read from a record matches no name.
     */
    private static final class PolygonFillModeEntries extends EnumBase.PlainEnumInfo
    {
        PolygonFillModeEntries()
        {
            // Short.class matches the short type of the fields, and the registered values must fit
            // it.
            super(PolygonFillMode.class, Short.class);
            addConstant("Alternate", 1);
            addConstant("Winding", 2);
        }
    }

    static
    {
        EnumBase.register(new PolygonFillModeEntries());
    }
}
