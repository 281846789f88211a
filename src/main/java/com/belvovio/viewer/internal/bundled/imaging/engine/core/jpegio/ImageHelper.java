/*
 * Derives a JPEG's dots-per-inch resolution and attaches it, with a color-format marker, as
 * properties of a decoded BufferedImage. The two DPI getters read the TIFF IFD first, fall back to
 * the JFIF header, and return 0 when neither gives a known unit. applyDpiProperties merges their
 * results, and the two color-space checks decide both the marker and the reader's choice of image
 * type.
 */
package com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio;

import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.platform.awt.imageio.compat.env.ColorComponentScaling;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ImageHelper {
    /**
     * An axis at 0 takes the other axis's value, so a file giving only 300 horizontally yields 300
     * by 300; if both are 0, no DPI entries are added. Existing page properties are copied last
     * and win on a key clash. When nothing is collected, the page itself is returned; otherwise a
     * new image is built over the same color model and raster.
     */
    public static BufferedImage applyDpiProperties(BufferedImage page, JpegImage2 jpegImage) {
        float xDpi = getHorizontalDpi(jpegImage);
        float yDpi = getVerticalDpi(jpegImage);

        if (xDpi == 0 && yDpi != 0) {
            xDpi = yDpi;
        }

        if (yDpi == 0 && xDpi != 0) {
            yDpi = xDpi;
        }
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        if (xDpi * yDpi != 0) {
            properties.put("dpiX", xDpi);
            properties.put("dpiY", yDpi);
        }
        // The fixed pixelFormat entry is added only on the CMYK or YCCK path, which also needs
        // environment support for pure CMYK.
        if (isCmykColorSpace(jpegImage.getOptions().getDownscale()) || isYcckColorSpace(jpegImage.getOptions().getDownscale())) {
            properties.put("pixelFormat", 8207);
        }
        if (page.getPropertyNames() != null) {
            for (String propName : page.getPropertyNames()) {
                properties.put(propName, page.getProperty(propName));
            }
        }
        if (properties.isEmpty()) {
            return page;
        }
        return new BufferedImage(
                page.getColorModel(),
                page.getRaster(),
                page.isAlphaPremultiplied(),
                properties
        );
    }

    public static float getHorizontalDpi(JpegImage2 jpegImage) {
        TiffIfd tIfdSegment = jpegImage.getTiffIfd();
        // Both resolutions must be present even though only X is read. If either is missing, or
        // the TIFF unit is neither inch (2) nor centimetre (3), the JFIF header is tried instead.
        if (tIfdSegment != null &&
                tIfdSegment.getXResolution() != null &&
                jpegImage.getTiffIfd().getYResolution() != null) {
            float dpiX = jpegImage.getTiffIfd().getXResolution().floatValue();
            if (tIfdSegment.getResolutionUnit() == 2) {
                return dpiX;
            } else if (tIfdSegment.getResolutionUnit() == 3) {
                // A per-centimetre value becomes per-inch: 118 dots/cm times 2.54 is about 299.7
                // dpi.
                return dpiX * 2.54f;
            }
        }
        JfifHeader jfifSegment = jpegImage.getJfifHeader();
        if (jfifSegment != null) {
            float xDensity = jfifSegment.getXDensity();
            // JFIF units 1 and 2 are dots per inch and per centimetre; any other unit gives 0,
            // meaning unknown.
            if (jfifSegment.getDensityUnits() == 1) {
                return xDensity;
            } else if (jfifSegment.getDensityUnits() == 2) {
                return xDensity * 2.54f;
            }
        }
        return 0;
    }

    public static float getVerticalDpi(JpegImage2 jpegImage) {
        TiffIfd tIfdSegment = jpegImage.getTiffIfd();
        if (tIfdSegment != null &&
                tIfdSegment.getXResolution() != null &&
                jpegImage.getTiffIfd().getYResolution() != null) {
            float dpiY = jpegImage.getTiffIfd().getYResolution().floatValue();
            if (tIfdSegment.getResolutionUnit() == 2) {
                return dpiY;
            } else if (tIfdSegment.getResolutionUnit() == 3) {
                return dpiY * 2.54f;
            }
        }
        JfifHeader jfifSegment = jpegImage.getJfifHeader();
        if (jfifSegment != null) {
            float yDensity = jfifSegment.getYDensity();
            if (jfifSegment.getDensityUnits() == 1) {
                return yDensity;
            } else if (jfifSegment.getDensityUnits() == 2) {
                return yDensity * 2.54f;
            }
        }
        return 0;
    }

    public static boolean isCmykColorSpace(int dwnscl) {
        // This is false for value 2 whenever the environment lacks pure CMYK support, so callers
        // then take the RGB path.
        return ColorComponentScaling.isEnvSupportPureCmyk() && dwnscl == 2;
    }

    public static boolean isYcckColorSpace(int dwnscl) {
        return ColorComponentScaling.isEnvSupportPureCmyk() && dwnscl == 3;
    }
}
