package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 Specifies how the interior of a closed path is filled.
 */
@MarkerAttribute
public final class FillMode extends EnumBase {
    /**
     * This class only holds int constants and is never instantiated.
     */
    private FillMode() {
    }

    /**
     Specifies the alternating fill mode.
     In this mode, Windows counts the crossings of the bounding lines of the fill area. The count is reset for each
     inner polygon. Lines in the bounding path that do not intersect any inner polygon are counted. If the crossing
     number is odd, the area is painted; if it is even, the area is not painted. In other words, a line between a filled
     area and an unfilled area is always unfilled.
     */
    public static final int Alternate = 0;
    /**
     Specifies the nonzero winding (Windows GDI) fill mode.
     The winding mode fills any region that has a nonzero winding value.
     */
    public static final int Winding = 1;

    static {
        // Registration runs when the class loads. Without it EnumBase would not know the Alternate
        // and Winding constants.
        register(new FillModeType());
    }

    /**
     * The registered names must match the field names. A new fill mode needs both a constant and
     * an addConstant line.
     */
    private static final class FillModeType extends ConstantEnumBuilder {
        public FillModeType() {
            super(FillMode.class, Integer.class);
            addConstant("Alternate", Alternate);
            addConstant("Winding", Winding);
        }
    }
}
