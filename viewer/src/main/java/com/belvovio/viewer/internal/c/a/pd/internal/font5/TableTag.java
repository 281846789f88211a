/*
 * Names two-letter table tags. findByName matches the constant name, such as GlobalTrueType, while
 * getCode returns the tag text, such as GT.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public enum TableTag {
    BitmapResolution("BR"),
    GalleyCharacter("GC"),
    GlobalTrueType("GT"),
    VerticalExclude("VE"),
    VendorInformation("VI"),
    VerticalRotation("VR"),
    VerticalTransformation("VT"),
    /**
     * Null's code is decoded from two raw bytes using the platform default charset, so its text
     * depends on that charset.
     */
    Null(new String(new byte[]{-1, -1}));

    private String code;

    public static TableTag[] getAll() {
        return (TableTag[]) TableTag.values().clone();
    }

    public static TableTag findByName(String value) {
        return Enum.valueOf(TableTag.class, value);
    }

    TableTag(String value) {
        code = value;
    }

    public String getCode() {
        return code;
    }
}
