/*
 * Registers the named pixel-format constants with EnumDefinitions, using Integer as the value
 * type, once when the class is initialized. It also provides hasFlag, a bitwise test over such
 * values. Callers pass the raw integer values to hasFlag rather than the constant names.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Specifies the attributes of the pixel data contained in an image.
 */
public final class ImagingFlags extends EnumDefinitions {

    static {
        // DontCare and Undefined are both registered with 0, so a lookup by value cannot tell them
        // apart.
        EnumDefinitions.register(new EnumValueBuilder(ImagingFlags.class, Integer.class) {{
            addConstant("Alpha", 0x00040000L);
            addConstant("Canonical", 0x00200000L);
            addConstant("DontCare", 0x0L);
            addConstant("Extended", 0x00100000L);
            addConstant("Format16bppArgb1555", 0x00061007L);
            addConstant("Format16bppGrayScale", 0x00101004L);
            addConstant("Format16bppRgb555", 0x00021005L);
            addConstant("Format16bppRgb565", 0x00021006L);
            addConstant("Format1bppIndexed", 0x00030101L);
            addConstant("Format24bppRgb", 0x00021808L);
            addConstant("Format32bppArgb", 0x0026200AL);
            addConstant("Format32bppPArgb", 0x000E200BL);
            addConstant("Format32bppRgb", 0x00022009L);
            addConstant("Format48bppRgb", 0x0010300CL);
            addConstant("Format4bppIndexed", 0x00030402L);
            addConstant("Format64bppArgb", 0x0034400DL);
            addConstant("Format64bppPArgb", 0x001C400EL);
            addConstant("Format8bppIndexed", 0x00030803L);
            addConstant("Gdi", 0x00020000L);
            addConstant("Indexed", 0x00010000L);
            addConstant("Max", 0xFL);
            addConstant("PAlpha", 0x00080000L);
            addConstant("Undefined", 0x0L);
        }});

    }

    /**
     * Returns true when any bit of flagToCheck is also set in sourceFlag, not only when all of
     * them are. For example, sourceFlag 0b0110 and flagToCheck 0b0101 give 0b0100, which is
     * non-zero, so the result is true even though bit 0b0001 is missing. A flagToCheck of 0 always
     * gives false.
     */
    public static boolean hasFlag(int sourceFlag, int flagToCheck) {
        return (sourceFlag & flagToCheck) != 0;
    }
}
