/*
 * Derives horizontal and vertical DPI from the decoded JPEG, first from its color model resolution
 * and then from its encode settings. A missing axis copies the other. It adds a CMYK pixel-format
 * marker when CMYK output is enabled, merges the image's own properties, and wraps the original
 * raster in a new BufferedImage that carries them. JpegImageReader calls it for images from the
 * reflective reader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegreader;

import com.belvovio.viewer.internal.c.a.ps.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.ColorModel2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.EncodeSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Helper class for applying resolution to BufferedImage
 */
public class ResolutionApplier {

    public static BufferedImage applyResolution(BufferedImage image, JpegImage2 jpegImage2) {
        float horizontalResolution = getHorizontalDpi(jpegImage2);
        float verticalResolution = getVerticalDpi(jpegImage2);

        // A single missing axis copies the other: horizontal 0 with vertical 300 gives 300 for
        // both; when both are 0 no dpi keys are added.
        if (horizontalResolution == 0 && verticalResolution != 0) {
            horizontalResolution = verticalResolution;
        }
        if (verticalResolution == 0 && horizontalResolution != 0) {
            verticalResolution = horizontalResolution;
        }

        Hashtable<Object, Object> properties = new Hashtable<>();

        // The product is nonzero only when both values are nonzero, so dpi keys are written as a
        // pair or not at all.
        if (horizontalResolution * verticalResolution != 0) {
            properties.put("dpiX", horizontalResolution);
            properties.put("dpiY", verticalResolution);
        }

        // Marker is set for color type 2 or 3, and only while CMYK output is enabled.
        if (isCmykTransform(jpegImage2) || isYcckTransform(jpegImage2)) {
            // 32 bpp CMYK pixel format
            properties.put("pixelFormat", 8207);
        }

        // Image properties are copied last, so an existing dpiX, dpiY or pixelFormat property on
        // the image overrides the computed one.
        if (image.getPropertyNames() != null) {
            for (String propertyName : image.getPropertyNames()) {
                properties.put(propertyName, image.getProperty(propertyName));
            }
        }

        // With nothing to attach, the same instance is returned untouched.
        if (properties.isEmpty()) {
            return image;
        }

        // The new image shares the color model and raster, so no pixels are copied and writes to
        // either image show in both.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    public static float getHorizontalDpi(JpegImage2 jpegImage2) {
        ColorModel2 colorModel = jpegImage2.getColorModel();
        // Both X and Y resolutions must be present even for the horizontal value; a unit other
        // than 2 or 3 falls through to the encode settings.
        if (colorModel != null && colorModel.getXResolution() != null && jpegImage2.getColorModel().getYResolution() != null) {
            float x = jpegImage2.getColorModel().getXResolution().getValue();
            // Unit 2 is returned as is. Unit 3 is scaled, so a value of 100 gives 254.
            if (colorModel.getResolutionUnit() == 2) {
                return x;
            } else if (colorModel.getResolutionUnit() == 3) {
                return x * 2.54f;
            }
        }
        EncodeSettings encodeSettings = jpegImage2.getEncodeSettings();
        if (encodeSettings != null) {
            float hDpi = encodeSettings.getHorizontalResolution();
            // Encode settings unit 1 is taken as is and unit 2 is scaled, so 72 gives 182.88; any
            // other unit, or no settings, gives 0.
            if (encodeSettings.getResolutionUnit() == 1) {
                return hDpi;
            } else if (encodeSettings.getResolutionUnit() == 2) {
                return hDpi * 2.54f;
            }
        }
        return 0;
    }

    /**
     * Same lookup order and unit rules as getHorizontalDpi, reading the Y values instead.
     */
    public static float getVerticalDpi(JpegImage2 jpegImage2) {
        ColorModel2 colorModel = jpegImage2.getColorModel();
        if (colorModel != null && colorModel.getXResolution() != null && jpegImage2.getColorModel().getYResolution() != null) {
            float y = jpegImage2.getColorModel().getYResolution().getValue();
            if (colorModel.getResolutionUnit() == 2) {
                return y;
            } else if (colorModel.getResolutionUnit() == 3) {
                return y * 2.54f;
            }
        }
        EncodeSettings encodeSettings = jpegImage2.getEncodeSettings();
        if (encodeSettings != null) {
            float vDpi = encodeSettings.getVerticalResolution();
            if (encodeSettings.getResolutionUnit() == 1) {
                return vDpi;
            } else if (encodeSettings.getResolutionUnit() == 2) {
                return vDpi * 2.54f;
            }
        }
        return 0;
    }

    /**
     * Color type 2 marks CMYK here and 3 marks YCCK; both need CMYK output enabled.
     */
    public static boolean isCmykTransform(JpegImage2 jpegImage2) {
        return ImageConverter.isCmykOutputEnabled()
                && jpegImage2.getCompression().getColorType() == 2;
    }

    public static boolean isYcckTransform(JpegImage2 jpegImage2) {
        return ImageConverter.isCmykOutputEnabled()
                && jpegImage2.getCompression().getColorType() == 3;
    }
}
