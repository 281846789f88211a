/*
 * Gives each tag signature an int constant and registers the same names and values with the Enum
 * registry, which TagInfo.toString uses to print a signature by name. Three pairs of names here
 * share one value, and many values also appear in TagTypeSignature, so a bare int does not tell
 * those names apart.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

public final class TagSignature extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        // Under Java's rules for compile-time constants, reading one of the fields below does not
        // initialize this class. So reading them does not by itself run this registration; it runs
        // only when the class is initialized some other way.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(TagSignature.class, Integer.class) {
            {
                // AToB0 to AToB2 take consecutive values, 1093812784 to 1093812786. The BToA,
                // DToB, BToD, Preview and Ps2CRD groups likewise count up by one from their first
                // member.
                addConstant("AToB0Tag", 1093812784L);
                addConstant("AToB1Tag", 1093812785L);
                addConstant("AToB2Tag", 1093812786L);
                // BlueColorantTag and BlueMatrixColumnTag are registered with the same value, as
                // are the Green and Red pairs, so the registry holds two names for each of those
                // three values.
                addConstant("BlueColorantTag", 1649957210L);
                addConstant("BlueMatrixColumnTag", 1649957210L);
                addConstant("BlueTRCTag", 1649693251L);
                addConstant("BToA0Tag", 1110589744L);
                addConstant("BToA1Tag", 1110589745L);
                addConstant("BToA2Tag", 1110589746L);
                addConstant("CalibrationDateTimeTag", 1667329140L);
                addConstant("CharTargetTag", 1952543335L);
                addConstant("ChromaticAdaptationTag", 1667785060L);
                // ChromaticityTag equals TagTypeSignature.ChromaticityType. The ColorantOrder,
                // ColorantTable, CrdInfo, Data, DateTime, DeviceSettings, Measurement,
                // NamedColor2, ProfileSequenceDesc, ProfileSequceId, Screening, UcrBg and
                // ViewingConditions tags likewise equal their type constants.
                addConstant("ChromaticityTag", 1667789421L);
                addConstant("ColorantOrderTag", 1668051567L);
                addConstant("ColorantTableTag", 1668051572L);
                // ColorantTableOutTag differs from ColorantTableTag, 1668050804 against
                // 1668051572, and has no type constant with the same value.
                addConstant("ColorantTableOutTag", 1668050804L);
                addConstant("ColorimetricIntentImageStateTag", 1667852659L);
                addConstant("CopyrightTag", 1668313716L);
                addConstant("CrdInfoTag", 1668441193L);
                addConstant("DataTag", 1684108385L);
                addConstant("DateTimeTag", 1685350765L);
                addConstant("DeviceMfgDescTag", 1684893284L);
                addConstant("DeviceModelDescTag", 1684890724L);
                addConstant("DeviceSettingsTag", 1684371059L);
                addConstant("DToB0Tag", 1144144432L);
                addConstant("DToB1Tag", 1144144433L);
                addConstant("DToB2Tag", 1144144434L);
                addConstant("DToB3Tag", 1144144435L);
                addConstant("BToD0Tag", 1110590512L);
                addConstant("BToD1Tag", 1110590513L);
                addConstant("BToD2Tag", 1110590514L);
                addConstant("BToD3Tag", 1110590515L);
                addConstant("GamutTag", 1734438260L);
                addConstant("GrayTRCTag", 1800688195L);
                addConstant("GreenColorantTag", 1733843290L);
                addConstant("GreenMatrixColumnTag", 1733843290L);
                addConstant("GreenTRCTag", 1733579331L);
                addConstant("LuminanceTag", 1819635049L);
                addConstant("MeasurementTag", 1835360627L);
                addConstant("MediaBlackPointTag", 1651208308L);
                // MediaWhitePointTag, 2004119668, is the largest value here and is still below
                // 2^31, so every long registered fits the int fields.
                addConstant("MediaWhitePointTag", 2004119668L);
                addConstant("NamedColor2Tag", 1852009522L);
                addConstant("OutputResponseTag", 1919251312L);
                // The perceptual and saturation gamut tags are two apart, 1919510320 and
                // 1919510322.
                addConstant("PerceptualRenderingIntentGamutTag", 1919510320L);
                addConstant("Preview0Tag", 1886545200L);
                addConstant("Preview1Tag", 1886545201L);
                addConstant("Preview2Tag", 1886545202L);
                addConstant("PrintConditionTag", 1886675822L);
                // ProfileDescriptionTag equals TagTypeSignature.TextDescriptionType, not a type
                // with a matching name.
                addConstant("ProfileDescriptionTag", 1684370275L);
                addConstant("ProfileSequenceDescTag", 1886610801L);
                addConstant("ProfileSequceIdTag", 1886611812L);
                addConstant("Ps2CRD0Tag", 1886610480L);
                addConstant("Ps2CRD1Tag", 1886610481L);
                addConstant("Ps2CRD2Tag", 1886610482L);
                addConstant("Ps2CRD3Tag", 1886610483L);
                addConstant("Ps2CSATag", 1886597747L);
                addConstant("Ps2RenderingIntentTag", 1886597737L);
                addConstant("RedColorantTag", 1918392666L);
                addConstant("RedMatrixColumnTag", 1918392666L);
                addConstant("RedTRCTag", 1918128707L);
                addConstant("SaturationRenderingIntentGamutTag", 1919510322L);
                addConstant("ScreeningDescTag", 1935897188L);
                addConstant("ScreeningTag", 1935897198L);
                addConstant("TechnologyTag", 1952801640L);
                addConstant("UcrBgTag", 1650877472L);
                addConstant("ViewingCondDescTag", 1987405156L);
                addConstant("ViewingConditionsTag", 1986618743L);
            }
        });
    }

    private TagSignature() {
    }

    /**
     * Each field repeats the value registered above under the same name, and the two lists must be
     * kept equal by hand.
     */
    public static final int AToB0Tag = 1093812784;

    public static final int AToB1Tag = 1093812785;

    public static final int AToB2Tag = 1093812786;

    /**
     * Shares its value with BlueMatrixColumnTag, so a switch over these constants cannot have a
     * case for both.
     */
    public static final int BlueColorantTag = 1649957210;

    public static final int BlueMatrixColumnTag = 1649957210;

    public static final int BlueTRCTag = 1649693251;

    public static final int BToA0Tag = 1110589744;

    public static final int BToA1Tag = 1110589745;

    public static final int BToA2Tag = 1110589746;

    public static final int CalibrationDateTimeTag = 1667329140;

    public static final int CharTargetTag = 1952543335;

    public static final int ChromaticAdaptationTag = 1667785060;

    public static final int ChromaticityTag = 1667789421;

    public static final int ColorantOrderTag = 1668051567;

    public static final int ColorantTableTag = 1668051572;

    public static final int ColorantTableOutTag = 1668050804;

    public static final int ColorimetricIntentImageStateTag = 1667852659;

    public static final int CopyrightTag = 1668313716;

    public static final int CrdInfoTag = 1668441193;

    public static final int DataTag = 1684108385;

    public static final int DateTimeTag = 1685350765;

    public static final int DeviceMfgDescTag = 1684893284;

    public static final int DeviceModelDescTag = 1684890724;

    public static final int DeviceSettingsTag = 1684371059;

    /**
     * DToB0Tag to DToB3Tag run from 1144144432 to 1144144435, four values where the AToB and BToA
     * groups have three.
     */
    public static final int DToB0Tag = 1144144432;

    public static final int DToB1Tag = 1144144433;

    public static final int DToB2Tag = 1144144434;

    public static final int DToB3Tag = 1144144435;

    /**
     * BToD0Tag to BToD3Tag run from 1110590512 to 1110590515, near but apart from BToA0Tag to
     * BToA2Tag at 1110589744 to 1110589746.
     */
    public static final int BToD0Tag = 1110590512;

    public static final int BToD1Tag = 1110590513;

    public static final int BToD2Tag = 1110590514;

    public static final int BToD3Tag = 1110590515;

    public static final int GamutTag = 1734438260;

    public static final int GrayTRCTag = 1800688195;

    /**
     * Same value as GreenMatrixColumnTag, so a test against either one also matches the other.
     */
    public static final int GreenColorantTag = 1733843290;

    public static final int GreenMatrixColumnTag = 1733843290;

    public static final int GreenTRCTag = 1733579331;

    public static final int LuminanceTag = 1819635049;

    public static final int MeasurementTag = 1835360627;

    public static final int MediaBlackPointTag = 1651208308;

    public static final int MediaWhitePointTag = 2004119668;

    public static final int NamedColor2Tag = 1852009522;

    public static final int OutputResponseTag = 1919251312;

    public static final int PerceptualRenderingIntentGamutTag = 1919510320;

    public static final int Preview0Tag = 1886545200;

    public static final int Preview1Tag = 1886545201;

    public static final int Preview2Tag = 1886545202;

    public static final int PrintConditionTag = 1886675822;

    public static final int ProfileDescriptionTag = 1684370275;

    public static final int ProfileSequenceDescTag = 1886610801;

    public static final int ProfileSequceIdTag = 1886611812;

    public static final int Ps2CRD0Tag = 1886610480;

    public static final int Ps2CRD1Tag = 1886610481;

    public static final int Ps2CRD2Tag = 1886610482;

    public static final int Ps2CRD3Tag = 1886610483;

    public static final int Ps2CSATag = 1886597747;

    public static final int Ps2RenderingIntentTag = 1886597737;

    /**
     * RedColorantTag and RedMatrixColumnTag hold one value, so a check against either also matches
     * the other.
     */
    public static final int RedColorantTag = 1918392666;

    public static final int RedMatrixColumnTag = 1918392666;

    public static final int RedTRCTag = 1918128707;

    public static final int SaturationRenderingIntentGamutTag = 1919510322;

    public static final int ScreeningDescTag = 1935897188;

    public static final int ScreeningTag = 1935897198;

    public static final int TechnologyTag = 1952801640;

    public static final int UcrBgTag = 1650877472;

    public static final int ViewingCondDescTag = 1987405156;

    public static final int ViewingConditionsTag = 1986618743;
}
