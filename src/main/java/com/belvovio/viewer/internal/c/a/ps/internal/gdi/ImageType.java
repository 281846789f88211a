package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies an enumeration of graphics file types.
 */
final class ImageType extends EnumBase {
    /**
     * Unknown image type
     */
    public static final int unknownImage = 0;
    /**
     * Bitmap (BMP) image type
     */
    public static final int bitmapImage = 1;
    /**
     * Metafile image type
     */
    public static final int metafileImage = 2;

    private ImageType() {
    }

    static {
        // Registration runs on class initialization, which a plain read of these constants does
        // not cause.
        EnumBase.register(new ImageTypeValues());
    }

    /**
     * Three values, 0 to 2. unknownImage is 0, so a zero-initialized int field reads as unknown.
     */
    private static final class ImageTypeValues extends EnumBase.ConstantEntry {
        ImageTypeValues() {
            super(ImageType.class, Integer.class);
            addConstant("Unknown", (long) unknownImage);
            addConstant("Bitmap", (long) bitmapImage);
            addConstant("Metafile", (long) metafileImage);
        }
    }
}
