package com.belvovio.viewer.internal.c.a.i.internal.strokes3;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the available line cap styles.
 */
public final class LineCap extends EnumBase {
    /**
     * Specifies a flat line cap.
     */
    public static final int BUTT = 0;

    /**
     * Specifies a round line cap.
     */
    public static final int ROUND = 1;

    /**
     * Specifies a square line cap.
     */
    public static final int PROJECTING_SQUARE = 2;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LineCap() {
    }

    static {
        // Registers the name table below for LineCap; each value there must equal its int constant
        // above.
        register(new CapTypeInfo());
    }

    private static final class CapTypeInfo extends PlainEnumInfo {
        public CapTypeInfo() {
            super(LineCap.class, Integer.class);
            // Keep these values in step with BUTT, ROUND and PROJECTING_SQUARE.
            addConstant("Butt", 0L);
            addConstant("Round", 1L);
            addConstant("ProjectingSquare", 2L);
        }
    }
}
