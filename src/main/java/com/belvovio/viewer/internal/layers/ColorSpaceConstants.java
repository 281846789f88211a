/*
 * Holds fixed 3x3 matrices for converting between RGB and XYZ, and the XYZ coordinates of two
 * reference whites. All three lookups select by an integer code: 1 picks the D65 set and 0 the D50
 * set. Any other code throws ArgumentOutOfRangeException with the same message.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.bundled.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Internal utility class that consists of color space–related constants.
 *
 */
public final class ColorSpaceConstants {
    private static final double[][] xyzToRgbD65 = new double[][]
            {
                    new double[]
                            {
                                    3.2404542, -1.5371385, -0.4985314
                            },
                    new double[]
                            {
                                    -0.9692660, 1.8760108, 0.0415560
                            },
                    new double[]
                            {
                                    0.0556434, -0.2040259, 1.0572252
                            }
            };
    private static final double[][] xyzToRgbD50 = new double[][]
            {
                    new double[]
                            {
                                    3.1338561, -1.6168667, -0.4906146
                            },
                    new double[]
                            {
                                    -0.9787684, 1.9161415, 0.0334540
                            },
                    new double[]
                            {
                                    0.0719453, -0.2289914, 1.4052427
                            }
            };
    /**
     * Worked check: summing each row of rgbToXyzD65 for RGB (1, 1, 1) gives (0.95047, 1.0000001,
     * 1.08883), which is whitePointD65 divided by 100. The same sums for the D50 table give
     * (0.96422, 1.0, 0.82521), close to whitePointD50 / 100.
     */
    private static final double[][] rgbToXyzD65 = new double[][]
            {
                    new double[]
                            {
                                    0.4124564, 0.3575761, 0.1804375
                            },
                    new double[]
                            {
                                    0.2126729, 0.7151522, 0.0721750
                            },
                    new double[]
                            {
                                    0.0193339, 0.1191920, 0.9503041
                            }
            };
    private static final double[][] rgbToXyzD50 = new double[][]
            {
                    new double[]
                            {
                                    0.4360747, 0.3850649, 0.1430804
                            },
                    new double[]
                            {
                                    0.2225045, 0.7168786, 0.0606169
                            },
                    new double[]
                            {
                                    0.0139322, 0.0971045, 0.7141733
                            }
            };
    /**
     * White points are on a scale where Y is 100, while the RGB-to-XYZ matrices map full white to
     * a Y of about 1.
     */
    private static final double[] whitePointD65 = new double[] {95.047, 100.0, 108.883};
    private static final double[] whitePointD50 = new double[] {96.42, 100.0, 82.51};

    private static final String errorMessage = "Unsupported Reference White";

    /**
     * No instances; the class only holds static lookups.
     */
    private ColorSpaceConstants() {
    }

    /**
     * Provides rgb to XYZ color space conversion matrix for the given reference white
     * @param referenceWhite Reference white
     * @return A 3x3 conversion matrix.
     */
    public static double[][] rgbToXyzMatrix(int referenceWhite) {
        // Returns the shared static array itself, not a copy, so a caller writing into it changes
        // the matrix for every later caller. The same holds for xyzToRgbMatrix and whitePoint.
        switch(referenceWhite){
            case 1:
                return rgbToXyzD65;
            case 0:
                return rgbToXyzD50;
        }
        throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
    }

    /**
     * Provides XYZ to RGB color space conversion matrix for the given reference white.
     * @param referenceWhite Reference white
     * @return A 3x3 conversion matrix.
     */
    public static double[][] xyzToRgbMatrix(int referenceWhite) {
        switch(referenceWhite){
            case 1:
                return xyzToRgbD65;
            case 0:
                return xyzToRgbD50;
        }
        throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
    }

    /**
     * Provides values for the given reference white
     * @param referenceWhite Reference white
     * @return A 3-element array containing the color space-specific XYZ color components
     * corresponding to reference white.
     */
    public static double[] whitePoint(int referenceWhite) {
        // Codes map as in the matrix lookups: 1 to D65, 0 to D50.
        switch(referenceWhite){
            case 1:
                return whitePointD65;
            case 0:
                return whitePointD50;
        }
        throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
    }
}
