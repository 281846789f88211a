/*
 * Picks a PixelDataExtractor from the pass count in JpegOptions and the BufferedImage type. Each
 * pass value accepts only certain image types. A pass value and image type that do not match fall
 * through to return null, and a pass value outside 0-4 throws ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.components.imaging.engine.core.options.JpegOptions;
import com.belvovio.viewer.internal.components.imaging.engine.system.ArgumentOutOfRangeException2;

import java.awt.image.BufferedImage;

public class ConverterFactory {

    /**
     * Callers must handle a null result. It comes back when the image type does not fit the pass
     * value, or for passes 2 and 3 when ColorMath.isSupported() is false.
     */
    public static PixelDataExtractor createConverter(BufferedImage image, JpegOptions param) {
        switch (param.getPasses()) {
            case 0:
                if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                    return new GrayExtractor();
                }
                // An indexed image whose data buffer type is 0, which is DataBuffer.TYPE_BYTE, is
                // also handled as gray.
                if ((image.getType() == BufferedImage.TYPE_BYTE_INDEXED) && (image.getRaster().getDataBuffer().getDataType() == 0)) {

                    return new GrayExtractor();
                }
                break;
            case 1:
                // ARGB shares the RGB extractor, which reads only bits 0-23 of each int, so alpha
                // is dropped.
                if ((image.getType() == BufferedImage.TYPE_INT_RGB) || (image.getType() == BufferedImage.TYPE_INT_ARGB)) {
                    return new RgbIntExtractor();
                }
                if (image.getType() == BufferedImage.TYPE_INT_BGR) {
                    return new BgrIntExtractor();
                }
                if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new SrgbProfiledExtractor();
                }
                // A four-byte ABGR image goes to the CMYK extractor, which reads its four bytes
                // per pixel as four channels.
                if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                    return new CmykProfiledExtractor();
                }
                break;
            case 2:
            case 3:
                // Passes 2 and 3 ignore the image type and depend only on ColorMath support.
                if (ColorMath.isSupported()) {
                    return new CmykExtractor();
                }
                break;
            case 4:
                if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new BgrSwapExtractor();
                }
                if (image.getType() == BufferedImage.TYPE_INT_RGB) {
                    // For pass 4, int RGB pixels are copied as plain RGB bytes with no table
                    // conversion.
                    return new ArgbIntExtractor();
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2("dstColorType");
        }

        return null;
    }
}
