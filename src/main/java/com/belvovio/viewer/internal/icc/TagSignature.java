package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Tag signatures as 32-bit values. Each matrix column tag shares its value with the matching
 * colorant tag, so each pair names the same tag. The AToB tags are written in decimal; AToB0Tag
 * equals 0x41324230, the base that ColorTransform.create adds the intent to.
 */
public final class TagSignature extends EnumBase {

    /**
     * "A to B 0 Tag".
     */
    public static final int AToB0Tag = 1093812784;

    /**
     * "A to B 1 Tag".
     */
    public static final int AToB1Tag = 1093812785;

    /**
     * "A to B 2 Tag".
     */
    public static final int AToB2Tag = 1093812786;

    /**
     * "Blue Colorant Tag".
     */
    public static final int BlueColorantTag = 0x6258595A;

    /**
     * "Blue Matrix Column Tag".
     */
    public static final int BlueMatrixColumnTag = 0x6258595A;

    /**
     * "Blue TRC Tag".
     */
    public static final int BlueTRCTag = (int)0x62545243;

    /**
     * "B to A 0 Tag".
     */
    public static final int BToA0Tag = (int)0x42324130;

    /**
     * "B to A 1 Tag".
     */
    public static final int BToA1Tag = (int)0x42324131;

    /**
     * "B to A 2 Tag".
     */
    public static final int BToA2Tag = (int)0x42324132;

    /**
     * "Calibration Date Time Tag".
     */
    public static final int CalibrationDateTimeTag = (int)0x63616C74;

    /**
     * "Target Tag".
     */
    public static final int CharTargetTag = 0x74617267;

    /**
     * "Chromatic Adaptation Tag".
     */
    public static final int ChromaticAdaptationTag = 0x63686164;

    /**
     * "Chromaticity Tag".
     */
    public static final int ChromaticityTag = (int)0x6368726D;

    /**
     * "Colorant Order Tag".
     */
    public static final int ColorantOrderTag = (int)0x636C726F;

    /**
     * "Colorant Table Tag".
     */
    public static final int ColorantTableTag = (int)0x636C7274;

    /**
     * "Colorant Table Out Tag".
     */
    public static final int ColorantTableOutTag = (int)0x636C6F74;

    /**
     * "Colorimetric Intent Image State Tag".
     */
    public static final int ColorimetricIntentImageStateTag = (int)0x63696973;

    /**
     * "Copyright Tag".
     */
    public static final int CopyrightTag = (int)0x63707274;

    /**
     * "CRD Info Tag".
     */
    public static final int CrdInfoTag = (int)0x63726469;

    /**
     * "Data Tag".
     */
    public static final int DataTag = 0x64617461;

    /**
     * "Date Time Tag".
     */
    public static final int DateTimeTag = 0x6474696D;

    /**
     * "Device Mfg Desc Tag".
     */
    public static final int DeviceMfgDescTag = 0x646D6E64;

    /**
     * "Device Model Desc Tag".
     */
    public static final int DeviceModelDescTag = 0x646D6464;

    /**
     * "Device Settings Tag".
     */
    public static final int DeviceSettingsTag = 0x64657673;

    /**
     * "Device To B 0 Tag".
     */
    public static final int DToB0Tag = 0x44324230;

    /**
     * "Device To B 1 Tag".
     */
    public static final int DToB1Tag = 0x44324231;

    /**
     * "Device To B 2 Tag".
     */
    public static final int DToB2Tag = 0x44324232;

    /**
     * "Device To B 3 Tag".
     */
    public static final int DToB3Tag = 0x44324233;

    /**
     * "B To Device 0 Tag".
     */
    public static final int BToD0Tag = 0x42324430;

    /**
     * "B To Device 1 Tag".
     */
    public static final int BToD1Tag = 0x42324431;

    /**
     * "B To Device 2 Tag".
     */
    public static final int BToD2Tag = 0x42324432;

    /**
     * "B To Device 3 Tag".
     */
    public static final int BToD3Tag = 0x42324433;

    /**
     * "Gamut Tag".
     */
    public static final int GamutTag = 0x6761_6D74;

    /**
     * "Gray TRC Tag".
     */
    public static final int GrayTRCTag = (int)0x6b545243;

    /**
     * "Green Colorant Tag".
     */
    public static final int GreenColorantTag = 0x6758595A;

    /**
     * "Green Matrix Column Tag".
     */
    public static final int GreenMatrixColumnTag = 0x6758595A;

    /**
     * "Green TRC Tag".
     */
    public static final int GreenTRCTag = (int)0x67545243;

    /**
     * "Luminance Tag".
     */
    public static final int LuminanceTag = 0x6C756D69;

    /**
     * "Measurement Tag".
     */
    public static final int MeasurementTag = 0x6D656173;

    /**
     * "Media Black Point Tag".
     */
    public static final int MediaBlackPointTag = 0x626B7074;

    /**
     * "Media White Point Tag".
     */
    public static final int MediaWhitePointTag = 0x77747074;

    /**
     * "Named Color 2 Tag".
     */
    public static final int NamedColor2Tag = (int)0x6e636c32;

    /**
     * "Output Response Tag".
     */
    public static final int OutputResponseTag = (int)0x72657370;

    /**
     * "Perceptual Rendering Intent Gamut Tag".
     */
    public static final int PerceptualRenderingIntentGamutTag = 0x72696730;

    /**
     * "Preview 0 Tag".
     */
    public static final int Preview0Tag = 0x70726530;

    /**
     * "Preview 1 Tag".
     */
    public static final int Preview1Tag = 0x70726531;

    /**
     * "Preview 2 Tag".
     */
    public static final int Preview2Tag = 0x70726532;

    /**
     * "Print Condition Tag".
     */
    public static final int PrintConditionTag = 0x7074_636E;

    /**
     * "Profile Description Tag".
     */
    public static final int ProfileDescriptionTag = 0x6465_7363;

    /**
     * "Profile Sequence Desc Tag".
     */
    public static final int ProfileSequenceDescTag = 0x7073_6571;

    /**
     * "Profile Sequce Id Tag".
     */
    public static final int ProfileSequceIdTag = (int)0x70736964;

    /**
     * "Ps 2 CRD 0 Tag".
     */
    public static final int Ps2CRD0Tag = 0x7073_6430;

    /**
     * "Ps 2 CRD 1 Tag".
     */
    public static final int Ps2CRD1Tag = 0x7073_6431;

    /**
     * "Ps 2 CRD 2 Tag".
     */
    public static final int Ps2CRD2Tag = 0x7073_6432;

    /**
     * "Ps 2 CRD 3 Tag".
     */
    public static final int Ps2CRD3Tag = 0x7073_6433;

    /**
     * "Ps 2 CSA Tag".
     */
    public static final int Ps2CSATag = 0x7073_3273;

    /**
     * "Ps 2 Rendering Intent Tag".
     */
    public static final int Ps2RenderingIntentTag = 0x7073_3269;

    /**
     * "Red Colorant Tag".
     */
    public static final int RedColorantTag = 0x7258595A;

    /**
     * "Red Matrix Column Tag".
     */
    public static final int RedMatrixColumnTag = 0x7258595A;

    /**
     * "Red TRC Tag".
     */
    public static final int RedTRCTag = (int)0x72545243;

    /**
     * "Saturation Rendering Intent Gamut Tag".
     */
    public static final int SaturationRenderingIntentGamutTag = 0x7269_6732;

    /**
     * "Screening Desc Tag".
     */
    public static final int ScreeningDescTag = 0x7363_7264;

    /**
     * "Screening Tag".
     */
    public static final int ScreeningTag = 0x7363_726E;

    /**
     * "Technology Tag".
     */
    public static final int TechnologyTag = 0x74656368;

    /**
     * "Ucr Bg Tag".
     */
    public static final int UcrBgTag = 0x6266_6420;

    /**
     * "Viewing Cond Desc Tag".
     */
    public static final int ViewingCondDescTag = 0x7675_6564;

    /**
     * "Viewing Conditions Tag".
     */
    public static final int ViewingConditionsTag = (int)0x76696577;

    static {
        // Each literal repeats its field value by hand and must be kept equal to it. Both names of
        // each colorant and matrix column pair are registered with the same value.
        EnumBase.register(new EnumBase.PlainEnumInfo(TagSignature.class, java.lang.Integer.class) {
            {
                // AToB0Tag to AToB2Tag and BToA0Tag to BToA2Tag must stay consecutive, because
                // create computes the signature as base plus intent.
                addConstant("AToB0Tag", 1093812784L);
                addConstant("AToB1Tag", 1093812785L);
                addConstant("AToB2Tag", 1093812786L);
                addConstant("BlueColorantTag", 0x6258595AL);
                addConstant("BlueMatrixColumnTag", 0x6258595AL);
                addConstant("BlueTRCTag", 0x62545243L);
                addConstant("BToA0Tag", 0x42324130L);
                addConstant("BToA1Tag", 0x42324131L);
                addConstant("BToA2Tag", 0x42324132L);
                addConstant("CalibrationDateTimeTag", 0x63616C74L);
                addConstant("CharTargetTag", 0x74617267L);
                addConstant("ChromaticAdaptationTag", 0x63686164L);
                addConstant("ChromaticityTag", 0x6368726DL);
                addConstant("ColorantOrderTag", 0x636C726FL);
                addConstant("ColorantTableTag", 0x636C7274L);
                addConstant("ColorantTableOutTag", 0x636C6F74L);
                addConstant("ColorimetricIntentImageStateTag", 0x63696973L);
                addConstant("CopyrightTag", 0x63707274L);
                addConstant("CrdInfoTag", 0x63726469L);
                addConstant("DataTag", 0x64617461L);
                addConstant("DateTimeTag", 0x6474696DL);
                addConstant("DeviceMfgDescTag", 0x646D6E64L);
                addConstant("DeviceModelDescTag", 0x646D6464L);
                addConstant("DeviceSettingsTag", 0x64657673L);
                addConstant("DToB0Tag", 0x44324230L);
                addConstant("DToB1Tag", 0x44324231L);
                addConstant("DToB2Tag", 0x44324232L);
                addConstant("DToB3Tag", 0x44324233L);
                addConstant("BToD0Tag", 0x42324430L);
                addConstant("BToD1Tag", 0x42324431L);
                addConstant("BToD2Tag", 0x42324432L);
                addConstant("BToD3Tag", 0x42324433L);
                addConstant("GamutTag", 0x6761_6D74L);
                // The TRC signatures are also written as decimal literals in the transforms; for
                // example, GrayTRCTag is 1800688195 there. A change here does not reach those
                // literals.
                addConstant("GrayTRCTag", 0x6b545243L);
                addConstant("GreenColorantTag", 0x6758595AL);
                addConstant("GreenMatrixColumnTag", 0x6758595AL);
                addConstant("GreenTRCTag", 0x67545243L);
                addConstant("LuminanceTag", 0x6C756D69L);
                addConstant("MeasurementTag", 0x6D656173L);
                addConstant("MediaBlackPointTag", 0x626B7074L);
                addConstant("MediaWhitePointTag", 0x77747074L);
                addConstant("NamedColor2Tag", 0x6e636c32L);
                addConstant("OutputResponseTag", 0x72657370L);
                addConstant("PerceptualRenderingIntentGamutTag", 0x72696730L);
                addConstant("Preview0Tag", 0x70726530L);
                addConstant("Preview1Tag", 0x70726531L);
                addConstant("Preview2Tag", 0x70726532L);
                addConstant("PrintConditionTag", 0x7074_636EL);
                addConstant("ProfileDescriptionTag", 0x6465_7363L);
                addConstant("ProfileSequenceDescTag", 0x7073_6571L);
                addConstant("ProfileSequceIdTag", 0x70736964L);
                addConstant("Ps2CRD0Tag", 0x7073_6430L);
                addConstant("Ps2CRD1Tag", 0x7073_6431L);
                addConstant("Ps2CRD2Tag", 0x7073_6432L);
                addConstant("Ps2CRD3Tag", 0x7073_6433L);
                addConstant("Ps2CSATag", 0x7073_3273L);
                addConstant("Ps2RenderingIntentTag", 0x7073_3269L);
                addConstant("RedColorantTag", 0x7258595AL);
                addConstant("RedMatrixColumnTag", 0x7258595AL);
                addConstant("RedTRCTag", 0x72545243L);
                addConstant("SaturationRenderingIntentGamutTag", 0x7269_6732L);
                addConstant("ScreeningDescTag", 0x7363_7264L);
                addConstant("ScreeningTag", 0x7363_726EL);
                addConstant("TechnologyTag", 0x74656368L);
                addConstant("UcrBgTag", 0x6266_6420L);
                addConstant("ViewingCondDescTag", 0x7675_6564L);
                addConstant("ViewingConditionsTag", 0x76696577L);
            }
        });
    }

    private TagSignature() {}
}
