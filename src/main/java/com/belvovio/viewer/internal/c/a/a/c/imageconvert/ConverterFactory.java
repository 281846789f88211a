/*
 * Chooses the ImageConverter that turns a destination BufferedImage into a byte array, first by
 * the downscale value in the JPEG options and then by the image's AWT type. Each downscale value
 * from 0 to 4 accepts its own small set of image types. An unmatched type, or CMYK inversion
 * without environment support, ends in null, while any other downscale value throws.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.vendor.lib.core.impl.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.vendor.lib.core.impl.system.drawing.imaging.color.cmyk.ColorComponentScaling;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class ConverterFactory {

    public static ImageConverter create(BufferedImage dstImage, JpegOptions2 options) {
        switch (options.getDownscale()) {
            case 0:
                // Gray images and byte-backed indexed images both get the plain grayscale copy.
                if (dstImage.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                    return new GrayscaleCopyConverter();
                } else {
                    if (dstImage.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
                        DataBuffer buffer = dstImage.getRaster().getDataBuffer();
                        if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
                            return new GrayscaleCopyConverter();
                        }
                    }
                }
                break;

            case 1:
                // INT_RGB and INT_ARGB share one converter because it reads only the low 24 bits
                // of each pixel.
                if (dstImage.getType() == BufferedImage.TYPE_INT_RGB ||
                    dstImage.getType() == BufferedImage.TYPE_INT_ARGB) {
                    return new IntRgbLookupConverter();
                } else {
                    if (dstImage.getType() == BufferedImage.TYPE_INT_BGR) {
                        return new IntBgrLookupConverter();
                    } else {
                        if (dstImage.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                            return new ByteLookupConverter();
                        } else {
                            if (dstImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                                return new ByteCmykLookupConverter();
                            }
                        }
                    }
                }
                break;

            case 2:
            case 3:
                // Values 2 and 3 only invert bytes, and only when ColorComponentScaling reports
                // pure CMYK support; otherwise the method falls through to null.
                if (ColorComponentScaling.isEnvSupportPureCmyk()) {
                    return new ByteInvertConverter();
                }
                break;

            case 4:
                if (dstImage.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new ByteBgrSwapConverter();
                } else {
                    if (dstImage.getType() == BufferedImage.TYPE_INT_RGB) {
                        return new IntRgbConverter();
                    }
                }
                break;

            default:
                throw new ArgumentOutOfRangeException("dstColorType");
        }
        // Callers must check for null, because it is returned whenever the image type does not
        // match the chosen case.
        return null;
    }
}
