/*
 * Enumerates twelve token codes, 0 to 11, plus their count, and registers all thirteen names with
 * EnumBase when the class initializes. The codes are contiguous from 0, so they can index arrays
 * directly.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DctToken extends EnumBase {

    public static final int DCT0 = 0;
    public static final int DCT1 = 1;
    public static final int DCT2 = 2;
    public static final int DCT3 = 3;
    public static final int DCT4 = 4;
    /**
     * The six category codes run from 5 to 10, right after DCT0 to DCT4. A test such as token >=
     * DCT_CAT1 && token < DCT_EOB therefore picks out exactly the categories.
     */
    public static final int DCT_CAT1 = 5;
    public static final int DCT_CAT2 = 6;
    public static final int DCT_CAT3 = 7;
    public static final int DCT_CAT4 = 8;
    public static final int DCT_CAT5 = 9;
    public static final int DCT_CAT6 = 10;
    public static final int DCT_EOB = 11;
    /**
     * Equals DCT_EOB + 1, the count of codes 0 to 11, which suits sizing per-token arrays; it is
     * registered as a name as well.
     */
    public static final int NUM_DCT_TOKENS = 12;

    private DctToken() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends ConstantEnumBuilder {
        Registry()
        {
            super(DctToken.class, Integer.class);

            addConstant("Dct0", (long) DCT0);
            addConstant("Dct1", (long) DCT1);
            addConstant("Dct2", (long) DCT2);
            addConstant("Dct3", (long) DCT3);
            addConstant("Dct4", (long) DCT4);
            addConstant("DctCat1", (long) DCT_CAT1);
            addConstant("DctCat2", (long) DCT_CAT2);
            addConstant("DctCat3", (long) DCT_CAT3);
            addConstant("DctCat4", (long) DCT_CAT4);
            addConstant("DctCat5", (long) DCT_CAT5);
            addConstant("DctCat6", (long) DCT_CAT6);
            addConstant("DctEob", (long) DCT_EOB);
            addConstant("NumDctTokens", (long) NUM_DCT_TOKENS);
        }
    }
}
