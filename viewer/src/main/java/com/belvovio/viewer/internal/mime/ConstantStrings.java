/*
 * Holds string constants decoded through XorStrings.decode when the class is initialized;
 * textJoined concatenates part four, a further decoded piece and part five.
 */
package com.belvovio.viewer.internal.mime;

class ConstantStrings {

    static final String textPartOne = XorStrings.decode(new byte[] {});
    static final String textPartTwo = XorStrings.decode(new byte[] {});
    static final String textPartThree = XorStrings.decode(new byte[] {});
    static final String textPartFour = XorStrings.decode(new byte[] {});
    static final String textPartFive = XorStrings.decode(new byte[] {});
    /**
     * These are not compile-time constants, so the fields initialize in textual order, and
     * textJoined must stay below textPartFour and textPartFive.
     */
    static final String textJoined = ConstantStrings.textPartFour + XorStrings.decode(new byte[] {}) + ConstantStrings.textPartFive;

    static final String textPartSix = XorStrings.decode(new byte[] {});
    static final String textPartSeven = XorStrings.decode(new byte[] {});
}
