/*
 * Static helpers shared by the transforms: scalar and vector clamping, colour-space grouping and
 * channel counts, in-place 3x3 matrix inversion, and signature-to-name lookups for message text.
 * Space, tag type and profile class arguments are the integer signatures found in profile headers
 * and tags. The lookup methods throw NotSupportedException for unlisted signatures rather than
 * returning a default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.common.adapters.imaging.graphics.exceptions.NotSupportedException;

class ColorUtils {
    /**
     * Both bounds are exclusive, so a value equal to either bound returns false.
     */
    public static boolean isApproximatelyOne(float a) {
        return (a > 0.9999999f && a < 1.0000001f);
    }

    /**
     * Only negative values change; for example, -0.2 becomes 0 and 1.5 stays 1.5. NaN passes
     * through because NaN < 0 is false.
     */
    public static float clampNonNegative(float a) {
        return (a < 0) ? 0 : a;
    }

    /**
     * For example, -0.1 becomes 0 and 1.3 becomes 1; NaN is returned unchanged because both
     * comparisons are false.
     */
    public static float clamp01(float a) {
        if (a < 0) return 0;
        return (a > 1) ? 1 : a;
    }

    /**
     * Only the first three entries are clamped: a shorter array throws
     * ArrayIndexOutOfBoundsException, and a longer one keeps its extra entries unchanged.
     */
    public static void clampVector(float[] v) {
        for (int i = 0; i < 3; i++) {
            v[i] = clamp01(v[i]);
        }
    }

    /**
     * Two spaces count as the same when they are equal or when both belong to the isMatrixBased
     * group or both to the isLabSpace group.
     */
    public static boolean sameColorSpace(int a, int b) {
        return (a == b) ||
                (isMatrixBased(a) && isMatrixBased(b)) ||
                (isLabSpace(a) && isLabSpace(b));
    }

    public static boolean isMatrixBased(int colorSpace) {
        return colorSpace == 1482250784 ||
                colorSpace == 1281450528;
    }

    public static boolean isLabSpace(int colorSpace) {
        return colorSpace == 1129142603 ||
                colorSpace == 876825682;
    }

    /**
     * Only five signatures are mapped; any other throws, including the second signature accepted
     * by isLabSpace.
     */
    public static byte toChannelCount(int colorSpace) {
        switch (colorSpace) {
            case 1129142603:
                return 4;

            case 1196573017:
                return 1;

            case 1281450528:
                return 3;

            case 1380401696:
                return 3;

            case 1482250784:
                return 3;
        }

        throw new NotSupportedException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Not supported ColorSpace: {0}", new Object[]{colorSpace}));
    }

    /**
     * Inverts a row-major 3x3 matrix in place by cofactor expansion along the first row, then
     * divides the adjugate by the determinant. A determinant of exactly zero returns false before
     * any write, so the input is left unchanged. For example, a diagonal of 2, 4 and 5 gives det
     * 40 and values[0] = (4 * 5) / 40 = 0.5. Any nonzero determinant is accepted, so a nearly
     * singular matrix yields very large entries.
     */
    public static boolean invert3x3(float[] values) {
        float a1 = values[4] * values[8] - values[7] * values[5];
        float b1 = values[3] * values[8] - values[6] * values[5];
        float c1 = values[3] * values[7] - values[6] * values[4];

        float det = values[0] * a1 - values[1] * b1 + values[2] * c1;
        if (det == 0) return false;

        float a2 = values[1] * values[8] - values[7] * values[2];
        float b2 = values[0] * values[8] - values[6] * values[2];
        float c2 = values[0] * values[7] - values[6] * values[1];

        float a3 = values[1] * values[5] - values[4] * values[2];
        float b3 = values[0] * values[5] - values[3] * values[2];
        float c3 = values[0] * values[4] - values[3] * values[1];

        // The alternating cofactor signs are applied here.
        float[] inverted = new float[9];
        inverted[0] = a1;
        inverted[1] = -b1;
        inverted[2] = c1;
        inverted[3] = -a2;
        inverted[4] = b2;
        inverted[5] = -c2;
        inverted[6] = a3;
        inverted[7] = -b3;
        inverted[8] = c3;

        // Reading inverted in column order transposes the cofactors, which produces the adjugate.
        values[0] = inverted[0] / det;
        values[1] = inverted[3] / det;
        values[2] = inverted[6] / det;
        values[3] = inverted[1] / det;
        values[4] = inverted[4] / det;
        values[5] = inverted[7] / det;
        values[6] = inverted[2] / det;
        values[7] = inverted[5] / det;
        values[8] = inverted[8] / det;

        return true;
    }

    /**
     * Returns a display name for a tag type signature; any other value throws
     * NotSupportedException, so callers can't use this as a membership test without catching the
     * exception.
     */
    public static String tagTypeName(int signature) {
        switch (signature) {
            case 1684108385:
                return "DataType";

            case 1952807028:
                return "TextType";

            case 1936287520:
                return "SignatureType";

            case 1969632050:
                return "U16Fixed16ArrayType";

            case 1936077618:
                return "S15Fixed16ArrayType";

            case 1969827896:
                return "UInt8ArrayType";

            case 1969828150:
                return "UInt16ArrayType";

            case 1969828658:
                return "UInt32ArrayType";

            case 1969829428:
                return "UInt64ArrayType";

            case 1684370275:
                return "TextDescriptionType";

            case 1986618743:
                return "ViewingConditionsType";

            case 1650877472:
                return "UcrBgType";

            case 1667789421:
                return "ChromaticityType";

            case 1832993312:
                return "LutAtoBType";

            case 1833058592:
                return "LutBtoAType";

            case 1668051572:
                return "ColorantTableType";

            case 1885434465:
                return "ParametricCurveType";

            case 1835824483:
                return "MultiLocalizedUnicodeType";

            case 1482250784:
                return "XyzType (XyzArrayType)";

            case 1668641398:
                return "CurveType";

            case 1835430962:
                return "Lut16Type";

            case 1835430961:
                return "Lut8Type";

            case 1886611812:
                return "ProfileSequceIdType";

            case 1668051567:
                return "ColorantOrderType";

            case 1668441193:
                return "CrdInfoType";

            case 1684371059:
                return "DeviceSettingsType";

            case 1684628340:
                return "DictType";

            case 1935897198:
                return "ScreeningType";

            case 1836082548:
                return "MultiProcessElementType";

            case 1852009522:
                return "NamedColor2Type";

            case 1886610801:
                return "ProfileSequenceDescType";

            case 1835360627:
                return "MeasurementType";

            case 1685350765:
                return "DateTimeType";

            case 1919120178:
                return "ResponseCurveSet16Type";
        }

        throw new NotSupportedException("Invalid TagTypeSignature");
    }

    /**
     * Returns a display name for a profile class signature; an unlisted signature throws
     * NotSupportedException.
     */
    public static String profileClassName(int profileClass) {
        switch (profileClass) {
            case 1633842036:
                return "AbstractClass";

            case 1936744803:
                return "ColorSpaceClass";

            case 1835955314:
                return "DisplayClass";

            case 1935896178:
                return "InputClass";

            case 1818848875:
                return "LinkClass";

            case 1852662636:
                return "NamedColorClass";

            case 1886549106:
                return "OutputClass";
        }

        throw new NotSupportedException("Invalid ProfileClassSignature");
    }
}
