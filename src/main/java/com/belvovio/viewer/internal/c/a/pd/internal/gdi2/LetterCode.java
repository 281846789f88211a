/*
 * Registers seven contiguous int codes, 0 through 6, under one-letter names with EnumBase, so each
 * value maps to exactly one registered name and each name to one value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LetterCode extends EnumBase {

    private LetterCode() {
    }

    static {
        EnumBase.register(new LetterCodeConstants());
    }

    public static final int dMode = 0;

    public static final int pMode = 1;

    public static final int sMode = 2;

    public static final int aMode = 3;

    public static final int nMode = 4;

    public static final int oMode = 5;

    public static final int xMode = 6;

    private static final class LetterCodeConstants extends ConstantEnumBuilder {

        LetterCodeConstants() {
            super(LetterCode.class, Integer.class);
            // The registered names are stored exactly as written, three upper-case (D, P, S) and
            // four lower-case (a, n, o, x), and are independent of the field names, so a lookup
            // must use this casing.
            addConstant("D", 0L);
            addConstant("P", 1L);
            addConstant("S", 2L);
            addConstant("a", 3L);
            addConstant("n", 4L);
            addConstant("o", 5L);
            addConstant("x", 6L);
        }
    }

}
