/*
 * Builds a copy of a decoded JPEG's BufferedImage that carries resolution and pixel-format
 * properties. withResolution asks getDpiX and getDpiY for dots per inch. Each first tries the
 * object from getExifData, then falls back to the JFIF density from getMetadata. isYcck and isCmyk
 * mark colour layouts that count only while ColorConverter2 is enabled.
 */
package com.belvovio.viewer.internal.jpeg9;

import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ImageProperties {

    /**
     * If only one axis is known, it is copied to the other: dpiX 0 and dpiY 96 become 96 and 96.
     * Properties already on the image are added last, so they overwrite computed keys of the same
     * name. When nothing is collected, the original image is returned unchanged.
     */
    public static BufferedImage withResolution(BufferedImage image, JpegImage2 jpeg) {
        float dpiX = getDpiX(jpeg);
        float dpiY = getDpiY(jpeg);

        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }

        Hashtable properties = new Hashtable();
        // After the mirroring above, both values are zero or both are non-zero, so the product
        // only skips the case where no resolution was found.
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }

        if (isYcck(jpeg.getHeader().getInterval()) || isCmyk(jpeg.getHeader().getInterval())) {
            properties.put("pixelFormat", 0x200f);
        }

        if (image.getPropertyNames() != null) {
            for (String name : image.getPropertyNames()) {
                properties.put(name, image.getProperty(name));
            }
        }

        if (properties.isEmpty()) {
            return image;
        }

        // The new image reuses the same colour model and raster, so its pixels are shared with the
        // input rather than copied.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    /**
     * The getExifData path is used only when both margins are set, even though only the left one
     * is read. Flags 2 keeps the value and flags 3 multiplies it by 2.54, so 100 becomes 254. Any
     * other flag falls through to JFIF: units 1 keeps XDensity, and units 2 turns 118 into 299.72.
     * Anything else returns 0.
     */
    public static float getDpiX(JpegImage2 jpeg) {
        DocumentProperties exif = jpeg.getExifData();
        if (exif != null && exif.getLeftMargin() != null && jpeg.getExifData().getRightMargin() != null) {
            float dpi = jpeg.getExifData().getLeftMargin().getValue();
            if (exif.getFlags() == 2) {
                return dpi;
            } else if (exif.getFlags() == 3) {
                return dpi * 2.54f;
            }
        }
        JfifHeader h = jpeg.getMetadata();
        if (h != null) {
            float dpi = (float) h.getXDensity();
            if (h.getDensityUnits() == 1) {
                return dpi;
            } else if (h.getDensityUnits() == 2) {
                return dpi * 2.54f;
            }
        }
        return 0;
    }

    /**
     * Mirrors getDpiX but reads the right margin and YDensity, with the same unit rules and the
     * same zero result.
     */
    public static float getDpiY(JpegImage2 jpeg) {
        DocumentProperties exif = jpeg.getExifData();
        if (exif != null && exif.getLeftMargin() != null && jpeg.getExifData().getRightMargin() != null) {
            float dpi = jpeg.getExifData().getRightMargin().getValue();
            if (exif.getFlags() == 2) {
                return dpi;
            } else if (exif.getFlags() == 3) {
                return dpi * 2.54f;
            }
        }

        JfifHeader h = jpeg.getMetadata();
        if (h != null) {
            float dpi = (float) h.getYDensity();
            if (h.getDensityUnits() == 1) {
                return dpi;
            } else if (h.getDensityUnits() == 2) {
                return dpi * 2.54f;
            }
        }
        return 0;
    }

    public static boolean isYcck(int interval) {
        return ColorConverter2.isEnabled() && interval == 2;
    }

    public static boolean isCmyk(int interval) {
        return ColorConverter2.isEnabled() && interval == 3;
    }

}
