package com.belvovio.viewer.internal.c.a.pd.internal.fonts10;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// <summary>
/// Font weight
/// </summary>
public final class FontWeight extends EnumBase {

    /**
     * Holds constants only and is never instantiated.
     */
    private FontWeight() {
    }

    /// <summary>
    /// Specifies the 'thin' weight.
    /// </summary>
    public static final int thin = 100;
    /// <summary>
    /// Specifies the 'extra-light' weight.
    /// </summary>
    public static final int extraLight = 200;
    /// <summary>
    /// Specifies the 'light' weight.
    /// </summary>
    public static final int light = 300;
    /// <summary>
    /// Specifies the 'normal' weight.
    /// </summary>
    public static final int normal = 400;
    /// <summary>
    /// Specifies the 'medium' weight.
    /// </summary>
    public static final int medium = 500;
    /// <summary>
    /// Specifies the 'semi-bold' weight.
    /// </summary>
    public static final int semiBold = 600;
    /// <summary>
    /// Specifies the 'bold' weight.
    /// </summary>
    public static final int bold = 700;
    /// <summary>
    /// Specifies the 'extra-bold' weight.
    /// </summary>
    public static final int extraBold = 800;
    /// <summary>
    /// Specifies the 'black' weight.
    /// </summary>
    public static final int black = 900;

    static {
        // The registered values must stay equal to the int fields. FontWeightConverter.normalize
        // returns only these nine fields, always multiples of 100 from 100 to 900.
        register(new EnumBuilder(FontWeight.class, Integer.class) {{
            addConstant("Thin100", 100L);
            addConstant("ExtraLight200", 200L);
            addConstant("Light300", 300L);
            addConstant("Normal400", 400L);
            addConstant("Medium500", 500L);
            addConstant("SemiBold600", 600L);
            addConstant("Bold700", 700L);
            addConstant("ExtraBold800", 800L);
            addConstant("Black900", 900L);
        }
        });
    }
}
