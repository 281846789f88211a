/*
 * Holds the ICC tag type signatures as int constants, and registers names and values for them with
 * EnumBase when the class is first initialized. Tag readers compare the first UInt32 of a tag with
 * these constants in checkSignature and throw InvalidHeaderException when it does not match, as
 * XyzTag does. The registrar lists the values again in hex, so a change to a constant must be made
 * in both places to keep the two lists in step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

/**
 * ICC Profile Tag Types
 *
 * NOTE: Values are the ASCII tag type signatures read as integers, for example tag type &quot;desc&quot;
 * is 64657363 in hex, which becomes 1684370275 as an Integer.
 */
public final class TagTypes extends com.belvovio.viewer.internal.sync.EnumBase {
    /**
     * Each value is a four-byte signature read as a big-endian UInt32. Every value shown stays
     * below 2^31, so a signature read with readUInt32 and cast to int compares equal without any
     * sign change.
     */
    public static final int CHROMATIC_ADAPTATION_TYPE = 1667785060;
    public static final int CHROMATICITY_TYPE = 1667789421;
    public static final int COLORANT_ORDER_TYPE = 1668051567;
    public static final int COLORANT_TABLE_TYPE = 1668051572;
    public static final int CRD_INFO_TYPE = 1668441193;
    public static final int CURVE_TYPE = 1668641398;
    public static final int DATA_TYPE = 1684108385;
    public static final int DEVICE_SETTINGS_TYPE = 1684371059;
    public static final int DICT_TYPE = 1684628340;
    public static final int DATE_TIME_TYPE = 1685350765;
    public static final int LUT16_TYPE = 1835430962;
    public static final int LUT8_TYPE = 1835430961;
    public static final int LUT_A_TO_B_TYPE = 1832993312;
    public static final int LUT_B_TO_A_TYPE = 1833058592;
    public static final int MEASUREMENT_TYPE = 1835360627;
    public static final int MULTI_LOCALIZED_UNICODE_TYPE = 1835824483;
    public static final int MULTI_PROCESS_ELEMENT_TYPE = 1836082548;
    public static final int NAMED_COLOR2_TYPE = 1852009522;
    /**
     * Worked example: the registrar's 0x70617261 is 112·2^24 + 97·2^16 + 114·2^8 + 97 =
     * 1885434465, the number ParametricCurveTag.checkSignature expects.
     */
    public static final int PARAMETRIC_CURVE_TYPE = 1885434465;
    public static final int PROFILE_SEQUENCE_DESC_TYPE = 1886610801;
    public static final int PROFILE_SEQUENCE_ID_TYPE = 1886611812;
    public static final int RESPONSE_CURVE_SET16_TYPE = 1919120178;
    public static final int S15FIXED16_ARRAY_TYPE = 1936077618;
    public static final int SCREENING_TYPE = 1935897198;
    public static final int SIGNATURE_TYPE = 1936287520;
    public static final int TEXT_TYPE = 1952807028;
    public static final int TEXT_DESCRIPTION_TYPE = 1684370275;
    public static final int U16FIXED16_ARRAY_TYPE = 1969632050;
    public static final int UCR_BG_TYPE = 1650877472;
    public static final int UINT16_ARRAY_TYPE = 1969828150;
    public static final int UINT32_ARRAY_TYPE = 1969828658;
    public static final int UINT64_ARRAY_TYPE = 1969829428;
    public static final int UINT8_ARRAY_TYPE = 1969827896;
    public static final int VIEWING_CONDITIONS_TYPE = 1986618743;
    public static final int XYZ_ARRAY_TYPE = 1482250784;
    /**
     * XyzTag.checkSignature compares against this constant. It has the same number as
     * XYZ_ARRAY_TYPE, so a comparison by value cannot tell the two apart.
     */
    public static final int XYZ_TYPE = 1482250784;    
        
    /**
     * Private, so the class is used only for its static constants and is never instantiated.
     */
    private TagTypes() {
    }

    /**
     * Describes the constants to EnumBase by name and value. The names passed here are written
     * differently from the Java field names.
     */
    private static final class ConstantsRegistrar extends com.belvovio.viewer.internal.sync.EnumBase.PlainEnumInfo {
        ConstantsRegistrar() {
            // Ties the registered names to TagTypes and declares their value type as Integer,
            // while each addConstant call passes a long literal. Every literal fits in an int.
            super(TagTypes.class, Integer.class);
            addConstant("ChromaticityType", 0x6368726DL);
            addConstant("ColorantOrderType", 0x636C726FL);
            addConstant("ColorantTableType", 0x636C7274L);
            addConstant("CrdInfoType", 0x63726469L);
            addConstant("CurveType", 0x63757276L);
            addConstant("DataType", 0x64617461L);
            addConstant("DictType", 0x64696374L);
            addConstant("DateTimeType", 0x6474696DL);
            addConstant("DeviceSettingsType", 0x64657673L);
            addConstant("Lut16Type", 0x6D667432L);
            addConstant("Lut8Type", 0x6D667431L);
            addConstant("LutAtoBType", 0x6D414220L);
            addConstant("LutBtoAType", 0x6D424120L);
            addConstant("MeasurementType", 0x6D656173L);
            addConstant("MultiLocalizedUnicodeType", 0x6D6C7563L);
            addConstant("MultiProcessElementType", 0x6D706574L);
            addConstant("NamedColor2Type", 0x6E636C32L);
            addConstant("ParametricCurveType", 0x70617261L);
            addConstant("ProfileSequenceDescType", 0x70736571L);
            addConstant("ProfileSequceIdType", 0x70736964L);
            addConstant("ResponseCurveSet16Type", 0x72637332L);
            addConstant("S15Fixed16ArrayType", 0x73663332L);
            addConstant("ScreeningType", 0x7363726EL);
            addConstant("SignatureType", 0x73696720L);
            addConstant("TextType", 0x74657874L);
            addConstant("TextDescriptionType", 0x64657363L);
            addConstant("U16Fixed16ArrayType", 0x75663332L);
            addConstant("UcrBgType", 0x62666420L);
            addConstant("UInt16ArrayType", 0x75693136L);
            addConstant("UInt32ArrayType", 0x75693332L);
            addConstant("UInt64ArrayType", 0x75693634L);
            addConstant("UInt8ArrayType", 0x75693038L);
            addConstant("ViewingConditionsType", 0x76696577L);
            addConstant("XyzType", 0x58595A20L);
            addConstant("XyzArrayType", 0x58595A20L);
            addConstant("ChromaticAdaptationType", 0x63686164L); // 1667785060
        }
    }

    static {
        // Runs once, when TagTypes is first initialized. Reading one of the compile-time constant
        // fields directly may be inlined, and such a read need not trigger this registration.
        com.belvovio.viewer.internal.sync.EnumBase.register(new ConstantsRegistrar());
    }
}
