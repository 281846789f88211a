/*
 * Names the two supported scaling technologies and maps their numeric codes, 1 and 0xfe, back to
 * constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Values of Font Technology
 */
public enum FontTechnology {

    TRUE_TYPE(1),
    BITMAP(0xfe);


    int code;

    public static FontTechnology[] copyValues() {
        return values().clone();
    }

    public static FontTechnology fromName(String name) {
        return valueOf(FontTechnology.class, name);
    }

    FontTechnology(int code) {
        this.code = code;
    }

    public static FontTechnology fromCode(int code) {
        // Compares the code with each constant's code in turn, so fromCode(254) returns BITMAP.
        // Any code other than 1 or 254 throws UnsupportedOperationException rather than returning
        // null.
        if (code == TRUE_TYPE.getCode()) {
            return TRUE_TYPE;
        } else if (code == BITMAP.getCode()) {
            return BITMAP;
        }
        throw new UnsupportedOperationException("Only 1 and 254 Font Scaling Technology are supported, but it is: " + code);
    }

    public int getCode() {
        return code;
    }


}
