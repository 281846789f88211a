/*
 * Holds 46 public string constants, each produced by XorStrings.decode from its own byte array
 * when the class is initialized, in declaration order. These values are computed at run time and
 * are not compile-time constant expressions, so the compiler does not inline them into other
 * classes. Every read goes through this class, and the first one triggers its initialization. If
 * any decode call throws, initialization fails with ExceptionInInitializerError, and later
 * accesses to the class throw NoClassDefFoundError.
 */
package com.belvovio.viewer.internal.mime;

class StringConstants {

    /**
     * Each field is final and keeps the string returned by its single decode call for the life of
     * the class, so repeated reads never decode again.
     */
    public static final String Constant01 = XorStrings.decode(new byte[]{});

    public static final String Constant02 = XorStrings.decode(new byte[]{});

    public static final String Constant03 = XorStrings.decode(new byte[]{});

    public static final String Constant04 = XorStrings.decode(new byte[]{});

    public static final String Constant05 = XorStrings.decode(new byte[]{});

    public static final String Constant06 = XorStrings.decode(new byte[]{});

    public static final String Constant07 = XorStrings.decode(new byte[]{});

    public static final String Constant08 = XorStrings.decode(new byte[]{});

    public static final String Constant09 = XorStrings.decode(new byte[]{});

    public static final String Constant10 = XorStrings.decode(new byte[]{});

    public static final String Constant11 = XorStrings.decode(new byte[]{});

    public static final String Constant12 = XorStrings.decode(new byte[]{});

    public static final String Constant13 = XorStrings.decode(new byte[]{});

    public static final String Constant14 = XorStrings.decode(new byte[]{});

    public static final String Constant15 = XorStrings.decode(new byte[]{});

    public static final String Constant16 = XorStrings.decode(new byte[]{});

    public static final String Constant17 = XorStrings.decode(new byte[]{});

    public static final String Constant18 = XorStrings.decode(new byte[]{});

    public static final String Constant19 = XorStrings.decode(new byte[]{});

    public static final String Constant20 = XorStrings.decode(new byte[]{});

    public static final String Constant21 = XorStrings.decode(new byte[]{});

    public static final String Constant22 = XorStrings.decode(new byte[]{});

    public static final String Constant23 = XorStrings.decode(new byte[]{});

    public static final String Constant24 = XorStrings.decode(new byte[]{});

    public static final String Constant25 = XorStrings.decode(new byte[]{});

    public static final String Constant26 = XorStrings.decode(new byte[]{});

    public static final String Constant27 = XorStrings.decode(new byte[]{});

    public static final String Constant28 = XorStrings.decode(new byte[]{});

    public static final String Constant29 = XorStrings.decode(new byte[]{});

    public static final String Constant30 = XorStrings.decode(new byte[]{});

    public static final String Constant31 = XorStrings.decode(new byte[]{});

    public static final String Constant32 = XorStrings.decode(new byte[]{});

    public static final String Constant33 = XorStrings.decode(new byte[]{});

    public static final String Constant34 = XorStrings.decode(new byte[]{});

    public static final String Constant35 = XorStrings.decode(new byte[]{});

    public static final String Constant36 = XorStrings.decode(new byte[]{});

    public static final String Constant37 = XorStrings.decode(new byte[]{});

    public static final String Constant38 = XorStrings.decode(new byte[]{});

    public static final String Constant39 = XorStrings.decode(new byte[]{});

    public static final String Constant40 = XorStrings.decode(new byte[]{});

    public static final String Constant41 = XorStrings.decode(new byte[]{});

    public static final String Constant42 = XorStrings.decode(new byte[]{});

    public static final String Constant43 = XorStrings.decode(new byte[]{});

    public static final String Constant44 = XorStrings.decode(new byte[]{});

    public static final String Constant45 = XorStrings.decode(new byte[]{});

    public static final String Constant46 = XorStrings.decode(new byte[]{});
}
