/*
 * Computes horizontal and vertical resolution in dots per inch for a parsed JPEG and attaches it
 * to a decoded BufferedImage as properties, together with an optional pixel-format entry. getDpiX
 * and getDpiY first try the TIFF IFD resolution tags and then the JFIF density fields, and return
 * 0 when neither gives a recognised unit. applyResolution fills a missing axis from the other one,
 * lets the image's own properties win, and wraps the same raster in a new BufferedImage only when
 * it has something to attach.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpegimage;

import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ImageResolution {
    public static BufferedImage applyResolution(BufferedImage image, JpegImage2 jpegImage) {
        float dpiX = getDpiX(jpegImage);
        float dpiY = getDpiY(jpegImage);
        // When only one axis is known it is copied to the other, so X 72 with Y 0 becomes 72 by
        // 72.
        if (dpiX == 0.0f && dpiY != 0.0f) {
            dpiX = dpiY;
        }
        if (dpiY == 0.0f && dpiX != 0.0f) {
            dpiY = dpiX;
        }
        Hashtable<String, Object> properties = new Hashtable<>();
        // The product is non-zero only when both values are non-zero, so after the copying above
        // the dpi entries are added whenever either source value was known.
        if (dpiX * dpiY != 0.0f) {
            properties.put("dpiX", Float.valueOf(dpiX));
            properties.put("dpiY", Float.valueOf(dpiY));
        }
        if (isTransformType2(jpegImage) || isTransformType3(jpegImage)) {
            properties.put("pixelFormat", 8207);
        }
        // Existing image properties are put last, so any dpiX, dpiY or pixelFormat already on the
        // image overrides the values computed here.
        if (image.getPropertyNames() != null) {
            for (String name : image.getPropertyNames()) {
                properties.put(name, image.getProperty(name));
            }
        }
        // The wrapper reuses the original color model and raster, so no pixels are copied; with no
        // properties the input image is returned unchanged.
        return properties.isEmpty() ? image : new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    /**
     * The IFD path is taken only when X and Y resolution are both present; unit 2 is per inch and
     * unit 3 is per centimetre, so X 30 with unit 3 gives 76.2. Any other unit falls through to
     * JFIF, where 1 is per inch, 2 is per centimetre, and anything else gives 0.
     */
    public static float getDpiX(JpegImage2 jpegImage) {
        TiffIfd iFD = jpegImage.getIfd();
        if (!(iFD == null || iFD.getXResolution() == null || jpegImage.getIfd().getYResolution() == null)) {
            float xRez = jpegImage.getIfd().getXResolution().getValue();
            if (iFD.getResolutionUnit() == 2) {
                return xRez;
            }
            if (iFD.getResolutionUnit() == 3) {
                return xRez * 2.54f;
            }
        }
        JfifSegment jFIF = jpegImage.getJfif();
        if (jFIF == null) {
            return 0.0f;
        }
        float xRez2 = jFIF.getXDensity();
        if (jFIF.getDensityUnits() == 1) {
            return xRez2;
        }
        if (jFIF.getDensityUnits() == 2) {
            return xRez2 * 2.54f;
        }
        return 0.0f;
    }

    /**
     * Same lookup as getDpiX, reading the Y resolution and the Y density.
     */
    public static float getDpiY(JpegImage2 jpegImage) {
        TiffIfd iFD = jpegImage.getIfd();
        if (!(iFD == null || iFD.getXResolution() == null || jpegImage.getIfd().getYResolution() == null)) {
            float yRez = jpegImage.getIfd().getYResolution().getValue();
            if (iFD.getResolutionUnit() == 2) {
                return yRez;
            }
            if (iFD.getResolutionUnit() == 3) {
                return yRez * 2.54f;
            }
        }
        JfifSegment jFIF = jpegImage.getJfif();
        if (jFIF == null) {
            return 0.0f;
        }
        float yRez2 = jFIF.getYDensity();
        if (jFIF.getDensityUnits() == 1) {
            return yRez2;
        }
        if (jFIF.getDensityUnits() == 2) {
            return yRez2 * 2.54f;
        }
        return 0.0f;
    }

    /**
     * Both type checks are false whenever ImageIoUtils has pixel formats turned off.
     */
    public static boolean isTransformType2(JpegImage2 jpegImage) {
        return ImageIoUtils.isPixelFormatEnabled() && jpegImage.getJpegOptions().getCompressionType() == 2;
    }

    public static boolean isTransformType3(JpegImage2 jpegImage) {
        return ImageIoUtils.isPixelFormatEnabled() && jpegImage.getJpegOptions().getCompressionType() == 3;
    }
}
