package com.belvovio.viewer.internal.c.a.i.internal.strokes3;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the available line join styles.
 */
public final class LineJoin extends EnumBase {
    /**
     * Specifies a mitered join.
     */
    public static final int MITER = 0;

    /**
     * Specifies a circular join.
     */
    public static final int ROUND = 1;

    /**
     * Specifies a beveled join.
     */
    public static final int BEVEL = 2;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LineJoin() {
    }

    static {
        // Registers the name table below for LineJoin so the int constants can be looked up by
        // name.
        register(new JoinTypeInfo());
    }

    private static final class JoinTypeInfo extends PlainEnumInfo {
        public JoinTypeInfo() {
            super(LineJoin.class, Integer.class);
            // Keep these values in step with MITER, ROUND and BEVEL.
            addConstant("Miter", 0L);
            addConstant("Round", 1L);
            addConstant("Bevel", 2L);
        }
    }
}
