/*
 * Picks a PixelConverter from options.getInterval() and, for most values, the BufferedImage type.
 * Values 0 to 4 are handled and any other throws ArgumentOutOfRangeException2. A handled value
 * with no matching image type, or for 2 and 3 an unavailable ColorConverter2, falls through to
 * return null, so callers must check the result.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.core.common.system.components.imaging.ColorConverter2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class PixelConverterFactory {
    public static PixelConverter create(BufferedImage image, EncodeOptions options) {
        switch (options.getInterval()) {
            case 0:
                if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                    return new GrayscaleConverter();
                }

                // An indexed image counts as grayscale here only when its data buffer stores
                // bytes.
                if (image.getType() == BufferedImage.TYPE_BYTE_INDEXED
                        && image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new GrayscaleConverter();
                }
                break;
            case 1:
                // TYPE_INT_RGB and TYPE_INT_ARGB share one converter, since both keep red, green
                // and blue in the same bits and the converter ignores the top byte.
                if (image.getType() == BufferedImage.TYPE_INT_RGB || image.getType() == BufferedImage.TYPE_INT_ARGB) {
                    return new IntArgbToRgbConverter();
                }

                if (image.getType() == BufferedImage.TYPE_INT_BGR) {
                    return new IntBgrToRgbConverter();
                }

                if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new ByteRgbConverter();
                }

                if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                    return new ArgbToRgbConverter();
                }
                break;
            case 2:
            case 3:
                if (ColorConverter2.isAvailable()) {
                    return new ColorManagedConverter();
                }
                break;
            case 4:
                if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new BgrSwapConverter();
                }

                if (image.getType() == BufferedImage.TYPE_INT_RGB) {
                    // For TYPE_INT_RGB the low byte is blue, so this converter unpacks straight to
                    // red, green, blue bytes without a lookup table.
                    return new IntBgrSwapConverter();
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2("dstColorType");
        }

        return null;
    }
}
