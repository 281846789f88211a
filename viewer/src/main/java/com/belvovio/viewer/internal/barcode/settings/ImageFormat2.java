package com.belvovio.viewer.internal.barcode.settings;

public enum ImageFormat2 {
    BMP(0),
    GIF(1),
    JPEG(2),
    PNG(3),
    TIFF(4),
    TIFF_IN_CMYK(5),
    EMF(6),
    SVG(7);

    /**
     * Numeric value of this enum value.
     */
    private final int value;

    /**
     * Hands out a cloned array, so a caller can modify the result without affecting any other
     * caller.
     */
    public static ImageFormat2[] copyValues() {
        return values().clone();
    }

    /**
     * Constructs the enum with the specified value.
     */
    private ImageFormat2(int value) {
        this.value = value;
    }
}
