/*
 * Trimming codes 0 to 5, registered by name with EnumBase when the class initializes;
 * StringFormat2.setTrimming accepts exactly this range, and new formats start at Character (1).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringTrimming extends EnumBase {

    public static final int None = 0;

    public static final int Character = 1;

    public static final int Word = 2;

    public static final int EllipsisCharacter = 3;

    public static final int EllipsisWord = 4;

    public static final int EllipsisPath = 5;

    static
    {
        // This block follows the constant declarations, but as compile-time constants they would
        // be usable here in either order.
        EnumBase.register( new EnumBase.ConstantEnumBuilder( StringTrimming.class, Integer.class )
        {
            {
                addConstant( "None", None );
                addConstant( "Character", Character );
                addConstant( "Word", Word );
                addConstant( "EllipsisCharacter", EllipsisCharacter);
                addConstant( "EllipsisWord", EllipsisWord );
                addConstant( "EllipsisPath", EllipsisPath );
            }
        } );
    }
}
