/*
 * Integer brush-style codes kept as public constants, with the same name and value pairs
 * registered in EnumBase once the class is initialized so the registry can map between them.
 * Hollow is an alias of Null, so two names share the value 1, and Textured jumps to 240 after the
 * run from 0 to 9.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class BrushStyleCode extends EnumBase {

    public static final int Solid = 0;
    public static final int Null = 1;
    /**
     * Alias of Null; code comparing against Hollow or Null sees the same value 1.
     */
    public static final int Hollow = Null;
    public static final int Hatched = 2;
    public static final int Pattern = 3;
    public static final int Indexed = 4;
    public static final int DibPattern = 5;
    public static final int DibPatternPt = 6;
    public static final int Pattern8x8 = 7;
    public static final int DibPattern8x8 = 8;
    public static final int MonoPattern = 9;
    public static final int Textured = 240;

    /**
     * Private constructor; the class only carries constants and is never instantiated.
     */
    private BrushStyleCode() {
    }

    private static final class Constants extends EnumBase.ConstantEnum {

        Constants() {
            // Each addConstant call repeats a field above by name and value, so the two lists must
            // be changed together to stay in step.
            super(BrushStyleCode.class, Integer.class);
            this.addConstant("Solid", 0L);
            this.addConstant("Null", 1L);
            this.addConstant("Hollow", 1L);
            this.addConstant("Hatched", 2L);
            this.addConstant("Pattern", 3L);
            this.addConstant("Indexed", 4L);
            this.addConstant("DibPattern", 5L);
            this.addConstant("DibPatternPt", 6L);
            this.addConstant("Pattern8x8", 7L);
            this.addConstant("DibPattern8x8", 8L);
            this.addConstant("MonoPattern", 9L);
            this.addConstant("Textured", 240L);
        }
    }

    static {
        EnumBase.register(new BrushStyleCode.Constants());
    }
}
