/*
 * Declares pen option bit flags and registers their names with EnumBase through the nested
 * registrar when the class is initialized. Each constant after DEFAULT takes a distinct single
 * bit, from 0x1 up to 0x1000, so options combine with bitwise OR and are tested with AND.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
final class PenOptionConstants extends EnumBase
{
    /**
     * Zero sets no bit, so it means no option is present, and AND with it is always 0.
     */
    public static final int DEFAULT = 0x00000000;
    public static final int MATRIX = 0x00000001;
    /**
     * Example: START_CAP | END_CAP | LINE_JOIN = 0x0E; 0x0E & END_CAP is nonzero, while 0x0E &
     * MATRIX is 0.
     */
    public static final int START_CAP = 0x00000002;
    public static final int END_CAP = 0x00000004;
    public static final int LINE_JOIN = 0x00000008;
    public static final int MITER_LIMIT = 0x00000010;
    public static final int LINE_STYLE = 0x00000020;
    public static final int DASH_CAP = 0x00000040;
    public static final int DASH_OFFSET = 0x00000080;
    public static final int DASH_PATTERN = 0x00000100;
    public static final int ALIGNMENT = 0x00000200;
    public static final int COMPOUND_ARRAY = 0x00000400;
    public static final int CUSTOM_START_CAP = 0x00000800;
    public static final int CUSTOM_END_CAP = 0x00001000;

    static
    {
        register(new PenOptionConstants.PenOptionRegistrar());
    }

    private PenOptionConstants()
    {
    }

    /**
     * Registers all fourteen names, including the zero DEFAULT.
     */
    private static final class PenOptionRegistrar extends EnumMember
    {
        PenOptionRegistrar()
        {
            super(PenOptionConstants.class, Integer.class);
            addConstant("Default", DEFAULT);
            addConstant("Matrix", MATRIX);
            addConstant("StartCap", START_CAP);
            addConstant("EndCap", END_CAP);
            addConstant("LineJoin", LINE_JOIN);
            addConstant("MiterLimit", MITER_LIMIT);
            addConstant("LineStyle", LINE_STYLE);
            addConstant("DashCap", DASH_CAP);
            addConstant("DashOffset", DASH_OFFSET);
            addConstant("DashPattern", DASH_PATTERN);
            addConstant("Alignment", ALIGNMENT);
            addConstant("CompoundArray", COMPOUND_ARRAY);
            addConstant("CustomStartCap", CUSTOM_START_CAP);
            addConstant("CustomEndCap", CUSTOM_END_CAP);
        }
    }
}
