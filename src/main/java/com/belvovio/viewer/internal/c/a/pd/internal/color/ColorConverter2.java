package com.belvovio.viewer.internal.c.a.pd.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CalColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceNColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceRgbColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IccBasedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IndexedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.SeparationColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalGrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.DeviceNColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IccBasedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IndexedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.LabColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TintTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Provides functionality to convert between any <see cref="Color" /> types
 * 
 * 
 */
public class ColorConverter2 {

    /**
     * Convert CMYK color to RGB
     *
     * @param cmykColor the cmyk color
     * @param cs        the cs
     * @return the rgb color
     */
    public static RgbColor convertCmykToRgb(CmykColor cmykColor, CmykColorSpace cs) {
        // Only the color is checked here. A null `cs` fails inside the `convert` call.
        if (cmykColor == null) {
            throw new ArgumentNullException2("cmykColor");
        }

        double[] ret = new double[3];
        cs.convert(cmykColor.getValues(), ret);
        return new RgbColor(ret[0], ret[1], ret[2]);
    }

    /**
     * Converts RGB color to CMYK
     * 
     * @param rgbColor RGB color to convert
     * @param cs        colorspace used for the conversion
     * @return Color in CMYK values
     */
    public static CmykColor convertRgbToCmyk(RgbColor rgbColor, DeviceRgbColorSpace cs) {
        if (rgbColor == null) {
            throw new ArgumentNullException2("rgbColor");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        // The color space fills all four slots, and they are used in order as C, M, Y, K.
        double[] ret = new double[4];
        cs.rgbToGray(rgbColor.getValues(), ret);

        return new CmykColor(ret[0], ret[1], ret[2], ret[3]);
    }

    /**
     * Replicate gray value
     * 
     * @param grayValue Gray value
     * @return RGB with all channels with same gray value
     */
    public static RgbColor replicateGray(double[] grayValue) {
        // Only the first element is read, so an empty array throws
        // `ArrayIndexOutOfBoundsException`.
        return new RgbColor(grayValue[0], grayValue[0], grayValue[0]);
    }

    /**
     * Replicate gray value
     * 
     * @param grayValue Gray value
     * @param result    receives the gray value in all three channels
     */
    public static void replicateGrayComponents(double[] grayValue, double[] result) {
        // `result` needs at least three elements, and any further elements are left untouched.
        result[0] = grayValue[0];
        result[1] = grayValue[0];
        result[2] = grayValue[0];
    }

    /**
     * Convert Gray color to RGB
     * 
     * @param grayColor Gray color to convert
     * @return RgbColor color
     */
    public static RgbColor convertGrayColor(GrayColor grayColor) {
        if (grayColor == null) {
            throw new ArgumentNullException2("grayColor");
        }

        return new RgbColor(grayColor.getValue(), grayColor.getValue(), grayColor.getValue());
    }

    /**
     * Convert Cal gray colorspace color to RGB
     * 
     * @param calGrayColor Cal gray color
     * @param cs            CalGray colorspace
     * @return RGB color
     */
    public static RgbColor convertCalGray(CalGrayColor calGrayColor, CalColorSpace cs) {

        if (calGrayColor == null) {
            throw new ArgumentNullException2("calGrayColor");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        // The single gray value is fed as all three components through the calibrated conversion,
        // not copied straight to RGB.
        double calGray = calGrayColor.getGray();
        return convertComponents(calGray, calGray, calGray, cs);
    }

    /**
     * Convert Cal rgb colorspace color to RGB
     * 
     * @param calRgbColor Cal rgb color
     * @param cs           CalRgb colorspace
     * @return RGB color
     */
    public static RgbColor convertCalRgb(CalRgbColor calRgbColor, CalColorSpace cs) {
        if (calRgbColor == null) {
            throw new ArgumentNullException2("calGrayColor");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        return convertComponents(calRgbColor.getRed(), calRgbColor.getGreen(), calRgbColor.getBlue(), cs);
    }

    /**
     * Convert Lab colorspace color to RGB
     * 
     * @param lab Lab color
     * @param cs   Lab colorspace
     * @return RGB color
     */
    public static RgbColor convertLab(LabColor lab, CalColorSpace cs) {
        if (lab == null) {
            throw new ArgumentNullException2("lab");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        // L, a and b are passed through the same three-component path as calibrated XYZ-style
        // input.
        return convertComponents(lab.getL(), lab.getA(), lab.getB(), cs);
    }

    /**
     * Convert Icc color to RGB
     * 
     * @param color Icc based color
     * @param cs    ICC based colorspace
     * @return RGB color
     */
    public static RgbColor convertColor(IccBasedColor color, IccBasedColorSpace cs) {
        if (color == null) {
            throw new ArgumentNullException2("color");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        // Conversion needs the underlying color space. Without it, a `NotSupportedException4` is
        // thrown rather than guessing a color.
        if (cs.getColorSpace2() == null) {
            throw new NotSupportedException4();
        }

        double[] rgbColor = new double[3];

        cs.convert(color.getValues(), rgbColor);
        return new RgbColor(rgbColor[0], rgbColor[1], rgbColor[2]);
    }

    /**
     * Convert indexed color to RGB
     * 
     * @param indexedColor Indexed color
     * @param cs            Indexed color space
     * @return RGB color
     */
    public static RgbColor convertIndexed(IndexedColor indexedColor, IndexedColorSpace cs) {
        if (indexedColor == null) {
            throw new ArgumentNullException2("indexedColor");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        double[] value = new double[1];
        // The palette index travels as a one-element double array, and the color space looks it
        // up.
        value[0] = indexedColor.getIndex();
        double[] rgb = new double[3];
        cs.convert(value, rgb);

        return new RgbColor(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Convert separation colorspace color to RGB
     * 
     * @param color   Separation color
     * @param cs Separation colorspace
     * @return RgbColor color
     */
    public static RgbColor convertSeparation(TintTransform color, SeparationColorSpace cs) {
        if (color == null) {
            throw new ArgumentNullException2("color");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        double[] tintTransformValue = new double[1];
        // A separation color has exactly one tint component.
        tintTransformValue[0] = color.getTint();

        double[] rgb = new double[3];
        cs.convert(tintTransformValue, rgb);
        return new RgbColor(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Convet deviceN color to RGB
     * 
     * @param deviceNColor DeviceN color
     * @param cs           DeviceN colorspace
     * @return RGB color
     */
    public static RgbColor convertDeviceN(DeviceNColor deviceNColor, DeviceNColorSpace cs) {
        if (deviceNColor == null) {
            throw new ArgumentNullException2("color");
        }

        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        // The tint count comes from the color itself and must match the colorants of `cs`.
        double[] tints = deviceNColor.getTints();
        double[] rgba = new double[3];
        cs.convert(tints, rgba);
        return new RgbColor(rgba[0], rgba[1], rgba[2]);

    }

    /**
     * Convert color components from a Cal colorspace to RGB colorspace
     * 
     * @param x   X component for Color object
     * @param y   Y component for Color object
     * @param z   Z component for Color object
     * @param cs CalColorSpace
     * @return RGB color
     */
    private static RgbColor convertComponents(double x, double y, double z, CalColorSpace cs) {
        // Public callers already reject a null `cs`. This repeats the check for the helper itself.
        if (cs == null) {
            throw new ArgumentNullException2("cs");
        }

        double[] xyzValues = new double[3];
        xyzValues[0] = x;
        xyzValues[1] = y;
        xyzValues[2] = z;

        double[] rgb = new double[3];
        // The color space writes into the supplied three-element array, which is then copied into
        // a new `RgbColor`.
        cs.convert(xyzValues, rgb);
        return new RgbColor(rgb[0], rgb[1], rgb[2]);
    }
}
