package com.belvovio.viewer.internal.c.a.pd.internal.fonts10;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// <summary>
/// Specifies the amount by which text is stretched or compressed.
/// </summary>
public final class FontStretch extends EnumBase {

    /**
     * Holds constants only and is never instantiated.
     */
    private FontStretch() {
    }

    /// <summary>
    /// Specifies the ultra-condensed width.
    /// </summary>
    public static final int ultraCondensed = 1;
    /// <summary>
    /// Specifies the extra-condensed width.
    /// </summary>
    public static final int extraCondensed = 2;
    /// <summary>
    /// Specifies the condensed width.
    /// </summary>
    public static final int condensed = 3;
    /// <summary>
    /// Specifies the semi-condensed width.
    /// </summary>
    public static final int semiCondensed = 4;
    /// <summary>
    /// Specifies the regular width.
    /// </summary>
    public static final int normal = 5;
    /// <summary>
    /// Specifies the semi-expanded width.
    /// </summary>
    public static final int semiExpanded = 6;
    /// <summary>
    /// Specifies the expanded width.
    /// </summary>
    public static final int expanded = 7;
    /// <summary>
    /// Specifies the extra-expanded width.
    /// </summary>
    public static final int extraExpanded = 8;
    /// <summary>
    /// Specifies the ultra-expanded width.
    /// </summary>
    public static final int ultraExpanded = 9;

    static {
        // The registered values must stay equal to the int fields above and contiguous from 1 to
        // 9. normalizeStretch and toStretch return these fields directly.
        register(new EnumBuilder(FontStretch.class, Integer.class) {{
            addConstant("UltraCondensed", 1L);
            addConstant("ExtraCondensed", 2L);
            addConstant("Condensed", 3L);
            addConstant("SemiCondensed", 4L);
            addConstant("Normal", 5L);
            addConstant("SemiExpanded", 6L);
            addConstant("Expanded", 7L);
            addConstant("ExtraExpanded", 8L);
            addConstant("UltraExpanded", 9L);
        }
        });
    }
}
