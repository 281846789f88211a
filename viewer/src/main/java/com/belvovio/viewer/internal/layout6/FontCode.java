/*
 * Holds 32 public string constants, each produced by StringDecoder.decode when the class is first
 * initialized. Decoding therefore happens once, and all callers share the same String objects.
 */
package com.belvovio.viewer.internal.layout6;

class FontCode {

    /**
     * Static initialization runs these in declaration order, and an exception from
     * StringDecoder.decode would fail initialization of the whole class, not just one constant.
     */
    public static final String CODE_1 = StringDecoder.decode(new byte[]{});
    public static final String CODE_2 = StringDecoder.decode(new byte[]{});
    public static final String CODE_3 = StringDecoder.decode(new byte[]{});
    public static final String CODE_4 = StringDecoder.decode(new byte[]{});
    public static final String CODE_5 = StringDecoder.decode(new byte[]{});
    public static final String CODE_6 = StringDecoder.decode(new byte[]{});
    public static final String CODE_7 = StringDecoder.decode(new byte[]{});
    public static final String CODE_8 = StringDecoder.decode(new byte[]{});
    public static final String CODE_9 = StringDecoder.decode(new byte[]{});
    public static final String CODE_10 = StringDecoder.decode(new byte[]{});
    public static final String CODE_11 = StringDecoder.decode(new byte[]{});
    public static final String CODE_12 = StringDecoder.decode(new byte[]{});
    public static final String CODE_13 = StringDecoder.decode(new byte[]{});
    public static final String CODE_14 = StringDecoder.decode(new byte[]{});
    public static final String CODE_15 = StringDecoder.decode(new byte[]{});
    public static final String CODE_16 = StringDecoder.decode(new byte[]{});
    public static final String CODE_17 = StringDecoder.decode(new byte[]{});
    public static final String CODE_18 = StringDecoder.decode(new byte[]{});
    public static final String CODE_19 = StringDecoder.decode(new byte[]{});
    public static final String CODE_20 = StringDecoder.decode(new byte[]{});
    public static final String CODE_21 = StringDecoder.decode(new byte[]{});
    public static final String CODE_22 = StringDecoder.decode(new byte[]{});
    public static final String CODE_23 = StringDecoder.decode(new byte[]{});
    public static final String CODE_24 = StringDecoder.decode(new byte[]{});
    public static final String CODE_25 = StringDecoder.decode(new byte[]{});
    public static final String CODE_26 = StringDecoder.decode(new byte[]{});
    public static final String CODE_27 = StringDecoder.decode(new byte[]{});
    public static final String CODE_28 = StringDecoder.decode(new byte[]{});
    public static final String CODE_29 = StringDecoder.decode(new byte[]{});
    public static final String CODE_30 = StringDecoder.decode(new byte[]{});
    public static final String CODE_31 = StringDecoder.decode(new byte[]{});
    public static final String CODE_32 = StringDecoder.decode(new byte[]{});
}
