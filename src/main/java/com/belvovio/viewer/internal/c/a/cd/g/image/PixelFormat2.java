/*
 * Registers named int constants for pixel formats with EnumBase and offers a bit test over them.
 * Some format values contain bits that are also registered as separate flags, which hasFlag checks
 * with a bitwise AND.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**	
 Specifies the format of the color data for each pixel in the image.
 */
public final class PixelFormat2 extends EnumBase {
	
	public static boolean hasFlag(int set, int singleFlag) {
		// Returns true when any bit of singleFlag is set in set. For example, Format8bppIndexed
		// (0x30803) with Indexed (0x10000) gives a nonzero AND, so the result is true. A
		// singleFlag of 0 always gives false.
		return (set & singleFlag) != 0;
	}

    /**
     * Registers the constant names of this enum with EnumBase.
     */
    static {
        register(new SimpleEnumInfo(PixelFormat2.class, Integer.class) {{
            addConstant("Alpha", 262144L);
            addConstant("Canonical", 2097152L);
            // DontCare and Undefined both register the value 0, so hasFlag with either one is
            // false for every set.
            addConstant("DontCare", 0L);
            addConstant("Extended", 1048576L);
            addConstant("Format16bppArgb1555", 397319L);
            addConstant("Format16bppGrayScale", 1052676L);
            addConstant("Format16bppRgb555", 135173L);
            addConstant("Format16bppRgb565", 135174L);
            addConstant("Format1bppIndexed", 196865L);
            addConstant("Format24bppRgb", 137224L);
            addConstant("Format32bppArgb", 2498570L);
            addConstant("Format32bppPArgb", 925707L);
            addConstant("Format32bppRgb", 139273L);
            addConstant("Format48bppRgb", 1060876L);
            addConstant("Format4bppIndexed", 197634L);
            addConstant("Format64bppArgb", 3424269L);
            addConstant("Format64bppPArgb", 1851406L);
            addConstant("Format8bppIndexed", 198659L);
            addConstant("Gdi", 131072L);
            addConstant("Indexed", 65536L);
            addConstant("Max", 15L);
            addConstant("PAlpha", 524288L);
            addConstant("Undefined", 0L);
        }});
	}
}
