/*
 * Declares integer codes 0 to 6 and a separate code for unknown. When the class is initialized, it
 * registers a matching table of names and long values with the shared enum support.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ElementType2 extends EnumBase {
    public final static int matrixTrc = 0;
    public final static int lut3D = 1;
    public final static int lut4D = 2;
    public final static int ndLut = 3;
    public final static int namedColor = 4;
    public final static int mpe = 5;
    public final static int monochrome = 6;
    public final static int unknown = 0x7FFFFFF;

    static {
        // Runs once, at class initialization. The int fields are compile-time constants, so
        // reading them does not trigger this registration.
        register(new Registry());
    }

    private ElementType2() {
    }

    private final static class Registry extends PlainEnumInfo {
        Registry() {
            super(ElementType2.class, Integer.class);
            // Each value here must equal the int constant of the same name above; nothing in the
            // code links the two lists.
            addConstant("MatrixTrc", Long.valueOf(0L));
            addConstant("n3DLut", Long.valueOf(1L));
            addConstant("n4DLut", Long.valueOf(2L));
            addConstant("NdLut", Long.valueOf(3L));
            addConstant("NamedColor", Long.valueOf(4L));
            addConstant("Mpe", Long.valueOf(5L));
            addConstant("Monochrome", Long.valueOf(6L));
            addConstant("Unknown", Long.valueOf(0x7FFFFFFL));
        }
    }
}
