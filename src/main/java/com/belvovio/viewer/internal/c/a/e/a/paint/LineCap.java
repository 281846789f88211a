/*
 * Registers the line cap constants with EnumDefinitions under LineCap, and mirror maps a cap value
 * to its swapped basic cap.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class LineCap extends EnumDefinitions
{
    static
    {
        EnumDefinitions.register(new EnumValueBuilder(LineCap.class, Integer.class)
        {
            {
                addConstant("AnchorMask", 240L);
                addConstant("ArrowAnchor", 20L);
                addConstant("Custom", 255L);
                addConstant("DiamondAnchor", 19L);
                addConstant("Flat", 0L);
                addConstant("NoAnchor", 16L);
                addConstant("Round", 2L);
                addConstant("RoundAnchor", 18L);
                addConstant("Square", 1L);
                addConstant("SquareAnchor", 17L);
                addConstant("Triangle", 3L);
            }
        });
    }

    // Square and SquareAnchor map to Round, Round and RoundAnchor to Square, anything else to Flat
    public static int mirror( int value )
    {
        // The result is always Flat, Square or Round: RoundAnchor (18) gives Square (1), while
        // Triangle (3) and ArrowAnchor (20) give Flat (0).
        switch ( value )
        {
        case 1:
        case 17:
            return 2;
        case 2:
        case 18:
            return 1;
        default:
            return 0;
        }
    }
}
