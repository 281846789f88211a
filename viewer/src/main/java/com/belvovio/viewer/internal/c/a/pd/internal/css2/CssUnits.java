package com.belvovio.viewer.internal.c.a.pd.internal.css2;

/**
 * CSS suffixes printed by CssLength.toString. There is one for each LengthUnit except NONE.
 */
class CssUnits {
    /**
     * Point (1/72 in.)
     */
    public static final String PT = "pt",

    /**
     * relative to current font-size
     */
    EM = "em",

    /**
     * relative to current font-size's x-height
     */
    EX = "ex",

    /**
     * percent
     */
    PERCENT = "%",

    /**
     * pixels
     */
    PX = "px",

    /**
     * inches
     */
    IN = "in",

    /**
     * cm
     */
    CM = "cm",

    /**
     * mm
     */
    MM = "mm",

    /**
     * picas (1/6 in.)
     */
    PC = "pc";
}
