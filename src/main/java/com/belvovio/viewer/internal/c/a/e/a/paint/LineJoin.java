/*
 * Registers the four line join constants with EnumDefinitions, and mirror swaps Bevel with Round.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class LineJoin extends EnumDefinitions
{
    static
    {
        EnumDefinitions.register(new EnumValueBuilder(LineJoin.class, Integer.class)
        {
            {
                addConstant("Miter", 0L);
                addConstant("Bevel", 1L);
                addConstant("Round", 2L);
                addConstant("MiterClipped", 3L);
            }
        });
    }

    // Bevel maps to Round, Round to Bevel, anything else to Miter
    public static int mirror( int value )
    {
        // MiterClipped (3) and any unregistered value both give Miter (0).
        switch ( value )
        {
        case 1:
            return 2;
        case 2:
            return 1;
        default:
            return 0;
        }
    }
}
