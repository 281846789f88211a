/*
 * Fixed set of sixteen public instances with codes 1 to 16 (0x1 to 0x10). The private constructor
 * means no others can be made. equals still compares codes, not identity, so comparisons work by
 * value as well as by reference.
 */
package com.belvovio.viewer.internal.c.a.i.internal.flags2;

public final class CharsetCode {
    public static final CharsetCode ITEM_1 = new CharsetCode(0x1);
    public static final CharsetCode ITEM_2 = new CharsetCode(0x2);
    public static final CharsetCode ITEM_3 = new CharsetCode(0x3);
    public static final CharsetCode ITEM_4 = new CharsetCode(0x4);
    public static final CharsetCode ITEM_5 = new CharsetCode(0x5);
    public static final CharsetCode ITEM_6 = new CharsetCode(0x6);
    public static final CharsetCode ITEM_7 = new CharsetCode(0x7);
    public static final CharsetCode ITEM_8 = new CharsetCode(0x8);
    public static final CharsetCode ITEM_9 = new CharsetCode(0x9);
    public static final CharsetCode ITEM_10 = new CharsetCode(0xA);
    public static final CharsetCode ITEM_11 = new CharsetCode(0xB);
    public static final CharsetCode ITEM_12 = new CharsetCode(0xC);
    public static final CharsetCode ITEM_13 = new CharsetCode(0xD);
    public static final CharsetCode ITEM_14 = new CharsetCode(0xE);
    public static final CharsetCode ITEM_15 = new CharsetCode(0xF);
    public static final CharsetCode ITEM_16 = new CharsetCode(0x10);

    private int code;

    private CharsetCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the code itself, consistent with equals.
     */
    public int hashCode() {
        return code;
    }

    /**
     * Any non-CharsetCode, including null, is unequal, since instanceof is false for null.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof CharsetCode)) {
            return false;
        }
        return code == ((CharsetCode)obj).code;
    }
}
