/*
 * Shared checks and resolution handling for decoded JPEG images. withResolution uses
 * getHorizontalDpi and getVerticalDpi to turn EXIF or quantization DPI into dpiX and dpiY
 * properties on a BufferedImage. It also marks CMYK or YCCK images with a pixelFormat property.
 * The readers use the two color-type checks to pick color models and image types.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegdecode;

import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.interop.ImageConverter;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegImageHelper {

    public static BufferedImage withResolution(BufferedImage src, JpegImage2 sourceImage) {
        final float horizontalDpi = getHorizontalDpi(sourceImage);
        final float verticalDpi = getVerticalDpi(sourceImage);
        
        // when only one axis has a resolution, use it for both
        float fixedHorizontalDpi = horizontalDpi == 0 && verticalDpi != 0 ? verticalDpi : horizontalDpi;
        float fixedVerticalDpi = verticalDpi == 0 && horizontalDpi != 0 ? horizontalDpi : verticalDpi;

        final Hashtable<String, Object> properties = new Hashtable<>();
        // Properties are added only when both resolutions are nonzero after the fallback: 0 and 72
        // both become 72, while 0 and 0 set nothing.
        if (fixedHorizontalDpi * fixedVerticalDpi != 0) {
            properties.put("dpiX", fixedHorizontalDpi);
            properties.put("dpiY", fixedVerticalDpi);
        }

        if (isCmykImage(sourceImage) || isYcckImage(sourceImage)) {
            properties.put("pixelFormat", 8207);
        }

        // src's own properties are copied last, so they override any computed dpiX, dpiY or
        // pixelFormat entry with the same name; getPropertyNames returns null when src has none.
        if (src.getPropertyNames() != null) {
            for (String key : src.getPropertyNames()) {
                properties.put(key, src.getProperty(key));
            }
        }

        if (properties.isEmpty()) {
            // With no properties at all, the original image is returned rather than a new one.
            return src;
        }

        // The new image shares src's raster and color model, so no pixel data is copied.
        return new BufferedImage(src.getColorModel(), src.getRaster(), src.isAlphaPremultiplied(), properties);
    }
    
    /**
     * EXIF values are used first, and only when both axis values exist and the flags are 2 or 3.
     * Otherwise the quantization record is used when its units are 1 or 2. Returns 0 when neither
     * gives a value. Example: 100 with flags 3 gives 254.
     */
    public static float getHorizontalDpi(JpegImage2 sourceImage) {
        final SignedRecordSet exifData = sourceImage.getExifData();
        if (exifData != null && exifData.getSignatureA() != null && sourceImage.getExifData().getSignatureB() != null) {
            final float value = sourceImage.getExifData().getSignatureA().getValue();
            if (exifData.getFlags() == 2) {
                return value;
            }

            if (exifData.getFlags() == 3) {
                return value * 2.54f;
            }
        }

        final Resolution2 quantization = sourceImage.getQuantization();
        if (quantization != null) {
            final float value = quantization.getDpiX();
            if (quantization.getUnits() == 1) {
                return value;
            }

            if (quantization.getUnits() == 2) {
                return value * 2.54f;
            }
        }
        return 0;
    }

    /**
     * Mirrors getHorizontalDpi using signature B and getDpiY. Flags 2 or units 1 return the value,
     * while flags 3 or units 2 multiply it by 2.54, so 28 becomes 71.12; 0 means no resolution was
     * found.
     */
    public static float getVerticalDpi(JpegImage2 sourceImage) {
        final SignedRecordSet exifData = sourceImage.getExifData();
        if (exifData != null && exifData.getSignatureA() != null && sourceImage.getExifData().getSignatureB() != null) {
            final float value = sourceImage.getExifData().getSignatureB().getValue();
            if (exifData.getFlags() == 2) {
                return value;
            }

            if (exifData.getFlags() == 3) {
                return value * 2.54f;
            }
        }

        final Resolution2 quantization = sourceImage.getQuantization();
        if (quantization != null) {
            final float value = quantization.getDpiY();
            if (quantization.getUnits() == 1) {
                return value;
            }

            if (quantization.getUnits() == 2) {
                return value * 2.54f;
            }
        }
        return 0;
    }

    public static boolean isCmykImage(JpegImage2 sourceImage) {
        // Both checks also require ImageConverter to be enabled, and when it is disabled no image
        // counts as CMYK or YCCK.
        return ImageConverter.isEnabled() && sourceImage.getImageOptions().getSamplingFactor() == 2;
    }

    public static boolean isYcckImage(JpegImage2 sourceImage) {
        return ImageConverter.isEnabled() && sourceImage.getImageOptions().getSamplingFactor() == 3;
    }
}
