/*
 * Defines the TGA image type codes as byte constants. When the class is initialized, each code is
 * registered with a name through the builder passed to EnumBase.register. The constructor is
 * private, so callers use the byte values directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageType extends EnumBase {

    public static final byte NO_IMAGE_DATA = 0;
    public static final byte UNCOMPRESSED_COLOR_MAPPED = 1;
    public static final byte UNCOMPRESSED_TRUE_COLOR = 2;
    public static final byte UNCOMPRESSED_BLACK_WHITE = 3;
    /**
     * The run-length codes 9 to 11 form one range, and TgaWriter tests for run-length encoding
     * with that range, so any code placed between 9 and 11 would be run-length encoded.
     */
    public static final byte RLE_COLOR_MAPPED = 9;
    public static final byte RLE_TRUE_COLOR = 10;
    public static final byte RLE_BLACK_WHITE = 11;

    static {
        register(new ImageTypeRegistry());
    }

    private ImageType() {

        // Enforces that this class cannot be instantiated
    }

    private static final class ImageTypeRegistry extends ConstantEnumBuilder {
        public ImageTypeRegistry() {
            super(ImageType.class, Byte.class);
            // Each byte value is widened to long for addConstant, while the registry declares Byte
            // as the underlying type.
            addConstant("NoImageData", (long) NO_IMAGE_DATA);
            addConstant("UncompressedColorMapped", (long) UNCOMPRESSED_COLOR_MAPPED);
            addConstant("UncompressedTrueColor", (long) UNCOMPRESSED_TRUE_COLOR);
            addConstant("UncompressedBlackWhite", (long) UNCOMPRESSED_BLACK_WHITE);
            addConstant("RleColorMapped", (long) RLE_COLOR_MAPPED);
            addConstant("RleTrueColor", (long) RLE_TRUE_COLOR);
            addConstant("RleBlackWhite", (long) RLE_BLACK_WHITE);

        }
    }
}
