package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Registers names for tag signature values with EnumBase, typed as Integer, from a static block
 * that runs when the class is first initialised; the private constructor keeps it from being
 * instantiated. TagDirectoryEntry looks names up here when printing, and IccProfileReader's domain
 * switch uses the same values as the AToB and BToA constants.
 */
public final class TagSignature extends EnumBase {
    private TagSignature() {
    }

    static {
        // The anonymous subclass adds its constants in an instance initialiser, so the whole table
        // is built before register receives it.
        EnumBase.register(new EnumBase.SimpleEnumInfo(TagSignature.class, Integer.class) {
            {
                // Numbered tag families use consecutive values, one higher per index, as with
                // these three and the BToA, DToB, BToD, Preview and Ps2CRD groups.
                this.addConstant("AToB0Tag", 1093812784L);
                this.addConstant("AToB1Tag", 1093812785L);
                this.addConstant("AToB2Tag", 1093812786L);
                this.addConstant("BlueColorantTag", 1649957210L);
                // Shares its value with BlueColorantTag, so the value alone cannot tell the two
                // names apart.
                this.addConstant("BlueMatrixColumnTag", 1649957210L);
                this.addConstant("BlueTRCTag", 1649693251L);
                // IccProfileReader gives these three the reverse domain of the AToB tags.
                this.addConstant("BToA0Tag", 1110589744L);
                this.addConstant("BToA1Tag", 1110589745L);
                this.addConstant("BToA2Tag", 1110589746L);
                this.addConstant("CalibrationDateTimeTag", 1667329140L);
                this.addConstant("CharTargetTag", 1952543335L);
                this.addConstant("ChromaticAdaptationTag", 1667785060L);
                this.addConstant("ChromaticityTag", 1667789421L);
                this.addConstant("ColorantOrderTag", 1668051567L);
                this.addConstant("ColorantTableTag", 1668051572L);
                this.addConstant("ColorantTableOutTag", 1668050804L);
                this.addConstant("ColorimetricIntentImageStateTag", 1667852659L);
                this.addConstant("CopyrightTag", 1668313716L);
                this.addConstant("CrdInfoTag", 1668441193L);
                this.addConstant("DataTag", 1684108385L);
                this.addConstant("DateTimeTag", 1685350765L);
                this.addConstant("DeviceMfgDescTag", 1684893284L);
                this.addConstant("DeviceModelDescTag", 1684890724L);
                this.addConstant("DeviceSettingsTag", 1684371059L);
                // This family and BToD run over four indices, 0 to 3, against three for AToB and
                // BToA.
                this.addConstant("DToB0Tag", 1144144432L);
                this.addConstant("DToB1Tag", 1144144433L);
                this.addConstant("DToB2Tag", 1144144434L);
                this.addConstant("DToB3Tag", 1144144435L);
                this.addConstant("BToD0Tag", 1110590512L);
                this.addConstant("BToD1Tag", 1110590513L);
                this.addConstant("BToD2Tag", 1110590514L);
                this.addConstant("BToD3Tag", 1110590515L);
                this.addConstant("GamutTag", 1734438260L);
                this.addConstant("GrayTRCTag", 1800688195L);
                this.addConstant("GreenColorantTag", 1733843290L);
                // Shares its value with GreenColorantTag.
                this.addConstant("GreenMatrixColumnTag", 1733843290L);
                this.addConstant("GreenTRCTag", 1733579331L);
                this.addConstant("LuminanceTag", 1819635049L);
                this.addConstant("MeasurementTag", 1835360627L);
                this.addConstant("MediaBlackPointTag", 1651208308L);
                this.addConstant("MediaWhitePointTag", 2004119668L);
                this.addConstant("NamedColor2Tag", 1852009522L);
                this.addConstant("OutputResponseTag", 1919251312L);
                // The perceptual and saturation gamut tags differ by 2 in value.
                this.addConstant("PerceptualRenderingIntentGamutTag", 1919510320L);
                this.addConstant("Preview0Tag", 1886545200L);
                this.addConstant("Preview1Tag", 1886545201L);
                this.addConstant("Preview2Tag", 1886545202L);
                this.addConstant("PrintConditionTag", 1886675822L);
                this.addConstant("ProfileDescriptionTag", 1684370275L);
                this.addConstant("ProfileSequenceDescTag", 1886610801L);
                this.addConstant("ProfileSequceIdTag", 1886611812L);
                this.addConstant("Ps2CRD0Tag", 1886610480L);
                this.addConstant("Ps2CRD1Tag", 1886610481L);
                this.addConstant("Ps2CRD2Tag", 1886610482L);
                this.addConstant("Ps2CRD3Tag", 1886610483L);
                this.addConstant("Ps2CSATag", 1886597747L);
                this.addConstant("Ps2RenderingIntentTag", 1886597737L);
                this.addConstant("RedColorantTag", 1918392666L);
                // Shares its value with RedColorantTag.
                this.addConstant("RedMatrixColumnTag", 1918392666L);
                this.addConstant("RedTRCTag", 1918128707L);
                this.addConstant("SaturationRenderingIntentGamutTag", 1919510322L);
                this.addConstant("ScreeningDescTag", 1935897188L);
                this.addConstant("ScreeningTag", 1935897198L);
                this.addConstant("TechnologyTag", 1952801640L);
                this.addConstant("UcrBgTag", 1650877472L);
                this.addConstant("ViewingCondDescTag", 1987405156L);
                this.addConstant("ViewingConditionsTag", 1986618743L);
            }
        });
    }
}
