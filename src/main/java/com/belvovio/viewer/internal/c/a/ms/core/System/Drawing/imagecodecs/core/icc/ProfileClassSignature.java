/*
 * Holds the profile class signatures as int constants and registers the same names and values with
 * the Enum registry. The private constructor means only the static constants are used.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

public final class ProfileClassSignature extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        // Each long given here is below 2^31, so it equals the int field of the same name. A value
        // changed in one place must be changed in the other.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(ProfileClassSignature.class, Integer.class) {
            {
                addConstant("InputClass", 1935896178L);
                addConstant("DisplayClass", 1835955314L);
                addConstant("OutputClass", 1886549106L);
                addConstant("LinkClass", 1818848875L);
                addConstant("AbstractClass", 1633842036L);
                addConstant("ColorSpaceClass", 1936744803L);
                addConstant("NamedColorClass", 1852662636L);
            }
        });
    }

    private ProfileClassSignature() {
    }

    /**
     * The seven values are all distinct, so comparing a class field against one of them matches at
     * most one name.
     */
    public static final int InputClass = 1935896178;

    public static final int DisplayClass = 1835955314;

    public static final int OutputClass = 1886549106;

    public static final int LinkClass = 1818848875;

    public static final int AbstractClass = 1633842036;

    public static final int ColorSpaceClass = 1936744803;

    public static final int NamedColorClass = 1852662636;
}
