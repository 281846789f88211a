/*
 * Declares integer image type codes and registers their display names with EnumBase once, when the
 * class is first initialized; the constants are plain ints, and the private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Enumeration of image types
 */
public final class ImageType extends EnumBase {
    /**
     * Unknown
     */
    public static final int UNKNOWN = 0;

    /**
     * Jpeg
     */
    public static final int JPEG = 1;

    /**
     * Bitmap
     */
    public static final int BITMAP = 2;

    /**
     * Layer
     */
    public static final int LAYER = 4;

    /**
     * Rollei
     */
    public static final int ROLLEI = 5;

    static {
        EnumBase.register(new ImageTypeDescriptor());
    }

    private ImageType() {
    }

    /**
     * Ties each name to its int value, with Integer as the value type, e.g. "Layer" to 4; a new
     * constant needs both a field and an addConstant call here.
     */
    private static final class ImageTypeDescriptor extends EnumBase.PlainEnumInfo {
        ImageTypeDescriptor() {
            super(ImageType.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Jpeg", JPEG);
            addConstant("Bitmap", BITMAP);
            addConstant("Layer", LAYER);
            addConstant("Rollei", ROLLEI);
        }
    }
}
