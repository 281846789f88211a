/*
 * Static helpers for ICC profile handling: float clamping and a near-one test, color-space
 * signature classification, channel counts, in-place 3x3 matrix inversion, and names for tag-type
 * and profile-class signatures. The lookups throw NotSupportedException2 on an unknown signature
 * rather than returning a default. The methods share no state.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * internal utils class
 */
class IccUtils {
    public static boolean isOne(float value) {
        // Counts a value as 1 when it lies strictly between 0.9999999 and 1.0000001, so small
        // rounding in parsed numbers still matches.
        return (value > 0.9999999f) && (value < 1.0000001f);
    }

    public static float clampNonNegative(float value) {
        return value < 0 ? 0 : value;
    }

    public static float clamp01(float value) {
        // NaN fails both comparisons and is returned unchanged.
        if (value < 0) return 0;
        if (value > 1) return 1;
        return value;
    }

    public static void clampAll(float[] values) {
        // Only the first three entries are clamped; longer arrays keep the rest as is, and shorter
        // ones throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; ++i)
            values[i] = clamp01(values[i]);
    }

    public static boolean isCompatibleSpace(int space1, int space2) {
        // Spaces are compatible when equal, both PCS or both device spaces; && binds tighter than
        // ||, so each pair is tested as one unit.
        return space1 == space2
                || isPcsSpace(space1) && isPcsSpace(space2)
                || isDeviceSpace(space1) && isDeviceSpace(space2);
    }

    public static boolean isPcsSpace(int space) {
        // 'XYZ ' or 'Lab '
        return space == 1482250784
                || space == 1281450528;
    }

    public static boolean isDeviceSpace(int space) {
        // 'CMYK' or '4CLR'
        return space == 1129142603
                || space == 876825682;
    }

    /**
     * gets the number of channels for color spaces
     *
     * @param space ICC colorspace signature
     * @return number of channels, throws NotSupportedException if not found
     */
    public static byte getChannelCount(int space) {
        // Returns counts for the five listed spaces; any other signature throws with the value in
        // the message.
        switch (space) {
            case 1129142603: // 'CMYK'
                return 4;

            case 1196573017: // 'GRAY'
                return 1;

            case 1281450528: // 'Lab '
            case 1380401696: // 'RGB '
            case 1482250784: // 'XYZ '
                return 3;

            default:
                throw new NotSupportedException2(StringUtils.format("Not supported ColorSpace: {0}",
                        new Object[]{CharFactory.toObject(space)}));
        }
    }

    /**
     * Inverts in place by the adjugate: the t values are 2x2 minors, det expands along the first
     * three entries, and each cofactor is divided by det with rows and columns swapped. A diagonal
     * matrix of 2s gives det 8 and diagonal cofactors 4, so each diagonal entry becomes 0.5.
     * Row-major or column-major input both work if the caller stays consistent.
     */
    public static boolean invert3x3(float[] m) {
        float t1 = m[4] * m[8];
        float t2 = m[7] * m[5];
        float t3 = m[3] * m[8];
        float t4 = m[6] * m[5];
        float t5 = m[3] * m[7];
        float t6 = m[6] * m[4];

        float det = m[0] * (t1 - t2) - m[1] * (t3 - t4) + m[2] * (t5 - t6);
        // Only an exactly zero determinant is refused, leaving m unchanged; nearly singular
        // matrices still invert into large entries.
        if (det == 0f) {
            return false;
        }

        // Cofactors go to a scratch array first because m is overwritten below while its old
        // entries are still needed.
        float[] invm = new float[9];
        invm[0] = t1 - t2;
        invm[1] = -(t3 - t4);
        invm[2] = t5 - t6;
        invm[3] = -(m[1] * m[8] - m[7] * m[2]);
        invm[4] = m[0] * m[8] - m[6] * m[2];
        invm[5] = -(m[0] * m[7] - m[6] * m[1]);
        invm[6] = m[1] * m[5] - m[4] * m[2];
        invm[7] = -(m[0] * m[5] - m[3] * m[2]);
        invm[8] = m[0] * m[4] - m[3] * m[1];

        // invm is read transposed (m[1] takes invm[3]), which turns the cofactor matrix into the
        // adjugate.
        m[0] = invm[0] / det;
        m[1] = invm[3] / det;
        m[2] = invm[6] / det;

        m[3] = invm[1] / det;
        m[4] = invm[4] / det;
        m[5] = invm[7] / det;

        m[6] = invm[2] / det;
        m[7] = invm[5] / det;
        m[8] = invm[8] / det;

        return true;
    }

    public static String describeTagType(int tagType) {
        // Known signatures return a readable name; unknown values fall through to the exception
        // after the switch.
        switch (tagType) {
            case 1684108385:
                return "DataType";
            case 1668441193:
                return "CrdInfoType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835430962:
                return "Lut16Type";
            case 1835430961:
                return "Lut8Type";
            case 1835360627:
                return "MeasurementType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1685350765:
                return "DateTimeType";
            case 1668641398:
                return "CurveType";
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1668051572:
                return "ColorantTableType";
            case 1684628340:
                return "DictType";
            case 1852009522:
                return "NamedColor2Type";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1684370275:
                return "TextDescriptionType";
            case 1952807028:
                return "TextType";
            case 1936287520:
                return "SignatureType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1667789421:
                return "ChromaticityType";
            case 1668051567:
                return "ColorantOrderType";
            case 1935897198:
                return "ScreeningType";
            case 1650877472:
                return "UcrBgType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1885434465:
                return "ParametricCurveType";
        }
        throw new NotSupportedException2("Invalid TagTypeSignature");
    }

    public static String describeProfileClass(int profileClass) {
        // Same pattern for profile class signatures.
        switch (profileClass) {
            case 1633842036:
                return "AbstractClass";
            case 1935896178:
                return "InputClass";
            case 1835955314:
                return "DisplayClass";
            case 1886549106:
                return "OutputClass";
            case 1936744803:
                return "ColorSpaceClass";
            case 1852662636:
                return "NamedColorClass";
            case 1818848875:
                return "LinkClass";
        }
        throw new NotSupportedException2("Invalid ProfileClassSignature");
    }
}
