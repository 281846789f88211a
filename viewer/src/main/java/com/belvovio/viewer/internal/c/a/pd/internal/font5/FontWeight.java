/*
 * Ranks weights from -7 to 7 in steps of one, with Medium at 0, lighter weights negative and
 * bolder ones positive. FontEnumLookup.getWeight turns a code such as 3 into BOLD.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public enum FontWeight {
    ULTRA_THIN(-7, "Ultra Thin"),
    EXTRA_THIN(-6, "Extra Thin"),
    THIN(-5, "Thin"),
    EXTRA_LIGHT(-4, "Extra Light"),
    LIGHT(-3, "Light"),
    DEMI_LIGHT(-2, "Demi Light"),
    SEMI_LIGHT(-1, "Semi Light"),
    /**
     * This constant is spelled Medium, so findByName needs that exact case.
     */
    Medium(0, "Medium"),
    SEMI_BOLD(1, "Semi Bold"),
    DEMI_BOLD(2, "Demi Bold"),
    BOLD(3, "Bold"),
    EXTRA_BOLD(4, "Extra Bold"),
    BLACK(5, "Black"),
    EXTRA_BLACK(6, "Extra Black"),
    ULTRA_BLACK(7, "Ultra Black");

    int code;
    String label;

    public static FontWeight[] getAll() {
        return (FontWeight[]) FontWeight.values().clone();
    }

    public static FontWeight findByName(String value) {
        return Enum.valueOf(FontWeight.class, value);
    }

    FontWeight(int value, String label) {
        code = value;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
