/*
 * Shared helpers for the ICC reader: tolerance checks, clamping, colour-space grouping and channel
 * counts, in-place 3x3 inversion, and signature-to-name lookups used to build error messages. The
 * colour-space and tag functions work on 32-bit signature integers, and the channel-count and name
 * lookups throw NotSupportedException for any value they do not list.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class IccUtils {

    /**
     * Shared by the curve identity checks and isNearOne; in float arithmetic 1 - EPSILON and 1 +
     * EPSILON round to the neighbouring floats of 1, so isNearOne accepts only 1.0 and the float
     * just below it.
     */
    public static final float EPSILON = 1e-7f;

    public static boolean isNearOne(float value) {
        return value > 1 - EPSILON && value < 1 + EPSILON;
    }

    public static float clampNonNegative(float value) {
        return value < 0 ? 0 : value;
    }

    public static float clamp01(float value) {
        if (value < 0) {
            return 0;
        }

        if (value > 1) {
            return 1;
        }

        return value;
    }

    /**
     * Only indices 0 to 2 are clamped, so the array must hold at least three values; any further
     * entries are left as they are.
     */
    public static void clamp01Array(float[] array) {
        for (int i = 0; i < 3; i++) {
            array[i] = clamp01(array[i]);
        }
    }

    public static boolean isCompatibleSpace(int s1, int s2) {
        // Example: XYZ against Lab is compatible because both are PCS spaces, while CMYK against
        // RGB matches none of the three tests.
        return s1 == s2 || isPcsSpace(s1) && isPcsSpace(s2) || isFourChannelSpace(s1) && isFourChannelSpace(s2);
    }

    // 'XYZ ' or 'Lab '
    public static boolean isPcsSpace(int space) {
        return space == 1482250784 || space == 1281450528;
    }

    // 'CMYK' or '4CLR'
    public static boolean isFourChannelSpace(int space) {
        return space == 1129142603 || space == 876825682;
    }

    /**
     * Any signature outside these five cases throws NotSupportedException with the number in the
     * message.
     */
    public static byte getChannelCount(int space) {
        switch (space) {
            case 1281450528: // 'Lab '
            case 1380401696: // 'RGB '
            case 1482250784: // 'XYZ '
                return 3;
            case 1129142603: // 'CMYK'
                return 4;
            case 1196573017: // 'GRAY'
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{Integer.valueOf(space)}));
        }
    }

    /**
     * Inverts a 3x3 matrix stored as nine values in place through the adjugate: results holds the
     * cofactor matrix, and writing it back transposed and divided by the determinant gives the
     * inverse. An exactly zero determinant returns false and leaves the input untouched, while a
     * tiny non-zero one still divides. Example: diag(2, 4, 8) has determinant 64 and becomes
     * diag(0.5, 0.25, 0.125).
     */
    public static boolean invertMatrix3x3(float[] values) {
        float det = 0;

        det = values[0] * (values[4] * values[8] - values[7] * values[5]) -
                values[1] * (values[3] * values[8] - values[6] * values[5]) +
                values[2] * (values[3] * values[7] - values[6] * values[4]);

        if (det == 0) {
            return false;
        }

        float[] results = new float[9];
        results[0] = values[4] * values[8] - values[7] * values[5];
        results[1] = -(values[3] * values[8] - values[6] * values[5]);
        results[2] = values[3] * values[7] - values[6] * values[4];
        results[3] = -(values[1] * values[8] - values[7] * values[2]);
        results[4] = values[0] * values[8] - values[6] * values[2];
        results[5] = -(values[0] * values[7] - values[6] * values[1]);
        results[6] = values[1] * values[5] - values[4] * values[2];
        results[7] = -(values[0] * values[5] - values[3] * values[2]);
        results[8] = values[0] * values[4] - values[3] * values[1];

        // Indices cross the diagonal here (values[1] takes results[3], and so on) because the
        // inverse uses the transposed cofactors.
        values[0] = results[0] / det;
        values[1] = results[3] / det;
        values[2] = results[6] / det;
        values[3] = results[1] / det;
        values[4] = results[4] / det;
        values[5] = results[7] / det;
        values[6] = results[2] / det;
        values[7] = results[5] / det;
        values[8] = results[8] / det;

        return true;
    }

    /**
     * Maps a tag type signature to a readable name for messages; TagFactory calls it when
     * reporting an unsupported type, so a signature missing here throws 'Invalid TagTypeSignature'
     * instead of the factory's own message.
     */
    public static String describeTagType(int type) {
        switch (type) {
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1852009522:
                return "NamedColor2Type";
            case 1684108385:
                return "DataType";
            case 1684628340:
                return "DictType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1668441193:
                return "CrdInfoType";
            case 1668051567:
                return "ColorantOrderType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1667789421:
                return "ChromaticityType";
            case 1668051572:
                return "ColorantTableType";
            case 1835360627:
                return "MeasurementType";
            case 1936287520:
                return "SignatureType";
            case 1935897198:
                return "ScreeningType";
            case 1650877472:
                return "UcrBgType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1684370275:
                return "TextDescriptionType";
            case 1952807028:
                return "TextType";
            case 1885434465:
                return "ParametricCurveType";
            case 1685350765:
                return "DateTimeType";
            case 1668641398:
                return "CurveType";
            case 1835430962:
                return "Lut16Type";
            case 1835430961:
                return "Lut8Type";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            default:
                throw new NotSupportedException("Invalid TagTypeSignature");
        }
    }

    /**
     * Same pattern for profile class signatures: known classes get a name, and anything else
     * throws NotSupportedException.
     */
    public static String describeProfileClass(int profileClass) {
        switch (profileClass) {
            case 1633842036:
                return "AbstractClass";
            case 1852662636:
                return "NamedColorClass";
            case 1935896178:
                return "InputClass";
            case 1835955314:
                return "DisplayClass";
            case 1886549106:
                return "OutputClass";
            case 1818848875:
                return "LinkClass";
            case 1936744803:
                return "ColorSpaceClass";
            default:
                throw new NotSupportedException("Invalid ProfileClassSignature");
        }
    }
}
