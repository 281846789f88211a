/*
 * Holds RGB/XYZ conversion matrices and reference white points for two illuminants, selected by an
 * int mode. Mode 0 selects the D50 set and 1 the D65 set; any other value throws an out-of-range
 * exception. The getters return the shared static arrays themselves, so callers must treat them as
 * read-only.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class ReferenceWhiteTables
{
    public static String unsupportedWhiteMessage = "Unsupported Reference White";
    public static double[][] xyzToRgbD65 = new double[][]
            {
                    new double[] {3.2404542, -1.5371385, -0.4985314},
                    new double[] {-0.969266, 1.8760108, 0.041556},
                    new double[] {0.0556434, -0.2040259, 1.0572252}
            };

    public static double[][] xyzToRgbD50 = new double[][]
            {
                    new double[] {3.1338561, -1.6168667, -0.4906146},
                    new double[] {-0.9787684, 1.9161415, 0.033454},
                    new double[] {0.0719453, -0.2289914, 1.4052427}
            };

    /**
     * Each row sums to the matching white point divided by 100, so RGB (1, 1, 1) maps to the white
     * point: 0.4124564 + 0.3575761 + 0.1804375 = 0.95047, against 95.047.
     */
    public static double[][] rgbToXyzD65 = new double[][]
            {
                    new double[] {0.4124564, 0.3575761, 0.1804375},
                    new double[] {0.2126729, 0.7151522, 0.072175},
                    new double[] {0.0193339, 0.119192, 0.9503041}
            };

    /**
     * Likewise for D50: the first row sums to 0.96422, matching 96.42.
     */
    public static double[][] rgbToXyzD50 = new double[][]
            {
                    new double[] {0.4360747, 0.3850649, 0.1430804},
                    new double[] {0.2225045, 0.7168786, 0.0606169},
                    new double[] {0.0139322, 0.0971045, 0.7141733}
            };

    /**
     * Both white points are scaled so that Y is 100.
     */
    public static double[] whitePointD65 = new double[] {95.047, 100.0, 108.883};
    public static double[] whitePointD50 = new double[] {96.42, 100.0, 82.51};

    public static double[][] getRgbToXyz(int mode)
    {
        switch (((int)mode))
        {
            case 0:
                return rgbToXyzD50;
            case 1:
                return rgbToXyzD65;
            default:
                throw new ArgumentOutOfRangeException2("referenceWhite", (int)mode, unsupportedWhiteMessage);
        }
    }

    public static double[][] getXyzToRgb(int mode)
    {
        switch (((int)mode))
        {
            case 0:
                return xyzToRgbD50;
            case 1:
                return xyzToRgbD65;
            default:
                throw new ArgumentOutOfRangeException2("referenceWhite", (int)mode, unsupportedWhiteMessage);
        }
    }

    public static double[] getWhitePoint(int mode)
    {
        switch (((int)mode))
        {
            case 0:
                return whitePointD50;
            case 1:
                return whitePointD65;
            default:
                throw new ArgumentOutOfRangeException2("referenceWhite", (int)mode, unsupportedWhiteMessage);
        }
    }
}
