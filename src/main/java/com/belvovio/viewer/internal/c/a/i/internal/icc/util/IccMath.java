/*
 * Holds numeric helpers for colour profile work: tolerance tests and clamping of floats, tests and
 * channel counts for colour space signatures, matrix inverses and products, and display names for
 * tag type and profile class signatures. invert3x3 works in place on a flat array of nine floats
 * in row order. invert4x4 and multiply4x4 take arrays of at least 4x4, touch only rows and columns
 * 1 to 3, and leave row and column 0 of their results at zero. Unlisted signatures make
 * channelCount, tagTypeName and profileClassName throw NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.util;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class IccMath {
    /**
     * Tolerance used by isOne.
     */
    public static final float EPSILON = 1.0E-07f;

    private IccMath() {
    }

    public static boolean isOne(float value) {
        // Both bounds are exclusive, so a value exactly 1e-7 away fails; 1.0f itself passes.
        return value > 1.0f - EPSILON && value < 1.0f + EPSILON;
    }

    public static float clampNonNegative(float value) {
        // Negative values become 0. NaN is not less than 0, so it is returned unchanged.
        return value < 0.0f ? 0.0f : value;
    }

    public static float clamp01(float value) {
        // Negatives and NaN give 0, values above 1 and positive infinity give 1, and negative
        // infinity is below 0 so it gives 0. So clamp01(-0.2) is 0, clamp01(1.5) is 1 and
        // clamp01(0.3) is 0.3.
        if (!(value < 0.0f) && !NumberParser.isNaN(value)) {
            if (!(value > 1.0f) && !NumberParser.isInfinity(value) && !NumberParser.isPositiveInfinity(value) && !NumberParser.isNegativeInfinity(value)) {
                return value;
            }
            return 1.0f;
        }
        return 0.0f;
    }

    public static void clampRgb(float[] values) {
        // Only the first three entries are clamped; the array needs at least three, and any later
        // entries are left alone.
        for (int i = 0; i < 3; i++) {
            values[i] = clamp01(values[i]);
        }
    }

    public static boolean isSameColorSpace(long left, long right) {
        // Two signatures match if they are equal, if isPcsSpace accepts both, or if isCmykSpace
        // accepts both. So the two values that isPcsSpace accepts match each other although they
        // differ.
        return left == right || isPcsSpace(left) && isPcsSpace(right) || isCmykSpace(left) && isCmykSpace(right);
    }

    public static boolean isPcsSpace(long value) {
        return value == 1482250784 || value == 1281450528;
    }

    public static boolean isCmykSpace(long value) {
        return value == 876825682 || value == 1129142603;
    }

    public static byte channelCount(long value) {
        // The long is cast to int, so only its low 32 bits select the case. One listed signature
        // gives 4 channels, one gives 1 and three give 3.
        switch ((int) value) {
            case 1129142603:
                return (byte) 4;
            case 1196573017:
                return (byte) 1;
            case 1281450528:
            case 1380401696:
            case 1482250784:
                return (byte) 3;
            default:
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{Long.valueOf(value)}));
        }
    }

    public static boolean invert3x3(float[] value) {
        // These six products form the three first-row cofactors, which serve both the determinant
        // and the first cofactor entries.
        float p48 = value[4] * value[8];
        float p75 = value[7] * value[5];
        float p38 = value[3] * value[8];
        float p65 = value[6] * value[5];
        float p37 = value[3] * value[7];
        float p64 = value[6] * value[4];
        // The determinant is found by expanding along the first row. Only an exact zero is
        // rejected, and then the array is left untouched and false is returned.
        float det = value[0] * (p48 - p75) - value[1] * (p38 - p65) + value[2] * (p37 - p64);
        if (det == 0.0f) {
            return false;
        }
        // The cofactors go into a separate array because value is both input and output. Writing
        // cofactors[3] into value[1], and so on, transposes them into adjugate / det. For diag(2,
        // 4, 5), det is 40 and the diagonal becomes 20/40 = 0.5, 10/40 = 0.25 and 8/40 = 0.2.
        float[] cofactors = new float[9];
        cofactors[0] = p48 - p75;
        cofactors[1] = -(p38 - p65);
        cofactors[2] = p37 - p64;
        cofactors[3] = -(value[1] * value[8] - value[7] * value[2]);
        cofactors[4] = value[0] * value[8] - value[6] * value[2];
        cofactors[5] = -(value[0] * value[7] - value[6] * value[1]);
        cofactors[6] = value[1] * value[5] - value[4] * value[2];
        cofactors[7] = -(value[0] * value[5] - value[3] * value[2]);
        cofactors[8] = value[0] * value[4] - value[3] * value[1];
        value[0] = cofactors[0] / det;
        value[1] = cofactors[3] / det;
        value[2] = cofactors[6] / det;
        value[3] = cofactors[1] / det;
        value[4] = cofactors[4] / det;
        value[5] = cofactors[7] / det;
        value[6] = cofactors[2] / det;
        value[7] = cofactors[5] / det;
        value[8] = cofactors[8] / det;
        return true;
    }

    public static double[][] invert4x4(double[][] source) {
        // The result has the shape of source. Only entries [1..3][1..3] are written, so the rest
        // stay 0.
        double[][] result =
                new double[source.length][source[0].length];

        // This is the determinant of the 3x3 block at rows and columns 1 to 3, expanded along row
        // 1.
        double det = source[1][1] * source[2][2] * source[3][3]
                - source[1][1] * source[2][3] * source[3][2]
                - source[1][2] * source[2][1] * source[3][3]
                + source[1][2] * source[2][3] * source[3][1]
                + source[1][3] * source[2][1] * source[3][2]
                - source[1][3] * source[2][2] * source[3][1];

        // The comparison is negated so that a NaN determinant, which is neither above nor below
        // zero, throws as well.
        if (!(det > 0d || det < 0d)) {
            throw new SingularMatrixException("Determinant of source matrix is 0.0");
        }

        // aij is the signed cofactor of source[i][j], and storing a21 into result[1][2], and so
        // on, transposes them into the adjugate. For the block diag(2, 4, 5), det is 40 and
        // result[1][1] is 20 / 40 = 0.5.
        double a11 = source[2][2] * source[3][3] - source[2][3] * source[3][2];
        double a12 = -1.0d * (source[2][1] * source[3][3] - source[2][3] * source[3][1]);
        double a13 = source[2][1] * source[3][2] - source[2][2] * source[3][1];
        double a21 = -1.0d * (source[1][2] * source[3][3] - source[1][3] * source[3][2]);
        double a22 = source[1][1] * source[3][3] - source[1][3] * source[3][1];
        double a23 = -1.0d * (source[1][1] * source[3][2] - source[1][2] * source[3][1]);
        double a31 = source[1][2] * source[2][3] - source[1][3] * source[2][2];
        double a32 = -1.0d * (source[1][1] * source[2][3] - source[1][3] * source[2][1]);
        double a33 = source[1][1] * source[2][2] - source[1][2] * source[2][1];

        result[1][1] = a11 / det;
        result[1][2] = a21 / det;
        result[1][3] = a31 / det;
        result[2][1] = a12 / det;
        result[2][2] = a22 / det;
        result[2][3] = a32 / det;
        result[3][1] = a13 / det;
        result[3][2] = a23 / det;
        result[3][3] = a33 / det;

        return result;
    }


    /**
     * This overload does the same computation in float arithmetic, with the same zero and NaN
     * check against double zeros.
     */
    public static float[][] invert4x4(float[][] source) {
        float[][] result =
                new float[source.length][source[0].length];

        float det = source[1][1] * source[2][2] * source[3][3]
                - source[1][1] * source[2][3] * source[3][2]
                - source[1][2] * source[2][1] * source[3][3]
                + source[1][2] * source[2][3] * source[3][1]
                + source[1][3] * source[2][1] * source[3][2]
                - source[1][3] * source[2][2] * source[3][1];

        if (!(det > 0d || det < 0d)) {
            throw new SingularMatrixException("Determinant of source matrix is 0.0");
        }

        float a11 = source[2][2] * source[3][3] - source[2][3] * source[3][2];
        float a12 = -1.0f * (source[2][1] * source[3][3] - source[2][3] * source[3][1]);
        float a13 = source[2][1] * source[3][2] - source[2][2] * source[3][1];
        float a21 = -1.0f * (source[1][2] * source[3][3] - source[1][3] * source[3][2]);
        float a22 = source[1][1] * source[3][3] - source[1][3] * source[3][1];
        float a23 = -1.0f * (source[1][1] * source[3][2] - source[1][2] * source[3][1]);
        float a31 = source[1][2] * source[2][3] - source[1][3] * source[2][2];
        float a32 = -1.0f * (source[1][1] * source[2][3] - source[1][3] * source[2][1]);
        float a33 = source[1][1] * source[2][2] - source[1][2] * source[2][1];

        result[1][1] = a11 / det;
        result[1][2] = a21 / det;
        result[1][3] = a31 / det;
        result[2][1] = a12 / det;
        result[2][2] = a22 / det;
        result[2][3] = a32 / det;
        result[3][1] = a13 / det;
        result[3][2] = a23 / det;
        result[3][3] = a33 / det;

        return result;
    }

    /**
     * Each aij sums left[i][k] * right[k][j] for k = 1 to 3, so row and column 0 of both inputs
     * are ignored. The block diag(2, 3, 4) times an identity block gives diag(2, 3, 4).
     */
    public static float[][] multiply4x4(float[][] left, float[][] right) {
        float a11, a12, a13, a21, a22, a23, a31, a32, a33;
        a11 = left[1][1] * right[1][1] + left[1][2] * right[2][1] + left[1][3] * right[3][1];
        a12 = left[1][1] * right[1][2] + left[1][2] * right[2][2] + left[1][3] * right[3][2];
        a13 = left[1][1] * right[1][3] + left[1][2] * right[2][3] + left[1][3] * right[3][3];

        a21 = left[2][1] * right[1][1] + left[2][2] * right[2][1] + left[2][3] * right[3][1];
        a22 = left[2][1] * right[1][2] + left[2][2] * right[2][2] + left[2][3] * right[3][2];
        a23 = left[2][1] * right[1][3] + left[2][2] * right[2][3] + left[2][3] * right[3][3];

        a31 = left[3][1] * right[1][1] + left[3][2] * right[2][1] + left[3][3] * right[3][1];
        a32 = left[3][1] * right[1][2] + left[3][2] * right[2][2] + left[3][3] * right[3][2];
        a33 = left[3][1] * right[1][3] + left[3][2] * right[2][3] + left[3][3] * right[3][3];

        // The result is sized from left and starts zeroed, so its row and column 0 come back as 0.
        float[][] result = new float[left.length][left[0].length];
        result[1][1] = a11;
        result[1][2] = a12;
        result[1][3] = a13;
        result[2][1] = a21;
        result[2][2] = a22;
        result[2][3] = a23;
        result[3][1] = a31;
        result[3][2] = a32;
        result[3][3] = a33;
        return result;
    }

    public static String tagTypeName(int signature) {
        // Each listed signature maps to one display name, and any other signature throws rather
        // than returning a default.
        switch (signature) {
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1650877472:
                return "UcrBgType";
            case 1667789421:
                return "ChromaticityType";
            case 1668051567:
                return "ColorantOrderType";
            case 1668051572:
                return "ColorantTableType";
            case 1668441193:
                return "CrdInfoType";
            case 1668641398:
                return "CurveType";
            case 1684108385:
                return "DataType";
            case 1684370275:
                return "TextDescriptionType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1684628340:
                return "DictType";
            case 1685350765:
                return "DateTimeType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835360627:
                return "MeasurementType";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1852009522:
                return "NamedColor2Type";
            case 1885434465:
                return "ParametricCurveType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1935897198:
                return "ScreeningType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1936287520:
                return "SignatureType";
            case 1952807028:
                return "TextType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1986618743:
                return "ViewingConditionsType";
            default:
                throw new NotSupportedException("Invalid TagTypeSignature");
        }
    }

    public static String profileClassName(long value) {
        // The long is cast to int, so only its low 32 bits select the name, and any unlisted value
        // throws.
        switch ((int) value) {
            case 1633842036:
                return "AbstractClass";
            case 1818848875:
                return "LinkClass";
            case 1835955314:
                return "DisplayClass";
            case 1852662636:
                return "NamedColorClass";
            case 1886549106:
                return "OutputClass";
            case 1935896178:
                return "InputClass";
            case 1936744803:
                return "ColorSpaceClass";
            default:
                throw new NotSupportedException("Invalid ProfileClassSignature");
        }
    }
}
