/*
 * Lists font technologies, each with a code, a format, a description and two flags;
 * FontEnumLookup.getFontType resolves constants by code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public enum FontType {
    /**
     * The two bitmap types have typeFlag 0, TRUE_TYPE has 1 and the rest have -1. boundFlag is -1
     * for every type except PCL_XL, which has 0. PCL_XL also uses -1 for code and format, so
     * getFontType(-1) returns PCL_XL.
     */
    BITMAP(0, 4, "PCL Bitmap", -1, 0),
    BITMAP_WITH_RESOLUTION(20, 4, "Resolution-Specified Bitmap", -1, 0),
    INTELLIFONT_BOUND(10, 10, "Intellifont Bound Scalable", -1, -1),
    INTELLIFONT_UNBOUND(11, 10, "Intellifont Unbound Scalable", -1, -1),
    TRUE_TYPE(15, 15, "TrueType Scalable (bound or unbound)", -1, 1),
    UNIVERSAL(16, 16, "Universal Scalable (bound or unbound)", -1, -1),
    PCL_XL(-1, -1, "", 0, -1);


    int code;
    int format;
    String description;
    int boundFlag;
    int typeFlag;


    public static FontType[] getAll() {
        return (FontType[]) FontType.values().clone();
    }

    public static FontType findByName(String value) {
        return Enum.valueOf(FontType.class, value);
    }

    FontType(int value, int format, String label, int boundFlag, int typeFlag) {
        code = value;
        this.format = format;
        description = label;
        this.boundFlag = boundFlag;
        this.typeFlag = typeFlag;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getFormat() {
        return format;
    }

    public int getBoundFlag() {
        return boundFlag;
    }

    public int getTypeFlag() {
        return typeFlag;
    }
}
