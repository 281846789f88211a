/*
 * Static helpers for the color transforms: float tolerance and clamping, grouping and channel
 * counts for integer color space signatures, in-place 3x3 matrix inversion, and display names for
 * tag type and profile class signatures. Each signature lookup throws InvalidStateException for a
 * value it does not list.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class ColorUtils {
    public static boolean isApproximatelyOne(float i) {
        // Both bounds are open and rounded to float, so only 1.0 and values about one float step
        // from it pass; 1.0000002f fails.
        return (i > 0.9999999f) && (i < 1.0000001f);
    }

    public static float clampNonNegative(float value) {
        // Only negatives change; values above 1 and NaN pass through.
        return (value < 0.0f) ? 0.0f : value;
    }

    public static float clampUnit(float value) {
        // NaN fails both comparisons and is returned unchanged.
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    public static void clampUnitAll(float[] values) {
        // Clamps exactly the first three entries. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any fourth channel is left as it is.
        for (int i = 0; i < 3; ++i) {
            values[i] = clampUnit(values[i]);
        }
    }

    public static boolean isSameSpaceFamily(int a, int b) {
        // Signatures match when equal or both in the same listed pair. For example, 1482250784 and
        // 1281450528 match, but neither matches 1380401696.
        return (a == b) || (isXyzOrGray(a) && isXyzOrGray(b)) || (isLabOrFourColor(a) && isLabOrFourColor(b));
    }

    public static boolean isXyzOrGray(int sig) {
        return sig == 1482250784 || sig == 1281450528;
    }

    public static boolean isLabOrFourColor(int sig) {
        return sig == 1129142603 || sig == 876825682;
    }

    public static byte channelCount(int space) {
        // Returns 4, 1 or 3 for the five listed signatures and throws for any other.
        switch (space) {
            case 1129142603:
                return 4;
            case 1196573017:
                return 1;
            case 1281450528:
            case 1380401696:
            case 1482250784:
                return 3;
        }
        throw new InvalidStateException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{TypeHelper.box(space)}));
    }

    public static boolean invertMatrix3x3(float[] m) {
        // These six products are the 2x2 minors for the top row, reused for the determinant and
        // the first three cofactors.
        float det22_12 = m[4] * m[8];
        float det22_13 = m[7] * m[5];
        float det22_02 = m[3] * m[8];
        float det22_03 = m[6] * m[5];
        float det22_01 = m[3] * m[7];
        float det22_00 = m[6] * m[4];

        float det = m[0] * (det22_12 - det22_13) - m[1] * (det22_02 - det22_03) + m[2] * (det22_01 - det22_00);
        // Only an exact zero is rejected, leaving m untouched; near-singular matrices are still
        // inverted.
        if (det == 0) {
            return false;
        }

        float[] mInv = new float[9];

        mInv[0] = (det22_12 - det22_13);
        mInv[1] = -(det22_02 - det22_03);
        mInv[2] = (det22_01 - det22_00);
        mInv[3] = -(m[1] * m[8] - m[7] * m[2]);
        mInv[4] = (m[0] * m[8] - m[6] * m[2]);
        mInv[5] = -(m[0] * m[7] - m[6] * m[1]);
        mInv[6] = (m[1] * m[5] - m[4] * m[2]);
        mInv[7] = -(m[0] * m[5] - m[3] * m[2]);
        mInv[8] = (m[0] * m[4] - m[3] * m[1]);

        // The cofactor matrix is transposed while dividing by det, giving adjugate/det. For
        // diag(2,4,5), det is 40 and m[0] becomes 4*5/40 = 0.5.
        m[0] = mInv[0] / det;
        m[1] = mInv[3] / det;
        m[2] = mInv[6] / det;
        m[3] = mInv[1] / det;
        m[4] = mInv[4] / det;
        m[5] = mInv[7] / det;
        m[6] = mInv[2] / det;
        m[7] = mInv[5] / det;
        m[8] = mInv[8] / det;

        return true;
    }

    public static String tagTypeName(int signature) {
        // The result is only a label; unlisted signatures throw instead of returning a default.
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
        }
        throw new InvalidStateException("Invalid TagTypeSignature");
    }

    public static String profileClassName(int signature) {
        switch (signature) {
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
        throw new InvalidStateException("Invalid ProfileClassSignature");
    }
}
