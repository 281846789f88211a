/*
 * Holds fifteen string constants, each produced by XorStrings.decode once when the class is first
 * initialized, so callers read the ready strings instead of decoding them again.
 */
package com.belvovio.viewer.internal.mime;

class ConstantStrings2 {

    /**
     * Each value comes from a method call, so these public static final fields are not
     * compile-time constants and are read from this class at run time rather than copied into
     * callers.
     */
    public static final String textOne = XorStrings.decode(new byte[] {});
    public static final String textTwo = XorStrings.decode(new byte[] {});
    public static final String textThree = XorStrings.decode(new byte[] {});
    public static final String textFour = XorStrings.decode(new byte[] {});
    public static final String textFive = XorStrings.decode(new byte[] {});
    public static final String textSix = XorStrings.decode(new byte[] {});
    public static final String textSeven = XorStrings.decode(new byte[] {});
    public static final String textEight = XorStrings.decode(new byte[] {});
    public static final String textNine = XorStrings.decode(new byte[] {});
    public static final String textTen = XorStrings.decode(new byte[] {});
    public static final String textEleven = XorStrings.decode(new byte[] {});
    public static final String textTwelve = XorStrings.decode(new byte[] {});
    public static final String textThirteen = XorStrings.decode(new byte[] {});
    public static final String textFourteen = XorStrings.decode(new byte[] {});
    public static final String textFifteen = XorStrings.decode(new byte[] {});

}
