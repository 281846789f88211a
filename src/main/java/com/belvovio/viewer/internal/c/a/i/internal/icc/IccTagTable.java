/*
 * Holds named int signatures for color-profile tags and also hands the same name/value pairs to
 * EnumBase through register, so the set exists twice: once as public static final fields for
 * direct use, and once as addConstant calls inside the nested TagConstants description. Nothing
 * links the two lists automatically. Each field has exactly one addConstant call with the
 * identical name and number, in the same order. Adding, renaming or changing a tag needs both
 * edits. Several names share one value, so a value alone does not identify a single name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Declares commonly known values for tag signature.
 */
public final class IccTagTable extends EnumBase {
    static {
        // Runs once, when the JVM first initializes IccTagTable. Every field below is a
        // compile-time constant, so a read such as IccTagTable.AToB0Tag elsewhere is inlined by
        // the compiler. That read on its own does not initialize the class or trigger this
        // registration.
        register(new TagConstants());
    }

    /**
     * Each value here must equal its addConstant twin in TagConstants. All values are below
     * 0x80000000, so every one is a positive int.
     */
    public static final int AToB0Tag = 0x41324230; // 'A2B0'
    public static final int AToB1Tag = 0x41324231; // 'A2B1'
    public static final int AToB2Tag = 0x41324232; // 'A2B2'
    public static final int BlueColorantTag = 0x6258595A; // 'bXYZ'
    /**
     * Same value as BlueColorantTag, so a switch over tag values cannot list both as case labels,
     * and an == test cannot tell the two names apart. The green and red colorant/matrix-column
     * pairs below behave the same way.
     */
    public static final int BlueMatrixColumnTag = 0x6258595A; // 'bXYZ'
    public static final int BlueTRCTag = 0x62545243; // 'bTRC'
    public static final int BToA0Tag = 0x42324130; // 'B2A0'
    public static final int BToA1Tag = 0x42324131; // 'B2A1'
    public static final int BToA2Tag = 0x42324132; // 'B2A2'
    public static final int CalibrationDateTimeTag = 0x63616C74; // 'calt'
    public static final int CharTargetTag = 0x74617267; // 'targ'
    public static final int ChromaticAdaptationTag = 0x63686164; // 'chad'
    public static final int ChromaticityTag = 0x6368726D; // 'chrm'
    public static final int ColorantOrderTag = 0x636C726F; // 'clro'
    public static final int ColorantTableTag = 0x636C7274; // 'clrt'
    public static final int ColorantTableOutTag = 0x636C6F74; // 'clot'
    public static final int ColorimetricIntentImageStateTag = 0x63696973; // 'ciis'
    public static final int CopyrightTag = 0x63707274; // 'cprt'
    public static final int CrdInfoTag = 0x63726469; // 'crdi'
    public static final int DataTag = 0x64617461; // 'data'
    public static final int DateTimeTag = 0x6474696D; // 'dtim'
    public static final int DeviceMfgDescTag = 0x646D6E64; // 'dmnd'
    public static final int DeviceModelDescTag = 0x646D6464; // 'dmdd'
    public static final int DeviceSettingsTag = 0x64657673; // 'devs'
    public static final int DToB0Tag = 0x44324230; // 'D2B0'
    public static final int DToB1Tag = 0x44324231; // 'D2B1'
    public static final int DToB2Tag = 0x44324232; // 'D2B2'
    public static final int DToB3Tag = 0x44324233; // 'D2B3'
    public static final int BToD0Tag = 0x42324430; // 'B2D0'
    public static final int BToD1Tag = 0x42324431; // 'B2D1'
    public static final int BToD2Tag = 0x42324432; // 'B2D2'
    public static final int BToD3Tag = 0x42324433; // 'B2D3'
    public static final int GamutTag = 0x67616D74; // 'gamt'
    public static final int GrayTRCTag = 0x6B545243; // 'kTRC'
    public static final int GreenColorantTag = 0x6758595A; // 'gXYZ'
    public static final int GreenMatrixColumnTag = 0x6758595A; // 'gXYZ'
    public static final int GreenTRCTag = 0x67545243; // 'gTRC'
    public static final int LuminanceTag = 0x6C756D69; // 'lumi'
    public static final int MeasurementTag = 0x6D656173; // 'meas'
    public static final int MediaBlackPointTag = 0x626B7074; // 'bkpt'
    public static final int MediaWhitePointTag = 0x77747074; // 'wtpt'
    public static final int NamedColor2Tag = 0x6E636C32; // 'ncl2'
    public static final int OutputResponseTag = 0x72657370; // 'resp'
    public static final int PerceptualRenderingIntentGamutTag = 0x72696730; // 'rig0'

    public static final int Preview0Tag = 0x70726530; // 'pre0'
    public static final int Preview1Tag = 0x70726531; // 'pre1'
    public static final int Preview2Tag = 0x70726532; // 'pre2'
    public static final int PrintConditionTag = 0x7074636E; // 'ptcn'
    public static final int ProfileDescriptionTag = 0x64657363; // 'desc'
    public static final int ProfileSequenceDescTag = 0x70736571; // 'pseq'
    public static final int ProfileSequceIdTag = 0x70736964; // 'psid'
    public static final int Ps2CRD0Tag = 0x70736430; // 'psd0'
    public static final int Ps2CRD1Tag = 0x70736431; // 'psd1'
    public static final int Ps2CRD2Tag = 0x70736432; // 'psd2'
    public static final int Ps2CRD3Tag = 0x70736433; // 'psd3'
    public static final int Ps2CSATag = 0x70733273; // 'ps2s'
    public static final int Ps2RenderingIntentTag = 0x70733269; // 'ps2i'
    public static final int RedColorantTag = 0x7258595A; // 'rXYZ'
    public static final int RedMatrixColumnTag = 0x7258595A; // 'rXYZ'
    public static final int RedTRCTag = 0x72545243; // 'rTRC'
    public static final int SaturationRenderingIntentGamutTag = 0x72696732; // 'rig2'
    public static final int ScreeningDescTag = 0x73637264; // 'scrd'
    public static final int ScreeningTag = 0x7363726E; // 'scrn'
    public static final int TechnologyTag = 0x74656368; // 'tech'
    public static final int UcrBgTag = 0x62666420; // 'bfd '
    public static final int ViewingCondDescTag = 0x76756564; // 'vued'
    public static final int ViewingConditionsTag = 0x76696577; // 'view'

    /**
     * Private and empty, so no other class can create instances. The type only carries constants
     * and the static registration.
     */
    private IccTagTable()

    {
    }

    /**
     * Built only in the static initializer above. The instance is passed straight to register and
     * not kept in a field here.
     */
    private static final class TagConstants extends EnumBase.PlainEnumInfo {
        TagConstants() {
            // Binds the description to IccTagTable and names Integer as the value type, even
            // though every addConstant call below passes a long literal.
            super(IccTagTable.class, Integer.class);
            // The long literals match the int fields only while the top bit is clear. For example,
            // 0x80000000 as an int field would be -2147483648, but 0x80000000L here is 2147483648.
            // A new signature at or above that value would need its sign handled for the two lists
            // to agree.
            addConstant("AToB0Tag", 0x41324230L);
            addConstant("AToB1Tag", 0x41324231L);
            addConstant("AToB2Tag", 0x41324232L);
            addConstant("BlueColorantTag", 0x6258595AL);
            // Registers a second name for the value given on the line before. Green and red repeat
            // this pairing further down.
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
            addConstant("GamutTag", 0x67616D74L);
            addConstant("GrayTRCTag", 0x6B545243L);
            addConstant("GreenColorantTag", 0x6758595AL);
            addConstant("GreenMatrixColumnTag", 0x6758595AL);
            addConstant("GreenTRCTag", 0x67545243L);
            addConstant("LuminanceTag", 0x6C756D69L);
            addConstant("MeasurementTag", 0x6D656173L);
            addConstant("MediaBlackPointTag", 0x626B7074L);
            addConstant("MediaWhitePointTag", 0x77747074L);
            addConstant("NamedColor2Tag", 0x6E636C32L);
            addConstant("OutputResponseTag", 0x72657370L);
            addConstant("PerceptualRenderingIntentGamutTag", 0x72696730L);
            addConstant("Preview0Tag", 0x70726530L);
            addConstant("Preview1Tag", 0x70726531L);
            addConstant("Preview2Tag", 0x70726532L);
            addConstant("PrintConditionTag", 0x7074636EL);
            addConstant("ProfileDescriptionTag", 0x64657363L);
            addConstant("ProfileSequenceDescTag", 0x70736571L);
            addConstant("ProfileSequceIdTag", 0x70736964L);
            addConstant("Ps2CRD0Tag", 0x70736430L);
            addConstant("Ps2CRD1Tag", 0x70736431L);
            addConstant("Ps2CRD2Tag", 0x70736432L);
            addConstant("Ps2CRD3Tag", 0x70736433L);
            addConstant("Ps2CSATag", 0x70733273L);
            addConstant("Ps2RenderingIntentTag", 0x70733269L);
            addConstant("RedColorantTag", 0x7258595AL);
            addConstant("RedMatrixColumnTag", 0x7258595AL);
            addConstant("RedTRCTag", 0x72545243L);
            addConstant("SaturationRenderingIntentGamutTag", 0x72696732L);
            addConstant("ScreeningDescTag", 0x73637264L);
            addConstant("ScreeningTag", 0x7363726EL);
            addConstant("TechnologyTag", 0x74656368L);
            addConstant("UcrBgTag", 0x62666420L);
            addConstant("ViewingCondDescTag", 0x76756564L);
            // Last entry. Keep this list in step with the field list, one call per field with the
            // same literal digits.
            addConstant("ViewingConditionsTag", 0x76696577L);
        }
    }
}
