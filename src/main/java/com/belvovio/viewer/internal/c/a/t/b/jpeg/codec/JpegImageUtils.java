/*
 * Derives horizontal and vertical DPI for a decoded JPEG and attaches them, plus a pixel-format
 * hint, as BufferedImage properties. withDpiProperties calls the two DPI getters, which read EXIF
 * resolution first and JFIF density second. It also consults isType2 and isType3, which both
 * depend on ColorMath.isEnabled(). Both readers in this package call withDpiProperties on the
 * image they return.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg.codec;

import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.imaging.exif.ExifData;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegImageUtils {

    public static BufferedImage withDpiProperties(BufferedImage img, JpegEncoder2 jpegImage) {
        float horDpi = getHorizontalDpi(jpegImage);
        float vertDpi = getVerticalDpi(jpegImage);
        // A missing axis borrows the other one: horizontal 0 and vertical 300 become 300 and 300,
        // while if both are 0 they stay 0.
        horDpi = (horDpi == 0.0F) && (vertDpi != 0.0F) ? vertDpi : horDpi;
        vertDpi = (vertDpi == 0.0F) && (horDpi != 0.0F) ? horDpi : vertDpi;
        final Hashtable metaProperties = new Hashtable();

        // The product is nonzero only when both values are, so DPI properties are added only for a
        // fully known resolution.
        if (horDpi * vertDpi != 0.0F) {
            metaProperties.put("dpiX", Float.valueOf(horDpi));
            metaProperties.put("dpiY", Float.valueOf(vertDpi));
        }

        if (isType2(jpegImage.getCodecState().getPasses())
          || isType3(jpegImage.getCodecState().getPasses())) {
            metaProperties.put("pixelFormat", Integer.valueOf(8207));
        }

        // Existing image properties are copied after the computed ones, so an image that already
        // carries dpiX or dpiY keeps its own values.
        if (img.getPropertyNames() != null) {
            for (String propName : img.getPropertyNames()) {
                metaProperties.put(propName, img.getProperty(propName));
            }
        }

        // With nothing to attach, the original image is returned; otherwise a new BufferedImage is
        // built on the same color model and raster, so the pixel data is shared.
        if (metaProperties.isEmpty()) {
            return img;
        } else {
            return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), metaProperties);
        }
    }

    /**
     * EXIF resolution wins when both X and Y resolutions are present and the unit is 2 (inches) or
     * 3 (centimetres, scaled by 2.54, so 118 per cm gives 299.72). Any other EXIF unit falls
     * through to the JFIF density, whose unit 1 is per inch and 2 per cm. Returns 0 when neither
     * source gives a usable unit.
     */
    public static float getHorizontalDpi(JpegEncoder2 jpegImage) {
        ExifData ed = jpegImage.getExif();
        float horDpi;

        if (ed != null && ed.getXResolution() != null && jpegImage.getExif().getYResolution() != null) {
            horDpi = jpegImage.getExif().getXResolution().getValue();

            if (ed.getResolutionUnit() == 2) {
                return horDpi;
            }

            if (ed.getResolutionUnit() == 3) {
                return horDpi * 2.54F;
            }
        }

        final JfifHeader jfif = jpegImage.getJfif();
        if (jfif != null) {
            horDpi = jfif.getXDensity();

            if (jfif.getDensityUnit() == 1) {
                return horDpi;
            }

            if (jfif.getDensityUnit() == 2) {
                return horDpi * 2.54F;
            }
        }

        return 0.0F;
    }

    /**
     * Mirrors getHorizontalDpi with the Y resolution and Y density and checks the same conditions,
     * so both axes of one image come from the same source.
     */
    public static float getVerticalDpi(JpegEncoder2 jpegImage) {
        ExifData ed = jpegImage.getExif();
        float vertDpi;

        if (ed != null && ed.getXResolution() != null && jpegImage.getExif().getYResolution() != null) {
            vertDpi = jpegImage.getExif().getYResolution().getValue();

            if (ed.getResolutionUnit() == 2) {
                return vertDpi;
            }

            if (ed.getResolutionUnit() == 3) {
                return vertDpi * 2.54F;
            }
        }

        final JfifHeader jfif = jpegImage.getJfif();
        if (jfif != null) {
            vertDpi = jfif.getYDensity();

            if (jfif.getDensityUnit() == 1) {
                return vertDpi;
            }

            if (jfif.getDensityUnit() == 2) {
                return vertDpi * 2.54F;
            }
        }

        return 0.0F;
    }

    /**
     * True only when ColorMath.isEnabled() holds and the value equals 2; with the switch off,
     * callers take their plain BGR and default colour space paths.
     */
    public static boolean isType2(int type) {
        return ColorMath.isEnabled() && type == 2;
    }

    public static boolean isType3(int type) {
        return ColorMath.isEnabled() && type == 3;
    }
}
