/*
 * Static helpers for the color code. They clamp floats and test whether a float is near one,
 * classify color-space signatures and count their channels, invert a 3×3 matrix in place, and give
 * readable names for tag-type and profile-class signatures. Signatures the channel and name
 * lookups do not know raise FontFormatException2.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class IccUtils {
    public static boolean isNearOne(float f) {
        // Both bounds are exclusive and lie one float step away from the floats next to 1, so only
        // 1.0f and the float just below it, 0.99999994f, pass; 0.9999999f itself is stored as
        // 0.99999988f and fails.
        return f > 0.9999999f && f < 1.0000001f;
    }

    public static float clampNonNegative(float f) {
        // NaN fails the comparison and is returned unchanged.
        return f < 0f ? 0f : f;
    }

    public static float clampUnit(float f) {
        // NaN fails both comparisons and is returned unchanged.
        if (f < 0f) {
            return 0f;
        }
        if (f > 1f) {
            return 1f;
        }
        return f;
    }

    public static void clampArray(float[] arr) {
        // Only the first three entries are clamped, so arr must hold at least three and anything
        // after them is left alone.
        for (int i = 0; i < 3; ++i) {
            arr[i] = clampUnit(arr[i]);
        }
    }

    /**
     * Return true if given color spaces are equal or same type
     */
    public static boolean sameColorSpace(int space1, int space2) {
        // Besides exact matches, any two members of the XYZ/Lab group, or of the four-channel
        // group, count as the same, e.g. XYZ with Lab.
        return space1 == space2
                || isXyzOrLabSpace(space1) && isXyzOrLabSpace(space2)
                || isFourChannelSpace(space1) && isFourChannelSpace(space2);
    }

    /**
     * Is space XYZ or Lab
     */
    public static boolean isXyzOrLabSpace(int space) {
        return space == 1482250784 || space == 1281450528;
    }

    /**
     * Is space CMYK or four-colour.
     */
    public static boolean isFourChannelSpace(int space) {
        return space == 1129142603 || space == 876825682;
    }

    /**
     * Get number of channels for this color space.
     */
    public static byte colorSpaceChannels(int space) {
        // Five spaces are handled; every other signature throws, including the second four-channel
        // one that isFourChannelSpace accepts.
        switch (space) {
            case 1196573017: // Gray
                return 1;
            case 1482250784: // XYZ
            case 1380401696: // RGB
            case 1281450528: // Lab
                return 3;
            case 1129142603: // CMYK
                return 4;
            default:
                throw new FontFormatException2(StringUtil.format("Not supported ColorSpace: {0}", TypeUtil.boxValue(space)));
        }
    }

    /**
     * Invert in-place. Returns true upon success or false if singular matrix.
     */
    public static boolean invertMatrix3(float[] m) {
        // Determinant by cofactor expansion along the first row, reading m as a row-major 3×3
        // matrix.
        float det = m[0] * (m[4] * m[8] - m[7] * m[5])
                - m[1] * (m[3] * m[8] - m[6] * m[5])
                + m[2] * (m[3] * m[7] - m[6] * m[4]);

        // Only an exact zero is rejected, and m is left untouched in that case; a nearly singular
        // matrix still inverts, giving very large entries.
        if (det == 0) {
            return false;
        }
        // inv holds the cofactors; they are written back transposed (the adjugate) and divided by
        // det, which is why m[1] takes inv[3]. For diag(2, 4, 5), det is 40, inv[0] is 20 and m[0]
        // becomes 0.5.
        float[] inv = new float[9];
        inv[0] = m[4] * m[8] - m[7] * m[5];
        inv[1] = -(m[3] * m[8] - m[6] * m[5]);
        inv[2] = m[3] * m[7] - m[6] * m[4];
        inv[3] = -(m[1] * m[8] - m[7] * m[2]);
        inv[4] = m[0] * m[8] - m[6] * m[2];
        inv[5] = -(m[0] * m[7] - m[6] * m[1]);
        inv[6] = m[1] * m[5] - m[4] * m[2];
        inv[7] = -(m[0] * m[5] - m[3] * m[2]);
        inv[8] = m[0] * m[4] - m[3] * m[1];
        m[0] = inv[0] / det;
        m[1] = inv[3] / det;
        m[2] = inv[6] / det;
        m[3] = inv[1] / det;
        m[4] = inv[4] / det;
        m[5] = inv[7] / det;
        m[6] = inv[2] / det;
        m[7] = inv[5] / det;
        m[8] = inv[8] / det;
        return true;
    }

    /**
     * Get TagTypeSignature in string form.
     */
    public static String tagTypeName(int tagSignature) {
        // Unknown signatures throw rather than fall back to a default name, so callers must either
        // pass known types or handle FontFormatException2.
        switch (tagSignature) {
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1935897198:
                return "ScreeningType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1885434465:
                return "ParametricCurveType";
            case 1852009522:
                return "NamedColor2Type";
            case 1836082548:
                return "MultiProcessElementType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1835430962:
                return "Lut16Type";
            case 1835430961:
                return "Lut8Type";
            case 1835360627:
                return "MeasurementType";
            case 1833058592:
                return "LutBtoAType";
            case 1832993312:
                return "LutAtoBType";
            case 1685350765:
                return "DateTimeType";
            case 1952807028:
                return "TextType";
            case 1936287520:
                return "SignatureType";
            case 1684628340:
                return "DictType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1684370275:
                return "TextDescriptionType";
            case 1684108385:
                return "DataType";
            case 1668641398:
                return "CurveType";
            case 1668441193:
                return "CrdInfoType";
            case 1668051572:
                return "ColorantTableType";
            case 1668051567:
                return "ColorantOrderType";
            case 1667789421:
                return "ChromaticityType";
            case 1650877472:
                return "UcrBgType";
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1986618743:
                return "ViewingConditionsType";
            default:
                throw new FontFormatException2("Invalid TagTypeSignature");
        }
    }

    /**
     * Get Profile Class name in string form.
     */
    public static String profileClassName(int profileClass) {
        // Each case comment spells out the signature's four characters; any other class throws.
        switch (profileClass) {
            case 1935896178: // 's', 'c', 'n', 'r'
                return "InputClass";
            case 1835955314: // 'm', 'n', 't', 'r'
                return "DisplayClass";
            case 1886549106: // 'p', 'r', 't', 'r'
                return "OutputClass";
            case 1818848875: // 'l', 'i', 'n', 'k'
                return "LinkClass";
            case 1936744803: // 's', 'p', 'a', 'c'
                return "ColorSpaceClass";
            case 1852662636: // 'n', 'm', 'c', 'l'
                return "NamedColorClass";
            case 1633842036: // 'a', 'b', 's', 't'
                return "AbstractClass";
            default:
                throw new FontFormatException2("Invalid ProfileClassSignature");
        }
    }
}
