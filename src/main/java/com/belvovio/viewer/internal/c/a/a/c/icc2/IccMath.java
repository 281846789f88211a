/*
 * Static helpers for ICC color handling: float clamping and a near-one test, checks and channel
 * counts for color space signatures held as longs, 3x3 matrix inversion, and lookups from tag type
 * and profile class signatures to display names. The methods share no state and need no call
 * order. The signature methods compare against fixed integer constants, and colorSpaceChannels,
 * tagTypeName and profileClassName throw NotSupportedException2 for any value they do not list.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc2;

import com.belvovio.viewer.internal.c.a.a.c.icc.ColorSpaceSignature;
import com.belvovio.viewer.internal.imaging.errors.FontException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

public class IccMath {
    /**
     * True only for values strictly between 0.9999999 and 1.0000001, so 1.0f passes while 0.9999f
     * does not.
     */
    public static boolean isNearOne(float l) {
        return l > 0.9999999f && l < 1.0000001f;
    }

    /**
     * NaN fails the comparison and is returned unchanged.
     */
    public static float clampNonNegative(float f) {
        if (f < 0.0f) {
            return 0.0f;
        }
        return f;
    }

    /**
     * Negative values, including negative infinity, and values flagged by SingleHelper.isNaN
     * return 0 before the upper checks run; values above 1, including positive infinity, return 1.
     * For example 1.5f gives 1, -0.2f gives 0 and 0.4f is returned as is.
     */
    public static float clampUnit(float f) {
        if ((f < 0.0f) || SingleHelper.isNaN(f)) {
            return 0.0f;
        }
        if ((f > 1.0f) || SingleHelper.isInfinity(f) || SingleHelper.isPositiveInfinity(f) || SingleHelper.isNegativeInfinity(f)) {
            return 1.0f;
        }
        return f;
    }

    /**
     * Clamps only the first three entries in place, so the array needs at least three elements and
     * later entries are left untouched.
     */
    public static void clampAll(float[] floats) {
        for (int i = 0; i < 3; i++) {
            floats[i] = clampUnit(floats[i]);
        }
    }

    /**
     * Two different signatures match only when both belong to the XYZ/Lab pair or both belong to
     * the CMYK pair, so an XYZ/Lab value never matches a CMYK value.
     */
    public static boolean isSameSpace(long source, long destination) {
        if (source == destination) {
            return true;
        }
        return ((isXyzOrLabSpace(source) && isXyzOrLabSpace(destination)) || ((isCmykSpace(source) && isCmykSpace(destination))));
    }

    // 'XYZ ' or 'Lab '
    public static boolean isXyzOrLabSpace(long space) {
        if (space != 1482250784) {
            return space == 1281450528;
        }
        return true;
    }

    // 'CMYK' or '4CLR'
    public static boolean isCmykSpace(long cs) {
        if (cs != 1129142603) {
            return cs == 876825682;
        }
        return true;
    }

    /**
     * The long is narrowed to int before the switch, so only its low 32 bits are compared. The
     * first CMYK signature gives 4 and both XYZ/Lab signatures give 3. Every unlisted value
     * throws, including the second signature accepted by isCmykSpace, with the message naming the
     * value through ContextPolicies.getName.
     */
    public static byte colorSpaceChannels(long cs) {
        switch ((int) cs) {
            case 1129142603:
                return (byte) 4;
            case 1196573017:
                return (byte) 1;
            case 1281450528:
            case 1380401696:
            case 1482250784:
                return (byte) 3;
            default:
                throw new NotSupportedException2(StringUtils.format("Not supported ColorSpace: {0}",
                        new Object[]{ContextPolicies.getName(ColorSpaceSignature.class, cs)}));
        }
    }

    /**
     * Inverts a nine-element 3x3 matrix in place and reports success. a - a2, b - b2 and c - c2
     * are the first-row minors, used both to expand the determinant and as the first three
     * cofactors. A determinant of exactly zero returns false and leaves the matrix unchanged. For
     * a diagonal matrix 2, 4, 5 the determinant is 2 * 20 = 40, and entry 0 becomes 20 / 40 = 0.5.
     */
    public static boolean invertMatrix3(float[] matrix) {
        float a = matrix[4] * matrix[8];
        float a2 = matrix[7] * matrix[5];
        float b = matrix[3] * matrix[8];
        float b2 = matrix[6] * matrix[5];
        float c = matrix[3] * matrix[7];
        float c2 = matrix[6] * matrix[4];
        float det = (matrix[0] * (a - a2)) - (matrix[1] * (b - b2)) + (matrix[2] * (c - c2));
        if (det == 0.0f) {
            return false;
        }
        // The cofactors are kept apart from the input because the writes below overwrite entries
        // that later cofactors still need.
        float[] cofactors = new float[9];
        cofactors[0] = a - a2;
        cofactors[1] = -(b - b2);
        cofactors[2] = c - c2;
        cofactors[3] = -(matrix[1] * matrix[8] - matrix[7] * matrix[2]);
        cofactors[4] = matrix[0] * matrix[8] - matrix[6] * matrix[2];
        cofactors[5] = -(matrix[0] * matrix[7] - matrix[6] * matrix[1]);
        cofactors[6] = matrix[1] * matrix[5] - matrix[4] * matrix[2];
        cofactors[7] = -(matrix[0] * matrix[5] - matrix[3] * matrix[2]);
        cofactors[8] = matrix[0] * matrix[4] - matrix[3] * matrix[1];
        // Storing cofactor 3 at entry 1, cofactor 1 at entry 3 and so on transposes the cofactors
        // into the adjugate before the division.
        matrix[0] = cofactors[0] / det;
        matrix[1] = cofactors[3] / det;
        matrix[2] = cofactors[6] / det;
        matrix[3] = cofactors[1] / det;
        matrix[4] = cofactors[4] / det;
        matrix[5] = cofactors[7] / det;
        matrix[6] = cofactors[2] / det;
        matrix[7] = cofactors[5] / det;
        matrix[8] = cofactors[8] / det;
        return true;
    }

    // Inverts the 3x3 sub-matrix at indices 1..3.
    public static double[][] invertMatrix4(double[][] A) {
        // The result gets the same two dimensions as A, read through SystemArray. Only indices 1
        // to 3 are filled, so row 0 and column 0 stay 0.0, and A needs at least four rows and
        // columns.
        double[][] Ai = new double[SystemArray.asArray(A, 2).getLength(0)][SystemArray.asArray(A, 2).getLength(1)];
        // Six-term determinant of the sub-matrix. For the identity in indices 1 to 3 it is 1, and
        // the result is the identity again.
        double det = A[1][1] * A[2][2] * A[3][3] - A[1][1] * A[2][3] * A[3][2] - A[1][2] * A[2][1] * A[3][3]
                + A[1][2] * A[2][3] * A[3][1] + A[1][3] * A[2][1] * A[3][2] - A[1][3] * A[2][2] * A[3][1];
        // The double negation rejects both an exact zero and NaN, because NaN is neither above nor
        // below 0.
        if (!(det > 0.0d) && !(det < 0.0d)) {
            throw new FontException("Determinant of source matrix is 0.0");
        }
        // Each cNM is the cofactor of sub-matrix entry (M, N), so storing it at Ai[N][M] already
        // applies the transpose that the adjugate needs.
        double c11 = (A[2][2] * A[3][3]) - (A[2][3] * A[3][2]);
        double c21 = -1.0d * ((A[2][1] * A[3][3]) - (A[2][3] * A[3][1]));
        double c31 = (A[2][1] * A[3][2]) - (A[2][2] * A[3][1]);
        double c12 = -1.0d * ((A[1][2] * A[3][3]) - (A[1][3] * A[3][2]));
        double c22 = (A[1][1] * A[3][3]) - (A[1][3] * A[3][1]);
        double c32 = -1.0d * ((A[1][1] * A[3][2]) - (A[1][2] * A[3][1]));
        double c13 = (A[1][2] * A[2][3]) - (A[1][3] * A[2][2]);
        double c23 = -1.0d * ((A[1][1] * A[2][3]) - (A[1][3] * A[2][1]));
        double c33 = (A[1][1] * A[2][2]) - (A[1][2] * A[2][1]);
        Ai[1][1] = c11 / det;
        Ai[1][2] = c12 / det;
        Ai[1][3] = c13 / det;
        Ai[2][1] = c21 / det;
        Ai[2][2] = c22 / det;
        Ai[2][3] = c23 / det;
        Ai[3][1] = c31 / det;
        Ai[3][2] = c32 / det;
        Ai[3][3] = c33 / det;
        return Ai;
    }

    /**
     * Each case is a fixed signature constant. The first case uses the same value that
     * isXyzOrLabSpace accepts.
     */
    public static String tagTypeName(int tt) {
        switch (tt) {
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
                throw new NotSupportedException2("Invalid TagTypeSignature");
        }
    }

    /**
     * As in colorSpaceChannels, the long is narrowed to int first, so only its low 32 bits select
     * a case.
     */
    public static String profileClassName(long v) {
        switch ((int) v) {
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
                throw new NotSupportedException2("Invalid ProfileClassSignature");
        }
    }
}
