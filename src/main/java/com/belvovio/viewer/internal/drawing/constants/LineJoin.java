package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Join styles as ints from 0 to 2. MITERED_CORNERS is 0, the default of an unset int.
 */
public final class LineJoin extends EnumBase {

    /**
     * The constant value of {@code MiteredCorners}.
     */
    public static final int MITERED_CORNERS = 0;
    /**
     * The constant value of {@code RoundCorners}.
     */
    public static final int ROUND_CORNERS = 1;
    /**
     * The constant value of {@code BeveledCorners}.
     */
    public static final int BEVELED_CORNERS = 2;

    static { register(new LineJoinInfo()); }
    /**
     * No instances; the class only carries constants and their registration.
     */
    private LineJoin() { }
    private static final class LineJoinInfo extends PlainEnumInfo {
        LineJoinInfo() {
            super(LineJoin.class, Integer.class);
            addConstant("MiteredCorners", MITERED_CORNERS);
            addConstant("RoundCorners", ROUND_CORNERS);
            addConstant("BeveledCorners", BEVELED_CORNERS);
        }
    }
}
