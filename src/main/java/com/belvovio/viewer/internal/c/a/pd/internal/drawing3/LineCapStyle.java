package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies the style of caps used to end lines.
 */
public final class LineCapStyle extends EnumBase {
    /**
     * This class only holds int constants and is never instantiated.
     */
    private LineCapStyle() {
    }

    /**
     * Specifies a flat cap.
     */
    public static final int Flat = 0;
    /**
     * Specifies a round cap.
     */
    public static final int Round = 2;
    /**
     * Specifies a triangular cap.
     */
    public static final int Triangle = 3;

    static {
        // Registration runs when the class loads, so the three cap styles are known to EnumBase.
        register(new LineCapStyleType());
    }

    /**
     * Values are 0, 2 and 3; 1 is unused. Treat them as codes, not as dense indices.
     */
    private static class LineCapStyleType extends ConstantEnumBuilder {
        public LineCapStyleType() {
            super(LineCapStyle.class, Integer.class);
            addConstant("Flat", Flat);
            addConstant("Round", Round);
            addConstant("Triangle", Triangle);
        }
    }
}
