/*
 * Defines fourteen registered enumeration values with codes 0 through 13, each VALUE_n built from
 * the matching CODE_n constant. The int constants allow switching on raw codes, while the
 * instances give typed values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerations;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;

public final class BlockType extends EnumBase<BlockType> {
    public static final int CODE_0 = 0;

    public static final BlockType VALUE_0 = new BlockType(CODE_0);

    public static final int CODE_1 = 1;

    public static final BlockType VALUE_1 = new BlockType(CODE_1);

    public static final int CODE_2 = 2;

    public static final BlockType VALUE_2 = new BlockType(CODE_2);

    public static final int CODE_3 = 3;

    public static final BlockType VALUE_3 = new BlockType(CODE_3);

    public static final int CODE_4 = 4;

    public static final BlockType VALUE_4 = new BlockType(CODE_4);

    public static final int CODE_5 = 5;

    public static final BlockType VALUE_5 = new BlockType(CODE_5);

    public static final int CODE_6 = 6;

    public static final BlockType VALUE_6 = new BlockType(CODE_6);

    public static final int CODE_7 = 7;

    public static final BlockType VALUE_7 = new BlockType(CODE_7);

    public static final int CODE_8 = 8;

    public static final BlockType VALUE_8 = new BlockType(CODE_8);

    public static final int CODE_9 = 9;

    public static final BlockType VALUE_9 = new BlockType(CODE_9);

    public static final int CODE_10 = 10;

    public static final BlockType VALUE_10 = new BlockType(CODE_10);

    public static final int CODE_11 = 11;

    public static final BlockType VALUE_11 = new BlockType(CODE_11);

    public static final int CODE_12 = 12;

    public static final BlockType VALUE_12 = new BlockType(CODE_12);

    public static final int CODE_13 = 13;

    public static final BlockType VALUE_13 = new BlockType(CODE_13);

    static {
        // Static initialisers run in textual order, so every VALUE_n already exists when this
        // block hands the class to register.
        register(BlockType.class);
    }


    /**
     * Relies on the implicit EnumBase no-argument constructor, so the code this instance gets is
     * decided there, not here.
     */
    public BlockType() {
    }

    /**
     * Passes the code up to EnumBase; each VALUE_n constant is created this way.
     */
    public BlockType(int code) {
        super(code);
    }

}
