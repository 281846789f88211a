/*
 * Gathers the tag signature codes as int constants and registers each one under a display name
 * with the EnumBase registry when the class initializes. TagEntry.toString passes its stored
 * tagSignature to TagSignature.getName, so this table turns a raw code into readable text. Three
 * pairs of fields share a value, so the table registers 67 names for 64 distinct numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

public final class TagSignature extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    /**
     * In the A-to-B and B-to-A groups, the last byte numbers each member and rises by one per
     * step, as in 0x41324230, 0x41324231 and 0x41324232 for aToB0Tag to aToB2Tag.
     */
    public final static int aToB0Tag = 0x41324230;
    public final static int aToB1Tag = 0x41324231;
    public final static int aToB2Tag = 0x41324232;
    /**
     * blueColorantTag and blueMatrixColumnTag hold the same number, 0x6258595A, and the green and
     * red pairs below repeat this pattern; a switch on these fields cannot use both names of a
     * pair as case labels, because Java rejects duplicate case constants.
     */
    public final static int blueColorantTag = 0x6258595A;
    public final static int blueMatrixColumnTag = 0x6258595A;
    /**
     * The blue, green, red and gray TRC codes share the low bytes 0x545243 and differ only in the
     * top byte.
     */
    public final static int blueTRCTag = 0x62545243;
    public final static int bToA0Tag = 0x42324130;
    public final static int bToA1Tag = 0x42324131;
    public final static int bToA2Tag = 0x42324132;
    public final static int calibrationDateTimeTag = 0x63616C74;
    public final static int charTargetTag = 0x74617267;
    public final static int chromaticAdaptationTag = 0x63686164;
    public final static int chromaticityTag = 0x6368726D;
    public final static int colorantOrderTag = 0x636C726F;
    public final static int colorantTableTag = 0x636C7274;
    public final static int colorantTableOutTag = 0x636C6F74;
    public final static int colorimetricIntentImageStateTag = 0x63696973;
    public final static int copyrightTag = 0x63707274;
    public final static int crdInfoTag = 0x63726469;
    public final static int dataTag = 0x64617461;
    public final static int dateTimeTag = 0x6474696D;
    public final static int deviceMfgDescTag = 0x646D6E64;
    public final static int deviceModelDescTag = 0x646D6464;
    public final static int deviceSettingsTag = 0x64657673;
    /**
     * The DToB codes 0x44324230 to 0x44324233 and the BToD codes 0x42324430 to 0x42324433 run to
     * index 3, one step further than the AToB and BToA groups.
     */
    public final static int dToB0Tag = 0x44324230;
    public final static int dToB1Tag = 0x44324231;
    public final static int dToB2Tag = 0x44324232;
    public final static int dToB3Tag = 0x44324233;
    public final static int bToD0Tag = 0x42324430;
    public final static int bToD1Tag = 0x42324431;
    public final static int bToD2Tag = 0x42324432;
    public final static int bToD3Tag = 0x42324433;
    public final static int gamutTag = 0x67616D74;
    public final static int grayTRCTag = 0x6B545243;
    public final static int greenColorantTag = 0x6758595A;
    public final static int greenMatrixColumnTag = 0x6758595A;
    public final static int greenTRCTag = 0x67545243;
    public final static int luminanceTag = 0x6C756D69;
    public final static int measurementTag = 0x6D656173;
    public final static int mediaBlackPointTag = 0x626B7074;
    public final static int mediaWhitePointTag = 0x77747074;
    public final static int namedColor2Tag = 0x6E636C32;
    public final static int outputResponseTag = 0x72657370;
    public final static int perceptualRenderingIntentGamutTag = 0x72696730;
    /**
     * The three preview codes step from 0x70726530 to 0x70726532 in the last byte.
     */
    public final static int preview0Tag = 0x70726530;
    public final static int preview1Tag = 0x70726531;
    public final static int preview2Tag = 0x70726532;
    public final static int printConditionTag = 0x7074636E;
    public final static int profileDescriptionTag = 0x64657363;
    public final static int profileSequenceDescTag = 0x70736571;
    /**
     * The field is spelled profileSequceIdTag and registered as ProfileSequceIdTag, so lookups by
     * name must use that exact text.
     */
    public final static int profileSequceIdTag = 0x70736964;
    /**
     * ps2CRD0Tag to ps2CRD3Tag use the same last-byte numbering, from 0x70736430 to 0x70736433.
     */
    public final static int ps2CRD0Tag = 0x70736430;
    public final static int ps2CRD1Tag = 0x70736431;
    public final static int ps2CRD2Tag = 0x70736432;
    public final static int ps2CRD3Tag = 0x70736433;
    public final static int ps2CSATag = 0x70733273;
    public final static int ps2RenderingIntentTag = 0x70733269;
    public final static int redColorantTag = 0x7258595A;
    public final static int redMatrixColumnTag = 0x7258595A;
    public final static int redTRCTag = 0x72545243;
    public final static int saturationRenderingIntentGamutTag = 0x72696732;
    public final static int screeningDescTag = 0x73637264;
    public final static int screeningTag = 0x7363726E;
    public final static int technologyTag = 0x74656368;
    public final static int ucrBgTag = 0x62666420;
    public final static int viewingCondDescTag = 0x76756564;
    public final static int viewingConditionsTag = 0x76696577;

    /**
     * Registers the enum members.
     */
    static
    {
        // Runs once, on class initialization; each field is a compile-time int constant copied
        // into the calling code, so only something that initializes this class, not a bare field
        // read, puts the names into the registry.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new TagSignatureTable());
    }

    /**
     * No instances are made; the class serves as a namespace for the constants and as the Class
     * object handed to the table's constructor.
     */
    private TagSignature()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class TagSignatureTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        TagSignatureTable()
        {
            // Integer.class matches the int fields, so registered values have the same type that
            // TagEntry stores in tagSignature.
            super(TagSignature.class, Integer.class);
            // Names are added in field order, and each one is the field name with its first letter
            // upper-cased, for example aToB0Tag becomes AToB0Tag.
            addConstant("AToB0Tag", aToB0Tag); 
            addConstant("AToB1Tag", aToB1Tag); 
            addConstant("AToB2Tag", aToB2Tag); 
            // Registering two names for 0x6258595A gives a value-to-name lookup two candidates,
            // and the value alone cannot tell which one was meant.
            addConstant("BlueColorantTag", blueColorantTag); 
            addConstant("BlueMatrixColumnTag", blueMatrixColumnTag); 
            addConstant("BlueTRCTag", blueTRCTag); 
            addConstant("BToA0Tag", bToA0Tag); 
            addConstant("BToA1Tag", bToA1Tag); 
            addConstant("BToA2Tag", bToA2Tag); 
            addConstant("CalibrationDateTimeTag", calibrationDateTimeTag); 
            addConstant("CharTargetTag", charTargetTag); 
            addConstant("ChromaticAdaptationTag", chromaticAdaptationTag); 
            addConstant("ChromaticityTag", chromaticityTag); 
            addConstant("ColorantOrderTag", colorantOrderTag); 
            addConstant("ColorantTableTag", colorantTableTag); 
            addConstant("ColorantTableOutTag", colorantTableOutTag); 
            addConstant("ColorimetricIntentImageStateTag", colorimetricIntentImageStateTag); 
            addConstant("CopyrightTag", copyrightTag); 
            addConstant("CrdInfoTag", crdInfoTag); 
            addConstant("DataTag", dataTag); 
            addConstant("DateTimeTag", dateTimeTag); 
            addConstant("DeviceMfgDescTag", deviceMfgDescTag); 
            addConstant("DeviceModelDescTag", deviceModelDescTag); 
            addConstant("DeviceSettingsTag", deviceSettingsTag); 
            addConstant("DToB0Tag", dToB0Tag); 
            addConstant("DToB1Tag", dToB1Tag); 
            addConstant("DToB2Tag", dToB2Tag); 
            addConstant("DToB3Tag", dToB3Tag); 
            addConstant("BToD0Tag", bToD0Tag); 
            addConstant("BToD1Tag", bToD1Tag); 
            addConstant("BToD2Tag", bToD2Tag); 
            addConstant("BToD3Tag", bToD3Tag); 
            addConstant("GamutTag", gamutTag); 
            addConstant("GrayTRCTag", grayTRCTag); 
            addConstant("GreenColorantTag", greenColorantTag); 
            addConstant("GreenMatrixColumnTag", greenMatrixColumnTag); 
            addConstant("GreenTRCTag", greenTRCTag); 
            addConstant("LuminanceTag", luminanceTag); 
            addConstant("MeasurementTag", measurementTag); 
            addConstant("MediaBlackPointTag", mediaBlackPointTag); 
            addConstant("MediaWhitePointTag", mediaWhitePointTag); 
            addConstant("NamedColor2Tag", namedColor2Tag); 
            addConstant("OutputResponseTag", outputResponseTag); 
            addConstant("PerceptualRenderingIntentGamutTag", perceptualRenderingIntentGamutTag); 
            addConstant("Preview0Tag", preview0Tag); 
            addConstant("Preview1Tag", preview1Tag); 
            addConstant("Preview2Tag", preview2Tag); 
            addConstant("PrintConditionTag", printConditionTag); 
            addConstant("ProfileDescriptionTag", profileDescriptionTag); 
            addConstant("ProfileSequenceDescTag", profileSequenceDescTag); 
            addConstant("ProfileSequceIdTag", profileSequceIdTag); 
            addConstant("Ps2CRD0Tag", ps2CRD0Tag); 
            addConstant("Ps2CRD1Tag", ps2CRD1Tag); 
            addConstant("Ps2CRD2Tag", ps2CRD2Tag); 
            addConstant("Ps2CRD3Tag", ps2CRD3Tag); 
            addConstant("Ps2CSATag", ps2CSATag); 
            addConstant("Ps2RenderingIntentTag", ps2RenderingIntentTag); 
            addConstant("RedColorantTag", redColorantTag); 
            addConstant("RedMatrixColumnTag", redMatrixColumnTag); 
            addConstant("RedTRCTag", redTRCTag); 
            addConstant("SaturationRenderingIntentGamutTag", saturationRenderingIntentGamutTag); 
            addConstant("ScreeningDescTag", screeningDescTag); 
            addConstant("ScreeningTag", screeningTag); 
            addConstant("TechnologyTag", technologyTag); 
            addConstant("UcrBgTag", ucrBgTag); 
            addConstant("ViewingCondDescTag", viewingCondDescTag); 
            addConstant("ViewingConditionsTag", viewingConditionsTag); 
        }
    }
}
