package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Identifiers of the stock pens, brushes, fonts and palettes.</p>
 **/
public final class StockObjects extends EnumBase
{

    /**
     * Every identifier has the high bit set. WHITE_BRUSH is 0x80000000, which as a Java int is
     * Integer.MIN_VALUE (-2147483648), and the others OR a small index into the low bits. All of
     * them are negative, so compare with == or recover the index with value & 0x7FFFFFFF; DC_PEN
     * gives 19.
     */
    private static final class StockObjectConstants extends ConstantEnumBuilder
    {
        StockObjectConstants()
        {
            super(StockObjects.class, Integer.class);
            // Indexes 0 to 5 are brushes and 6 to 8 are pens.
            addConstant("WHITE_BRUSH", WHITE_BRUSH);
            addConstant("LTGRAY_BRUSH", LTGRAY_BRUSH);
            addConstant("GRAY_BRUSH", GRAY_BRUSH);
            addConstant("DKGRAY_BRUSH", DKGRAY_BRUSH);
            addConstant("BLACK_BRUSH", BLACK_BRUSH);
            addConstant("NULL_BRUSH", NULL_BRUSH);
            addConstant("WHITE_PEN", WHITE_PEN);
            addConstant("BLACK_PEN", BLACK_PEN);
            addConstant("NULL_PEN", NULL_PEN);
            // Index 9 has no name here. The fonts start at 10 with OEM_FIXED_FONT, 0x8000000A.
            addConstant("OEM_FIXED_FONT", OEM_FIXED_FONT);
            addConstant("ANSI_FIXED_FONT", ANSI_FIXED_FONT);
            addConstant("ANSI_VAR_FONT", ANSI_VAR_FONT);
            addConstant("SYSTEM_FONT", SYSTEM_FONT);
            addConstant("DEVICE_DEFAULT_FONT", DEVICE_DEFAULT_FONT);
            addConstant("DEFAULT_PALETTE", DEFAULT_PALETTE);
            addConstant("SYSTEM_FIXED_FONT", SYSTEM_FIXED_FONT);
            addConstant("DEFAULT_GUI_FONT", DEFAULT_GUI_FONT);
            // DC_BRUSH and DC_PEN come last, at 0x80000012 and 0x80000013.
            addConstant("DC_BRUSH", DC_BRUSH);
            addConstant("DC_PEN", DC_PEN);
        }
    }

    static
    {
        EnumBase.register(new StockObjectConstants());
    }

    private StockObjects() { }

    /**
     * <p>White brush.</p>
     **/
    public static final int WHITE_BRUSH = 0x80000000;

    /**
     * <p>Light gray brush.</p>
     **/
    public static final int LTGRAY_BRUSH = WHITE_BRUSH | 1;

    /**
     * <p>Gray brush.</p>
     **/
    public static final int GRAY_BRUSH = WHITE_BRUSH | 2;

    /**
     * <p>Dark gray brush.</p>
     **/
    public static final int DKGRAY_BRUSH = WHITE_BRUSH | 3;

    /**
     * <p>Black brush.</p>
     **/
    public static final int BLACK_BRUSH = WHITE_BRUSH | 4;

    /**
     * <p>Null brush (equivalent to HOLLOW_BRUSH).</p>
     **/
    public static final int NULL_BRUSH = WHITE_BRUSH | 5;

    /**
     * <p>White pen.</p>
     **/
    public static final int WHITE_PEN = WHITE_BRUSH | 6;

    /**
     * <p>Black pen.</p>
     **/
    public static final int BLACK_PEN = WHITE_BRUSH | 7;

    /**
     * <p>Null pen.</p>
     **/
    public static final int NULL_PEN = WHITE_BRUSH | 8;

    /**
     * <p>OEM dependent fixed-pitch (monospace) font.</p>
     **/
    public static final int OEM_FIXED_FONT = WHITE_BRUSH | 10;

    /**
     * <p>Windows fixed-pitch (monospace) system font.</p>
     **/
    public static final int ANSI_FIXED_FONT = WHITE_BRUSH | 11;

    /**
     * <p>Windows variable-pitch (proportional space) system font.</p>
     **/
    public static final int ANSI_VAR_FONT = WHITE_BRUSH | 12;

    /**
     * <p>System font, used to draw menus, dialog box controls, and text.</p>
     **/
    public static final int SYSTEM_FONT = WHITE_BRUSH | 13;

    /**
     * <p>Device-dependent font.</p>
     **/
    public static final int DEVICE_DEFAULT_FONT = WHITE_BRUSH | 14;

    /**
     * <p>Default palette.</p>
     **/
    public static final int DEFAULT_PALETTE = WHITE_BRUSH | 15;

    /**
     * <p>Fixed-pitch (monospace) system font.</p>
     **/
    public static final int SYSTEM_FIXED_FONT = WHITE_BRUSH | 16;

    /**
     * <p>Default font for user interface objects such as menus and dialog boxes. This is not necessarily the same as SYSTEM_FONT.</p>
     **/
    public static final int DEFAULT_GUI_FONT = WHITE_BRUSH | 17;

    /**
     * <p>Solid color brush.</p>
     **/
    public static final int DC_BRUSH = WHITE_BRUSH | 18;

    /**
     * <p>Solid pen color.</p>
     **/
    public static final int DC_PEN = WHITE_BRUSH | 19;
}
