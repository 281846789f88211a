package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines values used in determining the font weight of a new font object.</p>
 **/
public final class FontWeights extends EnumBase
{

    /**
     * Weights are multiples of 100 from 100 to 900, and FW_DONTCARE is 0, meaning no particular
     * weight. Values grow with weight, so a test such as weight >= FW_BOLD covers 700, 800 and
     * 900.
     */
    private static final class FontWeightConstants extends ConstantEnumBuilder
    {
        FontWeightConstants()
        {
            super(FontWeights.class, Integer.class);
            addConstant("FW_DONTCARE", FW_DONTCARE);
            addConstant("FW_THIN", FW_THIN);
            // Each alias pair shares one value, and both names are registered: FW_EXTRALIGHT and
            // FW_ULTRALIGHT are 200, FW_NORMAL and FW_REGULAR are 400, FW_SEMIBOLD and FW_DEMIBOLD
            // are 600, FW_EXTRABOLD and FW_ULTRABOLD are 800, and FW_BLACK and FW_HEAVY are 900.
            addConstant("FW_EXTRALIGHT", FW_EXTRALIGHT);
            addConstant("FW_ULTRALIGHT", FW_ULTRALIGHT);
            addConstant("FW_LIGHT", FW_LIGHT);
            addConstant("FW_NORMAL", FW_NORMAL);
            addConstant("FW_REGULAR", FW_REGULAR);
            addConstant("FW_MEDIUM", FW_MEDIUM);
            addConstant("FW_SEMIBOLD", FW_SEMIBOLD);
            addConstant("FW_DEMIBOLD", FW_DEMIBOLD);
            addConstant("FW_BOLD", FW_BOLD);
            addConstant("FW_EXTRABOLD", FW_EXTRABOLD);
            addConstant("FW_ULTRABOLD", FW_ULTRABOLD);
            addConstant("FW_BLACK", FW_BLACK);
            addConstant("FW_HEAVY", FW_HEAVY);
        }
    }

    static
    {
        EnumBase.register(new FontWeightConstants());
    }

    private FontWeights() { }

    /**
     * <p>Don't care or don't know.</p>
     **/
    public static final int FW_DONTCARE = 0;

    /**
     * <p>Thin weight.</p>
     **/
    public static final int FW_THIN = 100;

    /**
     * <p>Same as FW_ULTRALIGHT.</p>
     **/
    public static final int FW_EXTRALIGHT = 200;

    /**
     * <p>Same as FW_EXTRALIGHT.</p>
     **/
    public static final int FW_ULTRALIGHT = 200;

    /**
     * <p>Light weight.</p>
     **/
    public static final int FW_LIGHT = 300;

    /**
     * <p>Same as FW_REGULAR.</p>
     **/
    public static final int FW_NORMAL = 400;

    /**
     * <p>Same as FW_NORMAL.</p>
     **/
    public static final int FW_REGULAR = 400;

    /**
     * <p>Medium weight.</p>
     **/
    public static final int FW_MEDIUM = 500;

    /**
     * <p>Same as FW_DEMIBOLD.</p>
     **/
    public static final int FW_SEMIBOLD = 600;

    /**
     * <p>Same as FW_SEMIBOLD.</p>
     **/
    public static final int FW_DEMIBOLD = 600;

    /**
     * <p>Bold weight.</p>
     **/
    public static final int FW_BOLD = 700;

    /**
     * <p>Same as FW_ULTRABOLD.</p>
     **/
    public static final int FW_EXTRABOLD = 800;

    /**
     * <p>Same as FW_EXTRABOLD.</p>
     **/
    public static final int FW_ULTRABOLD = 800;

    /**
     * <p>Maximum amount of weight/stroke detail.</p>
     **/
    public static final int FW_BLACK = 900;

    /**
     * <p>Same as FW_BLACK.</p>
     **/
    public static final int FW_HEAVY = 900;
}
