/*
 * Graphics helpers that convert lengths between unit codes 0 to 6 (world, display, pixel, point,
 * inch, document, millimeter), compare and round floats with tolerances, and look up screen
 * resolution and headless mode. Conversions go through inches and use a DPI for the pixel-like
 * codes 0 to 2. The headless flag and system DPI are cached in static fields. The screen
 * resolution is captured once into the scale table when the class loads, so loading the class
 * already checks headless mode. A simple smoothing filter for bitmaps is also here.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Point;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SizeF;

import java.awt.AWTError;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

public class GraphicsUtils
{
    /**
     * Pixels per unit at the default screen resolution, indexed by unit code. At 96 dpi a point is
     * 96 / 72 ≈ 1.333, an inch is 96, a document unit is 0.32 and a millimeter is about 3.78.
     */
    private final static double[] _unitConversion = new double[] {
        1,                                          // World Units               
        1,                                          // Display
        1,                                          // Pixel
        getDefaultScreenResolution() / 72d,          // Point (1/72) inch
        getDefaultScreenResolution(),                // Inch  
        getDefaultScreenResolution() / 300d,         // Document (1/300) inch
        getDefaultScreenResolution() / (double) 25.4f // Millimeter
    };

    public static boolean unitPixelOrDisplay(int gu)
    {
        // Codes 0, 1 and 2 are the pixel-like units that the conversions below treat as device
        // pixels.
        return gu == 1 || gu == 2 || gu == 0;
    }

    public static int compareDpi(float first, float second)
    {
        // DPI values within 0.03 of each other count as equal, so 96 and 96.02 give 0.
        return compareFloat(first, second, 0.03f);
    }

    public static int compareFloat(double first, double second)
    {
        return compareFloat(first, second, 0.005f);
    }

    public static int compareFloat(double first, double second, float diff)
    {
        double d = first - second;
        // A difference smaller than diff gives 0; otherwise the result is the sign.
        // compareFloat(1.0, 1.004) is 0 and compareFloat(1.0, 1.01) is -1.
        return Math.abs(d) < diff ? 0 : (int)Math.signum(d);
    }

    public static float roundFloat(double value)
    {
        return roundFloat(value, 8);
    }

    public static float roundFloat(double value, int digits)
    {
        double d = value;
        // With digits up to 8 and |value| under 10^7, the scaled product stays under 10^15, where
        // doubles hold whole numbers exactly. Outside these limits the value is only cast. For
        // example, 1.23456789012 with 8 digits becomes 123456789 / 10^8 = 1.23456789 before the
        // float cast.
        if (digits > 0 && digits <= 8 && Math.abs(value) < 10000000)
        {
            long p = (long)Math.pow(10, digits);
            d = Math.round(d * p) / (double)p;
        }
        return (float)d;
    }

    public static int getDefaultScreenResolution()
    {
        // A headless session has no screen to ask, so 96 is used.
        if (isHeadless())
            return 96;

        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        return toolkit.getScreenResolution();
    }

    public static Dimension getScreenSize()
    {
        if (isHeadless())
            return new Dimension(800, 600);

        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        return toolkit.getScreenSize();
    }

    /**
     * 0 means not yet checked, 1 means a display is present, 2 means headless.
     */
    private static int _isHeadless;
    public static boolean isHeadless()
    {
        if (_isHeadless == 0)
        {
            boolean headless = java.awt.GraphicsEnvironment.isHeadless();
            if (!headless)
            {
                // If the Toolkit cannot be created and AWTError is thrown, the session is also
                // treated as headless.
                try {
                    java.awt.Toolkit.getDefaultToolkit();
                }                                   
                catch (AWTError e) {
                    headless = true;
                }
            }
            _isHeadless = headless ? 2 : 1;
        }
        return _isHeadless > 1;
    }

    public static double[] getUnitConversion()
    {
        // Returns the shared array itself, so a caller's writes change later page transforms.
        return _unitConversion;
    }

    public static float unitConversion(int fromUnit, int toUnit, float nSrc)
    {

        // convert to inches
        double inches;
        switch (fromUnit)
        {
            case 0: // World
            case 1: // Display
            case 2: // Pixel
                // Pixel-like units use the system vertical DPI, so 96 pixels at 96 dpi is 1 inch.
                inches = nSrc / getSystemDpiY();
                break;
            case 3: // Point
                inches = nSrc / 72.0F;
                break;
            case 4: // Inch
                inches = nSrc;
                break;
            case 5: // Document
                inches = nSrc / 300.0F;
                break;
            case 6: // Millimeter
                inches = nSrc / 25.4F;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        // convert to target units
        double ret;
        // For example, 72 points become 1 inch and then 300 document units, and 25.4 mm become 1
        // inch and then 96 pixels at 96 dpi.
        switch (toUnit)
        {
            case 0: // World
            case 1: // Display
            case 2: // Pixel
                ret = inches * getSystemDpiY();
                break;
            case 3: // Point
                ret = inches * 72.0f;
                break;
            case 4: // Inch
                ret = inches;
                break;
            case 5: // Document
                ret = inches * 300.0f;
                break;
            case 6: // Millimeter
                ret = inches * 25.4f;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return (float)ret;
    }

    /**
     * 0 means not yet measured. Whichever getter runs first fills both values, and a measured 0
     * leaves the cache unset, so the next call measures again.
     */
    private static float defDpiX = 0, defDpiY = 0;

    public static float getSystemDpiX()
    {
        if (defDpiX == 0)
        {
            // The DPI is read from a Graphics on a 1x1 bitmap, not from the Toolkit.
            Graphics graphics = Graphics.fromImage(new Bitmap(1, 1));
            defDpiX = graphics.getDpiX();
            defDpiY = graphics.getDpiY();
        }
        return defDpiX;
    }

    public static float getSystemDpiY()
    {

        if (defDpiY == 0)
        {
            Graphics graphics = Graphics.fromImage(new Bitmap(1, 1));
            defDpiX = graphics.getDpiX();
            defDpiY = graphics.getDpiY();
        }
        return defDpiY;
    }


    public static SizeF convertDpi(SizeF value, float dpiXFrom, float dpiYFrom, float dpiXTo, float dpiYTo)
    {
        return new SizeF(convertDpi(value.getWidth(), dpiXFrom, dpiXTo),
                         convertDpi(value.getHeight(), dpiYFrom, dpiYTo));
    }

    public static float convertDpi(float value, float dpiFrom, float dpiTo)
    {
        // Multiplies before dividing: 100 at 96 dpi to 72 dpi is 100 * 72 / 96 = 75. A dpiFrom of
        // 0 gives infinity or NaN.
        return value * dpiTo / dpiFrom;
    }

    public static float changeUnitOfValueOld(int fromUnit, int toUnit, float newDpi, float srcValue)
    {
        float nSrc = srcValue;
        double result = nSrc;
        float defaultDpi = getSystemDpiY();

        // The same unit with a non-default newDpi is rescaled by newDpi / defaultDpi, except pixel
        // to pixel. For example, 2 inches with newDpi 192 and default 96 give 4.
        if (fromUnit == toUnit && newDpi != defaultDpi && !(fromUnit == 1 && toUnit == 2)
            && !(toUnit == 1 && fromUnit == 2) && !(toUnit == 2 && fromUnit == 2))
        {
            return nSrc * newDpi / defaultDpi;
        }
        // Different units, other than display and pixel in either direction, go through inches.
        // Every other pair returns the source value, such as pixel to pixel or any same unit at
        // the default DPI.
        if (!(fromUnit == toUnit) && !(fromUnit == 1 && toUnit == 2) && !(toUnit == 1 && fromUnit == 2))
        {
            double inches;
            switch (fromUnit)
            {
                case 0: // World
                case 1: // Display
                case 2: // Pixel
                    inches = nSrc / defaultDpi;
                    break;
                case 3: // Point
                    inches = nSrc / 72.0F;
                    break;
                case 4: // Inch
                    inches = nSrc;
                    break;
                case 5: // Document
                    inches = nSrc / 300.0F;
                    break;
                case 6: // Millimeter
                    inches = nSrc / 25.4F;
                    break;
                default:
                    throw new ArgumentException("Invalid GraphicsUnit");
            }
            switch (toUnit)
            {
                case 0: // World
                    // Pixel-like targets multiply inches by newDpi: 72 points is 1 inch, which
                    // becomes 150 at newDpi 150.
                    result = inches * newDpi;
                    break;
                case 1: // Display
                case 2: // Pixel
                    result = inches * newDpi;
                    break;
                case 3: // Point
                    // Physical targets are converted with their usual factor and then scaled by
                    // newDpi / defaultDpi.
                    result = inches * 72.0f * (newDpi / defaultDpi);
                    break;
                case 4: // Inch
                    result = inches * (newDpi / defaultDpi);
                    break;
                case 5: // Document
                    result = inches * 300.0f * (newDpi / defaultDpi);
                    break;
                case 6: // Millimeter
                    result = inches * 25.4f * (newDpi / defaultDpi);
                    break;
                default:
                    throw new ArgumentException("Invalid GraphicsUnit");
            }
        }
        return (float) result;
    }

    /**
     * Picks the same cases as changeUnitOfValueOld and converts to inches the same way; only the
     * target step differs.
     */
    public static float changeUnitOfValue(int fromUnit, int toUnit, float newDpi, float srcValue)
    {
        float nSrc = srcValue;
        double result = nSrc;
        float defaultDpi = getSystemDpiY();

        if (fromUnit == toUnit && newDpi != defaultDpi && !(fromUnit == 1 && toUnit == 2)
            && !(toUnit == 1 && fromUnit == 2) && !(toUnit == 2 && fromUnit == 2))
            return nSrc * newDpi / defaultDpi;

        if (!(fromUnit == toUnit) && !(fromUnit == 1 && toUnit == 2) && !(toUnit == 1 && fromUnit == 2))
        {
            double inches;
            switch (fromUnit)
            {
                case 0: // World
                case 1: // Display
                case 2: // Pixel
                    inches = nSrc / defaultDpi;
                    break;
                case 3: // Point
                    inches = nSrc / 72.0F;
                    break;
                case 4: // Inch
                    inches = nSrc;
                    break;
                case 5: // Document
                    inches = nSrc / 300.0F;
                    break;
                case 6: // Millimeter
                    inches = nSrc / 25.4F;
                    break;
                default:
                    throw new ArgumentException("Invalid GraphicsUnit");
            }
            // Every target unit here gives inches * newDpi. For example, 25.4 mm is 1 inch, which
            // gives 96 for a millimeter target at newDpi 96.
            switch (toUnit)
            {
                case 0: // World
                    result = inches * newDpi;
                    break;
                case 1: // Display
                case 2: // Pixel
                    result = inches * newDpi;
                    break;
                case 3: // Point
                    result = inches * newDpi;
                    break;
                case 4: // Inch
                    result = inches * newDpi;
                    break;
                case 5: // Document
                    result = inches * newDpi;
                    break;
                case 6: // Millimeter
                    result = inches * newDpi;
                    break;
                default:
                    throw new ArgumentException("Invalid GraphicsUnit");
            }
        }
        return (float) result;
    }

    public static AffineTransform getFinalTransform(AffineTransform transform, int pageUnit, float pageScale)
    {
        AffineTransform matrix = null;
        // Display units (1) leave the transform unscaled. Other units scale by pageScale times
        // pixels per unit, so points at scale 1 and 96 dpi give about 1.333. Codes outside 0 to 6
        // throw ArrayIndexOutOfBoundsException.
        if (pageUnit != 1)
        {
            double scaleX = pageScale * _unitConversion[(int)pageUnit];
            double scaleY = scaleX;

            // A factor of 1 adds no matrix, so pixels at scale 1 return the caller's own transform
            // object.
            if (Math.abs(scaleX - 1.0) > Float.MIN_VALUE)
            {
                matrix = AffineTransform.getScaleInstance(scaleX, scaleY);
            }
        }

        if (matrix != null)
            matrix.concatenate(transform);
        else
            matrix = transform;
        return matrix;
    }


    public static Bitmap smoothSimple(Bitmap src)
    {

        Bitmap dst = null;
        // Indexed images are redrawn into a 32-bit ARGB bitmap and others are deep-cloned; either
        // way dst has the size of src.
        if (Image.isIndexedPixelFormat(src.getPixelFormat()))
        {
            dst = new Bitmap(src.getWidth(), src.getHeight(), 2498570); // Format32bppArgb
            Graphics.fromImage(dst).drawImage(src, new Point(0, 0));

        }
        else
        {
            dst = (Bitmap) src.deepClone();
        }

        // Snapshot of every source pixel as A, R, G, B, so each output reads original values and
        // never ones already smoothed.
        int[][][] rasterArray = new int[src.getWidth()][src.getHeight()][4];
        for (int i = 0; i < src.getWidth(); i++)
            for (int j = 0; j < src.getHeight(); j++)
            {
                Color color = src.getPixel(i, j);
                rasterArray[i][j][0] = (int)(color.getA() & 0xff);
                rasterArray[i][j][1] = (int)(color.getR() & 0xff);
                rasterArray[i][j][2] = (int)(color.getG() & 0xff);
                rasterArray[i][j][3] = (int)(color.getB() & 0xff);
            }

        int r, g, b, a;
        for (int i = 0; i < src.getWidth(); i++)
            for (int j = 0; j < src.getHeight(); j++)
            {

                r = g = b = a = 0;

                a += rasterArray[i][j][0];
                r += rasterArray[i][j][1];
                g += rasterArray[i][j][2];
                b += rasterArray[i][j][3];


                // Neighbor indexes are clamped, so at an edge the pixel itself stands in for the
                // missing neighbor.
                int il = Math.max(0, i - 1), ir = Math.min(src.getWidth() - 1, i + 1);
                int jl = Math.max(0, j - 1), jr = Math.min(src.getHeight() - 1, j + 1);

                a += rasterArray[il][j][0];
                r += rasterArray[il][j][1];
                g += rasterArray[il][j][2];
                b += rasterArray[il][j][3];

                a += rasterArray[i][jr][0];
                r += rasterArray[i][jr][1];
                g += rasterArray[i][jr][2];
                b += rasterArray[i][jr][3];

                a += rasterArray[i][jl][0];
                r += rasterArray[i][jl][1];
                g += rasterArray[i][jl][2];
                b += rasterArray[i][jl][3];

                a += rasterArray[ir][j][0];
                r += rasterArray[ir][j][1];
                g += rasterArray[ir][j][2];
                b += rasterArray[ir][j][3];

                // Integer average of the pixel and its four neighbors. Adding the pixel again and
                // halving weights the center at 0.6 and each neighbor at 0.1. For example, a
                // center of 200 with zero neighbors gives 200 / 5 = 40, then (40 + 200) / 2 = 120.
                r /= 5;
                g /= 5;
                b /= 5;
                a /= 5;

                r += rasterArray[i][j][1];
                g += rasterArray[i][j][2];
                b += rasterArray[i][j][3];
                a += rasterArray[i][j][0];

                r /= 2;
                g /= 2;
                b /= 2;
                a /= 2;

                // Each channel stays within 0 to 255 because it is an average of values in that
                // range.
                dst.setPixel(i, j, Color.fromArgb(a, r, g, b));
            }
        return dst;
    }

}
