/*
 * Numbers the transform kinds 0 to 6 plus Unknown as int constants and registers the same names
 * and values with the Enum registry.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
final class XformType extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(XformType.class, Integer.class) {
            {
                addConstant("MatrixTRC", 0L);
                addConstant("n3DLut", 1L);
                addConstant("n4DLut", 2L);
                addConstant("NDLut", 3L);
                addConstant("NamedColor", 4L);
                addConstant("Mpe", 5L);
                addConstant("Monochrome", 6L);
                addConstant("Unknown", 134217727L);
            }
        });
    }

    private XformType() {
    }

    // MatrixTRC is 0, so an int field that was never set reads as MatrixTRC.
    public static final int MatrixTRC = 0;

    public static final int n3DLut = 1;

    public static final int n4DLut = 2;

    public static final int NDLut = 3;

    public static final int NamedColor = 4;

    public static final int Mpe = 5;

    public static final int Monochrome = 6;

    // Unknown, 134217727, lies far above 0 to 6, so it cannot equal any of the other kinds.
    public static final int Unknown = 134217727;
}
