/*
 * Registers named integer values for pixel formats with EnumBase when the class is initialized,
 * and offers a bit test on such values.
 */
package com.belvovio.viewer.internal.imaging3;

public final class PixelFormat2 extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    static {
        // The anonymous subclass's instance initializer runs every defineValue call during this
        // registration, which happens once, in the static initializer.
        com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase.register(new com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase.PlainEnumInfo(PixelFormat2.class, Integer.class) {
            {
                defineValue("Alpha", 262144L);
                defineValue("Canonical", 2097152L);
                // DontCare and Undefined share the value 0.
                defineValue("DontCare", 0L);
                defineValue("Extended", 1048576L);
                defineValue("Format16bppArgb1555", 397319L);
                defineValue("Format16bppGrayScale", 1052676L);
                defineValue("Format16bppRgb555", 135173L);
                defineValue("Format16bppRgb565", 135174L);
                defineValue("Format1bppIndexed", 196865L);
                defineValue("Format24bppRgb", 137224L);
                defineValue("Format32bppArgb", 2498570L);
                defineValue("Format32bppPArgb", 925707L);
                defineValue("Format32bppRgb", 139273L);
                defineValue("Format48bppRgb", 1060876L);
                defineValue("Format4bppIndexed", 197634L);
                defineValue("Format64bppArgb", 3424269L);
                defineValue("Format64bppPArgb", 1851406L);
                defineValue("Format8bppIndexed", 198659L);
                defineValue("Gdi", 131072L);
                defineValue("Indexed", 65536L);
                defineValue("Max", 15L);
                defineValue("PAlpha", 524288L);
                defineValue("Undefined", 0L);
            }
        });
    }

    public static boolean hasFlag(int value, int flag) {
        // True when value and flag share at least one set bit. For example, hasFlag(5, 4) computes
        // 5 & 4 = 4, so it returns true, while hasFlag(5, 2) computes 0, so it returns false. A
        // flag of 0 always gives false.
        return (value & flag) != 0;
    }
}
