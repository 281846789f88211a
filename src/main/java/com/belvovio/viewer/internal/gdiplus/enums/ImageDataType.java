/*
 * Defines three image data kinds as int constants, with 0 for unknown, and registers them by name
 * at class initialization.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Indicates the type of image being manipulated.
// </summary>
public final class ImageDataType extends EnumBase {
    public static final int imageDataTypeUnknown = 0;
    public static final int imageDataTypeBitmap = 1;
    public static final int imageDataTypeMetafile = 2;

    static {
        register(new ImageDataTypeRegistration());
    }

    private ImageDataType() {
    }

    /**
     * Names and values here must match the three fields one for one.
     */
    private static final class ImageDataTypeRegistration extends PlainEnumInfo {
        ImageDataTypeRegistration() {
            super(ImageDataType.class, Integer.class);
            addConstant("ImageDataTypeUnknown", 0L);
            addConstant("ImageDataTypeBitmap", 1L);
            addConstant("ImageDataTypeMetafile", 2L);
        }
    }
}
