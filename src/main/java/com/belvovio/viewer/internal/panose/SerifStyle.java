/*
 * Registers with EnumBase the names for byte 1 of a Panose, which getSerifStyle reads and
 * Panose.toString prints.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Cove;
 * Obtuse Cove;
 * Square Cove;
 * Obtuse Square Cove;
 * Square;
 * Thin;
 * Bone;
 * Exaggerated;
 * Triangle;
 * Normal Sans;
 * Obtuse Sans;
 * Perp Sans;
 * Flared;
 * Rounded;
 */
public final class SerifStyle extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(SerifStyle.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Cove", 2L);
                addConstant("ObtuseCove", 3L);
                addConstant("SquareCove", 4L);
                addConstant("ObtuseSquareCove", 5L);
                addConstant("Square", 6L);
                addConstant("Thin", 7L);
                addConstant("Bone", 8L);
                addConstant("Exaggerated", 9L);
                addConstant("Triangle", 10L);
                // Values 11 to 13 are the three Sans names. They sit between the serif kinds at 2
                // to 10 and Flared and Rounded at 14 and 15; no constant here covers a byte above
                // 15.
                addConstant("NormalSans", 11L);
                addConstant("ObtuseSans", 12L);
                addConstant("PerpSans", 13L);
                addConstant("Flared", 14L);
                addConstant("Rounded", 15L);
            }});
    }

}
