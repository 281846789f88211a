/*
 * Static helpers shared by the color transforms. They cover float tolerance and clamping, grouping
 * and channel counts for color-space signatures, in-place inversion of a 3x3 matrix, and readable
 * names for tag-type and profile-class signatures. The lookup methods throw NotSupportedException
 * for unknown signatures instead of returning a default.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.lib.core.runtime.common.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.lib.core.runtime.system.NotSupportedException;

class ColorUtil {
    public static boolean isNearlyOne(float value) {
        // The interval is open, so exactly 0.9999999f or 1.0000001f does not count as near 1.
        return value > 0.9999999f && value < 1.0000001f;
    }

    public static float clampNonNegative(float value) {
        return value < 0.0f ? 0.0f : value;
    }

    public static float clamp01(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }

        if (value > 1.0f) {
            return 1.0f;
        }

        return value;
    }

    /**
     * Clamps only indices 0 to 2, in place. The array needs at least three entries, and any later
     * entries are left untouched.
     */
    public static void clampAll(float[] values) {
        for (int i = 0; i < 3; ++i) {
            values[i] = clamp01(values[i]);
        }
    }

    public static boolean isSameColorFamily(int s, int d) {
        // True when the two signatures are identical, or when both belong to the same two-member
        // group below, such as 1482250784 with 1281450528.
        return s == d || (isTristimulusSpace(s) && isTristimulusSpace(d)) || (isLabSpace(s) && isLabSpace(d));
    }

    public static boolean isTristimulusSpace(int colorSpace) {
        return colorSpace == 1482250784 || colorSpace == 1281450528;
    }

    public static boolean isLabSpace(int colorSpace) {
        return colorSpace == 1129142603 || colorSpace == 876825682;
    }

    /**
     * Only the five signatures listed here have a count, and any other signature throws
     * NotSupportedException.
     */
    public static byte getChannelCount(int colorSpace) {
        switch (colorSpace) {
            case 1129142603:
                return 4;

            case 1196573017:
                return 1;

            case 1281450528:
            case 1380401696:
            case 1482250784:
                return 3;

            default:
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}",
                        new Object[]{TypeHelper.box(colorSpace)}));
        }
    }

    /**
     * Treats m as a row-major 3x3 matrix and replaces it with its inverse: the cofactors divided
     * by the determinant, with the determinant expanded along the first row. A determinant of
     * exactly 0 returns false and leaves m unchanged. For example, diag(2,4,5) has diagonal
     * cofactors 20, 10 and 8 and determinant 40, and becomes diag(0.5,0.25,0.2).
     */
    public static boolean invert3x3(float[] m) {
        float a1 = m[4] * m[8] - m[7] * m[5];
        float a2 = m[3] * m[8] - m[6] * m[5];
        float a3 = m[3] * m[7] - m[6] * m[4];

        float det = m[0] * a1 - m[1] * a2 + m[2] * a3;

        if (det == 0) {
            return false;
        }

        // The cofactors go into a scratch array first because m is still being read while they are
        // computed.
        float[] result = new float[9];
        result[0] = a1;
        result[1] = -a2;
        result[2] = a3;

        result[3] = -(m[1] * m[8] - m[7] * m[2]);
        result[4] = m[0] * m[8] - m[6] * m[2];
        result[5] = -(m[0] * m[7] - m[6] * m[1]);

        result[6] = m[1] * m[5] - m[4] * m[2];
        result[7] = -(m[0] * m[5] - m[3] * m[2]);
        result[8] = m[0] * m[4] - m[3] * m[1];

        // The result is written back transposed, which divides the adjugate by the determinant.
        // For example, result[3] lands in m[1].
        m[0] = result[0] / det;
        m[1] = result[3] / det;
        m[2] = result[6] / det;
        m[3] = result[1] / det;
        m[4] = result[4] / det;
        m[5] = result[7] / det;
        m[6] = result[2] / det;
        m[7] = result[5] / det;
        m[8] = result[8] / det;

        return true;
    }

    /**
     * Used only to name tag-type signatures for display. Unlisted values throw.
     */
    public static String getTagTypeName(int tagTypeSignature) {
        switch (tagTypeSignature) {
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
        }
        throw new NotSupportedException("Invalid TagTypeSignature");
    }

    /**
     * Names profile-class signatures. Unlisted values throw.
     */
    public static String getProfileClassName(int profileClass) {
        switch (profileClass) {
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
        }
        throw new NotSupportedException("Invalid ProfileClassSignature");
    }
}
