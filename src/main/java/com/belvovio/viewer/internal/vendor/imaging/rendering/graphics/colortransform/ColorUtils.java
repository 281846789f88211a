/*
 * Static helpers for the color code: clamping floats into 0..1, classifying 32-bit color space
 * signatures, inverting 3×3 matrices in float and double form, and turning ICC tag type and
 * profile class signatures into readable names. Nothing is stored between calls. The lookups
 * switch on the signature value, and a value outside the listed cases makes channelCount,
 * tagTypeName and profileClassName throw FontFormatException2.
 */
package com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.colortransform;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.vendor.imaging.rendering.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.icc3.ColorSpaceType;

public class ColorUtils {

    public static boolean isNearOne(float x) {
        // Strict bounds about 1e-7 on each side of 1; exactly 1.0f passes.
        return (x > 0.9999999f && x < 1.0000001f);
    }

    public static float clampNonNegative(float x) {
        return x < 0 ? 0 : x;
    }

    public static float clamp01(float x) {
        // The order of checks matters: negatives go to 0 first, and NaN fails every comparison and
        // so reaches the isNaN test, returning 1; e.g. −0.2 → 0, 1.3 → 1, 0.4 → 0.4.
        if (x < 0.0F || FloatUtil.isPositiveInfinity(x)) {
            return 0.0F;
        }
        else if (x > 1.0F || FloatUtil.isNegativeInfinity(x) || FloatUtil.isInfinite(x)
                || FloatUtil.isNaN(x)) {
            return 1.0F;
        }

        return x;
    }

    public static void clampAll(float[] floats) {
        // Only indices 0 to 2 are clamped; a shorter array throws ArrayIndexOutOfBoundsException,
        // and further entries are left as they are.
        for (int i = 0; i < 3; i++) {
            floats[i] = ColorUtils.clamp01(floats[i]);
        }
    }

    // Check if the ICC one-to-one transforms are compatible

    public static boolean compatibleSpaces(long a, long b) {
        // && binds tighter than ||, so this reads: equal, or both XYZ/Lab, or both four-channel;
        // e.g. XYZ with Lab gives true, XYZ with a four-channel space gives false.
        return a == b || ColorUtils.isXyzOrLab(a) && ColorUtils.isXyzOrLab(b) || ColorUtils
                .isFourChannel(a) && ColorUtils.isFourChannel(b);
    }

    public static boolean isXyzOrLab(long type) {
        return type == 1482250784L || type == 1281450528L;
    }

    public static boolean isFourChannel(long type) {
        return type == 1129142603L || type == 876825682L;
    }

    public static byte channelCount(long space) {
        // The long is narrowed to int before matching, so only its low 32 bits count; any space
        // outside these five cases throws, with its name formatted through EnumConverter.
        switch ((int) space) {
            case 1129142603:
                return 4;

            case 1196573017:
                return 1;

            case 1380401696:
                return 3;

            case 1281450528:
                return 3;

            case 1482250784:
                return 3;

            default:
                throw new FontFormatException2(
                        StringUtil.format("Not supported ColorSpace: {0}", EnumConverter.formatValue(ColorSpaceType.class, space)));

        }
    }

    // Inverts a 3x3 matrix in place; returns true if the matrix is invertible

    public static boolean invertMatrix3(float[] mat)
    {
        // The determinant comes from cofactor expansion along the first row, and only an exact 0
        // returns false, with mat left unchanged. Otherwise each cofactor over the determinant is
        // written back in transposed position; e.g. diag(2, 4, 5) has determinant 40 and becomes
        // diag(0.5, 0.25, 0.2).
        float[] inverse = new float[9];
        float determinant = (mat[0] * (mat[4] * mat[8] - mat[7] * mat[5]))
                - (mat[1] * (mat[3] * mat[8] - mat[6] * mat[5]))
                + (mat[2] * (mat[3] * mat[7] - mat[6] * mat[4]));
        if (determinant == 0F) {
            return false;
        }
        else {

            inverse[0] = (mat[4] * mat[8]) - (mat[7] * mat[5]);
            inverse[1] = -((mat[3] * mat[8]) - (mat[6] * mat[5]));
            inverse[2] = (mat[3] * mat[7]) - (mat[6] * mat[4]);

            inverse[3] = -((mat[1] * mat[8]) - (mat[7] * mat[2]));
            inverse[4] = (mat[0] * mat[8]) - (mat[6] * mat[2]);
            inverse[5] = -((mat[0] * mat[7]) - (mat[6] * mat[1]));

            inverse[6] = (mat[1] * mat[5]) - (mat[4] * mat[2]);
            inverse[7] = -((mat[0] * mat[5]) - (mat[3] * mat[2]));
            inverse[8] = (mat[0] * mat[4]) - (mat[3] * mat[1]);
            // the cofactor matrix is transposed into the result
            int k = 0;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    mat[k++] = inverse[(j * 3) + i] / determinant;
                }
            }
            return true;
        }
    }

    public static double[][] invertMatrixDouble(final double[][] m) {
        // Rows and columns are used from index 1 to 3, so m needs at least four of each; row 0 and
        // column 0 are never read and stay 0.0 in the result, which gets the dimensions
        // SystemArray reports for m.
        final double[][] minv = new double[SystemArray.wrap(m, 2).getDimensionLength(0)][SystemArray
                .wrap(m,
                        2)
                .getDimensionLength(1)];
        final double det = (m[1][1] * m[2][2] * m[3][3]) - (m[1][1] * m[2][3] * m[3][2])
                - (m[1][2] * m[2][1] * m[3][3])
                + (m[1][2] * m[2][3] * m[3][1]) + (m[1][3] * m[2][1] * m[3][2]) - (m[1][3] * m[2][2]
                * m[3][1]);
        // NaN is neither above nor below zero, so a determinant that is zero or NaN throws
        // SingularMatrixException.
        if (!(det > 0) && !(det < 0)) {
            throw new com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.matrix.SingularMatrixException(
                    "Determinant of source matrix is 0.0");
        }
        final double c11 = (m[2][2] * m[3][3]) - (m[2][3] * m[3][2]);
        final double c12 = -1.0 * ((m[2][1] * m[3][3]) - (m[2][3] * m[3][1]));
        final double c13 = (m[2][1] * m[3][2]) - (m[2][2] * m[3][1]);
        final double c21 = -1.0 * ((m[1][2] * m[3][3]) - (m[1][3] * m[3][2]));
        final double c22 = (m[1][1] * m[3][3]) - (m[1][3] * m[3][1]);
        final double c23 = -1.0 * ((m[1][1] * m[3][2]) - (m[1][2] * m[3][1]));
        final double c31 = (m[1][2] * m[2][3]) - (m[1][3] * m[2][2]);
        final double c32 = -1.0 * ((m[1][1] * m[2][3]) - (m[1][3] * m[2][1]));
        final double c33 = (m[1][1] * m[2][2]) - (m[1][2] * m[2][1]);
        // minv[i][j] takes cofactor c_ji over the determinant, i.e. the adjugate scaled; e.g. 2,
        // 4, 5 at [1][1], [2][2], [3][3] give 0.5, 0.25, 0.2.
        minv[1][1] = c11 / det;
        minv[1][2] = c21 / det;
        minv[1][3] = c31 / det;
        minv[2][1] = c12 / det;
        minv[2][2] = c22 / det;
        minv[2][3] = c32 / det;
        minv[3][1] = c13 / det;
        minv[3][2] = c23 / det;
        minv[3][3] = c33 / det;
        return minv;
    }

    public static String tagTypeName(int typeSig) {
        // Only exact signature matches are named; an unknown value throws FontFormatException2
        // instead of returning a fallback name.
        switch (typeSig) {

            case 1969632050 :
                return "U16Fixed16ArrayType";

            case 1667789421 :
                return "ChromaticityType";

            case 1668051567 :
                return "ColorantOrderType";

            case 1668051572 :
                return "ColorantTableType";

            case 1668441193 :
                return "CrdInfoType";

            case 1668641398 :
                return "CurveType";

            case 1684108385 :
                return "DataType";

            case 1685350765 :
                return "DateTimeType";

            case 1684371059 :
                return "DeviceSettingsType";

            case 1684628340 :
                return "DictType";

            case 1835430962 :
                return "Lut16Type";

            case 1835430961 :
                return "Lut8Type";

            case 1832993312 :
                return "LutAtoBType";

            case 1833058592 :
                return "LutBtoAType";

            case 1835360627 :
                return "MeasurementType";

            case 1835824483 :
                return "MultiLocalizedUnicodeType";

            case 1836082548 :
                return "MultiProcessElementType";

            case 1852009522 :
                return "NamedColor2Type";

            case 1885434465 :
                return "ParametricCurveType";

            case 1886610801 :
                return "ProfileSequenceDescType";

            case 1886611812 :
                return "ProfileSequceIdType";

            case 1919120178 :
                return "ResponseCurveSet16Type";

            case 1936077618 :
                return "S15Fixed16ArrayType";

            case 1935897198 :
                return "ScreeningType";

            case 1936287520 :
                return "SignatureType";

            case 1952807028 :
                return "TextType";

            case 1684370275 :
                return "TextDescriptionType";

            case 1969828150 :
                return "UInt16ArrayType";

            case 1969828658 :
                return "UInt32ArrayType";

            case 1969829428 :
                return "UInt64ArrayType";

            case 1969827896 :
                return "UInt8ArrayType";

            case 1650877472 :
                return "UcrBgType";

            case 1986618743 :
                return "ViewingConditionsType";

            case 1482250784 :
                return "XyzType (XyzArrayType)";

            default:
                throw new FontFormatException2("Invalid TagTypeSignature");
        }
    }

    public static String profileClassName(long value) {
        // The long is narrowed to int as in channelCount, and any unlisted class signature throws
        // FontFormatException2.
        switch ((int) value) {

            case 1633842036 :
                return "AbstractClass";

            case 1936744803 :
                return "ColorSpaceClass";

            case 1835955314 :
                return "DisplayClass";

            case 1935896178 :
                return "InputClass";

            case 1818848875 :
                return "LinkClass";

            case 1852662636 :
                return "NamedColorClass";

            case 1886549106 :
                return "OutputClass";

            default:
                throw new FontFormatException2("Invalid ProfileClassSignature");
        }
    }
}
