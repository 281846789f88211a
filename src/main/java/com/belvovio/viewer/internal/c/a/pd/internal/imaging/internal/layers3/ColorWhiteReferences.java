/*
 * Holds fixed 3×3 double matrices and two three-element white points as static constants, and
 * hands them out by an integer white-reference code of 0 or 1. Each of the three getters is a
 * switch that returns one of the shared arrays for 0 or 1. Any other code makes it throw
 * ArgumentOutOfRangeException naming "referenceWhite" and the value. The arrays are returned by
 * reference, not copied, so a caller that writes into one changes it for every later caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Contants that contains RGB/XYZ matrixes and white points.<br/>
 */
public final class ColorWhiteReferences {
    /**
     * Message shared by all three getters when the code is neither 0 nor 1.
     */
    private static final String UNSUPPORTED_MESSAGE = "Unsupported Reference White";

    private static final double[][] SRGB_D50_TO_XYZ = new double[][]{
            new double[]{
                    3.2404542, -1.5371385, -0.4985314
            },
            new double[]{
                    -0.969266, 1.8760108, 0.0415560
            },
            new double[]{
                    0.0556434, -0.2040259, 1.0572252
            }
    };

    private static final double[][] SRGB_D65_TO_XYZ = new double[][]{
            new double[]{
                    3.1338561, -1.6168667, -0.4906146
            },
            new double[]{
                    -0.9787684, 1.9161415, 0.0334540
            },
            new double[]{
                    0.0719453, -0.2289914, 1.4052427
            }
    };

    private static final double[][] XYZ_TO_SRGB_D50 = new double[][]{
            new double[]{
                    0.4124564, 0.3575761, 0.1804375
            },
            new double[]{
                    0.2126729, 0.7151522, 0.0721750
            },
            new double[]{
                    0.0193339, 0.1191920, 0.9503041
            }
    };

    private static final double[][] XYZ_TO_SRGB_D65 = new double[][]{
            new double[]{
                    0.4360747, 0.3850649, 0.1430804
            },
            new double[]{
                    0.2225045, 0.7168786, 0.0606169
            },
            new double[]{
                    0.0139322, 0.0971045, 0.7141733
            }
    };

    /**
     * The middle element is 100, so these white points use a scale on which white's Y is 100
     * rather than 1.
     */
    private static final double[] WHITE_D65 = new double[]{
            95.047, 100, 108.883
    };

    private static final double[] WHITE_D50 = new double[]{
            96.42, 100, 82.51
    };

    private ColorWhiteReferences() {
    }

    /**
     * Matrix to convert RGB values to XYZ values.
     *
     * @param whiteReference The white reference.
     * @return Matrix
     * @throws ArgumentOutOfRangeException .
     */
    public static double[][] getRgbToXyzMatrix(int whiteReference) {
        // Code 0 selects the array with D65 in its name and code 1 the one with D50; for example
        // getRgbToXyzMatrix(1) returns XYZ_TO_SRGB_D50, and getRgbToXyzMatrix(2) throws.
        switch (whiteReference) {
            case 0:
                return XYZ_TO_SRGB_D65;
            case 1:
                return XYZ_TO_SRGB_D50;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", whiteReference,
                        UNSUPPORTED_MESSAGE);
        }
    }

    /**
     * Matrix to convert XYZ values to RGB values.
     *
     * @param whiteReference The white reference.
     * @return Matrix
     * @throws ArgumentOutOfRangeException .
     */
    public static double[][] getXyzToRgbMatrix(int whiteReference) {
        // Same 0/1 split as getRgbToXyzMatrix but returning the SRGB_*_TO_XYZ arrays, so
        // getXyzToRgbMatrix(0) returns SRGB_D65_TO_XYZ.
        switch (whiteReference) {
            case 0:
                return SRGB_D65_TO_XYZ;
            case 1:
                return SRGB_D50_TO_XYZ;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", whiteReference,
                        UNSUPPORTED_MESSAGE);
        }
    }

    /**
     * x,y and z values.
     *
     * @param whiteReference The white reference.
     * @return x, y and z values.
     * @throws ArgumentOutOfRangeException .
     */
    public static double[] getWhitePoint(int whiteReference) {
        // Code 0 returns WHITE_D50 and code 1 returns WHITE_D65.
        switch (whiteReference) {
            case 0:
                return WHITE_D50;
            case 1:
                return WHITE_D65;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", whiteReference,
                        UNSUPPORTED_MESSAGE);
        }
    }
}
