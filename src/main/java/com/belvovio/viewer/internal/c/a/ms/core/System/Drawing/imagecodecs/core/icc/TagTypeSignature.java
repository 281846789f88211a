/*
 * Gives each tag type signature an int constant and registers the same names and values with the
 * Enum registry. Many values equal tag signatures in TagSignature, so an int alone does not say
 * whether it is a tag or a type. XyzType and XyzArrayType share one value.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

public final class TagTypeSignature extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        // Every registered value is below 2^31, the largest being UInt64ArrayType at 1969829428,
        // so each fits the int field of the same name.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(TagTypeSignature.class, Integer.class) {
            {
                addConstant("ChromaticityType", 1667789421L);
                addConstant("ColorantOrderType", 1668051567L);
                addConstant("ColorantTableType", 1668051572L);
                addConstant("CrdInfoType", 1668441193L);
                addConstant("CurveType", 1668641398L);
                addConstant("DataType", 1684108385L);
                addConstant("DictType", 1684628340L);
                addConstant("DateTimeType", 1685350765L);
                addConstant("DeviceSettingsType", 1684371059L);
                // Lut16Type and Lut8Type differ only by one, 1835430962 against 1835430961.
                addConstant("Lut16Type", 1835430962L);
                addConstant("Lut8Type", 1835430961L);
                addConstant("LutAtoBType", 1832993312L);
                addConstant("LutBtoAType", 1833058592L);
                addConstant("MeasurementType", 1835360627L);
                addConstant("MultiLocalizedUnicodeType", 1835824483L);
                addConstant("MultiProcessElementType", 1836082548L);
                addConstant("NamedColor2Type", 1852009522L);
                addConstant("ParametricCurveType", 1885434465L);
                addConstant("ProfileSequenceDescType", 1886610801L);
                addConstant("ProfileSequceIdType", 1886611812L);
                addConstant("ResponseCurveSet16Type", 1919120178L);
                addConstant("S15Fixed16ArrayType", 1936077618L);
                addConstant("ScreeningType", 1935897198L);
                addConstant("SignatureType", 1936287520L);
                addConstant("TextType", 1952807028L);
                // TextDescriptionType has the value of TagSignature.ProfileDescriptionTag rather
                // than that of a tag with a matching name.
                addConstant("TextDescriptionType", 1684370275L);
                addConstant("U16Fixed16ArrayType", 1969632050L);
                addConstant("UcrBgType", 1650877472L);
                // The four unsigned array types lie close together: UInt8ArrayType 1969827896,
                // UInt16ArrayType 1969828150, UInt32ArrayType 1969828658 and UInt64ArrayType
                // 1969829428.
                addConstant("UInt16ArrayType", 1969828150L);
                addConstant("UInt32ArrayType", 1969828658L);
                addConstant("UInt64ArrayType", 1969829428L);
                addConstant("UInt8ArrayType", 1969827896L);
                addConstant("ViewingConditionsType", 1986618743L);
                // XyzType and XyzArrayType are registered with the same value, so the registry
                // holds two names for it.
                addConstant("XyzType", 1482250784L);
                addConstant("XyzArrayType", 1482250784L);
            }
        });
    }

    private TagTypeSignature() {
    }

    /**
     * The fields repeat the registered values one for one, so a change to either list must be made
     * in both.
     */
    public static final int ChromaticityType = 1667789421;

    public static final int ColorantOrderType = 1668051567;

    public static final int ColorantTableType = 1668051572;

    public static final int CrdInfoType = 1668441193;

    public static final int CurveType = 1668641398;

    public static final int DataType = 1684108385;

    public static final int DictType = 1684628340;

    public static final int DateTimeType = 1685350765;

    public static final int DeviceSettingsType = 1684371059;

    public static final int Lut16Type = 1835430962;

    public static final int Lut8Type = 1835430961;

    public static final int LutAtoBType = 1832993312;

    public static final int LutBtoAType = 1833058592;

    public static final int MeasurementType = 1835360627;

    public static final int MultiLocalizedUnicodeType = 1835824483;

    public static final int MultiProcessElementType = 1836082548;

    public static final int NamedColor2Type = 1852009522;

    public static final int ParametricCurveType = 1885434465;

    public static final int ProfileSequenceDescType = 1886610801;

    public static final int ProfileSequceIdType = 1886611812;

    public static final int ResponseCurveSet16Type = 1919120178;

    public static final int S15Fixed16ArrayType = 1936077618;

    public static final int ScreeningType = 1935897198;

    public static final int SignatureType = 1936287520;

    public static final int TextType = 1952807028;

    public static final int TextDescriptionType = 1684370275;

    /**
     * U16Fixed16ArrayType, 1969632050, and S15Fixed16ArrayType, 1936077618, are separate values.
     */
    public static final int U16Fixed16ArrayType = 1969632050;

    public static final int UcrBgType = 1650877472;

    public static final int UInt16ArrayType = 1969828150;

    public static final int UInt32ArrayType = 1969828658;

    public static final int UInt64ArrayType = 1969829428;

    public static final int UInt8ArrayType = 1969827896;

    public static final int ViewingConditionsType = 1986618743;

    /**
     * Same value as XyzArrayType, so a switch over these constants cannot have a case for each.
     */
    public static final int XyzType = 1482250784;

    public static final int XyzArrayType = 1482250784;
}
