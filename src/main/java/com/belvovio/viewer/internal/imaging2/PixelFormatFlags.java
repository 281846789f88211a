/*
 * Registers a table of named integer values for this class with EnumHelper when the class loads,
 * and offers hasFlag as a bitwise test on such values.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PixelFormatFlags extends EnumHelper {
    public PixelFormatFlags() {
    }

    public static boolean hasFlag(int pixelFormatValue, int flag) {
        // True when any bit of flag is set in the value: hasFlag(6, 4) is true, hasFlag(6, 8) is
        // false, and a flag of 0 always gives false.
        return (pixelFormatValue & flag) != 0;
    }

    static {
        // The anonymous subclass fills its table in an instance initializer; DontCare and
        // Undefined are both registered with 0.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(PixelFormatFlags.class, Integer.class) {
            {
                this.addValue("Alpha", 262144L);
                this.addValue("Canonical", 2097152L);
                this.addValue("DontCare", 0L);
                this.addValue("Extended", 1048576L);
                this.addValue("Format16bppArgb1555", 397319L);
                this.addValue("Format16bppGrayScale", 1052676L);
                this.addValue("Format16bppRgb555", 135173L);
                this.addValue("Format16bppRgb565", 135174L);
                this.addValue("Format1bppIndexed", 196865L);
                this.addValue("Format24bppRgb", 137224L);
                this.addValue("Format32bppArgb", 2498570L);
                this.addValue("Format32bppPArgb", 925707L);
                this.addValue("Format32bppRgb", 139273L);
                this.addValue("Format48bppRgb", 1060876L);
                this.addValue("Format4bppIndexed", 197634L);
                this.addValue("Format64bppArgb", 3424269L);
                this.addValue("Format64bppPArgb", 1851406L);
                this.addValue("Format8bppIndexed", 198659L);
                this.addValue("Gdi", 131072L);
                this.addValue("Indexed", 65536L);
                this.addValue("Max", 15L);
                this.addValue("PAlpha", 524288L);
                this.addValue("Undefined", 0L);
            }
        });
    }
}
