/*
 * Names the tag signature values that TagTableEntry.toString resolves for its int signature field
 * through ContextPolicies.getName. Like the other tables in this package, it is a constant holder
 * with a private constructor, filled once by its static block when the class is initialised.
 * Several names share a single value, so the table does not map values to names one to one.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class TagSignature extends EnumBase {

    private TagSignature() {

    }

    static
    {
        // Declared with Integer as the value type, matching the int signature field of
        // TagTableEntry; every value listed here is below Integer.MAX_VALUE, so none of them
        // overflows that type.
        register(new EnumBase.EnumInfo(
                TagSignature.class, Integer.class) {
            {
                // Numbered variants step by one: AtoB0 to AtoB2 are three consecutive values, and
                // the BtoA, DtoB, BtoD, Preview and Ps2Crd groups follow the same pattern.
                addValue("AtoB0Tag", 1093812784L);
                addValue("AtoB1Tag", 1093812785L);
                addValue("AtoB2Tag", 1093812786L);
                // BlueColorantTag and BlueMatrixColumnTag carry the same value, as do the Green
                // and Red pairs further down, so each of those three values has two names.
                addValue("BlueColorantTag", 1649957210L);
                addValue("BlueMatrixColumnTag", 1649957210L);
                addValue("BlueTrcTag", 1649693251L);
                addValue("BtoA0Tag", 1110589744L);
                addValue("BtoA1Tag", 1110589745L);
                addValue("BtoA2Tag", 1110589746L);
                addValue("CalibrationDateTimeTag", 1667329140L);
                addValue("CharTargetTag", 1952543335L);
                addValue("ChromaticAdaptationTag", 1667785060L);
                addValue("ChromaticityTag", 1667789421L);
                addValue("ColorantOrderTag", 1668051567L);
                addValue("ColorantTableTag", 1668051572L);
                addValue("ColorantTableOutTag", 1668050804L);
                addValue("ColorimetricIntentImageStateTag", 1667852659L);
                addValue("CopyrightTag", 1668313716L);
                addValue("CrdInfoTag", 1668441193L);
                addValue("DataTag", 1684108385L);
                addValue("DateTimeTag", 1685350765L);
                addValue("DeviceMfgDescTag", 1684893284L);
                addValue("DeviceModelDescTag", 1684890724L);
                addValue("DeviceSettingsTag", 1684371059L);
                addValue("DtoB0Tag", 1144144432L);
                addValue("DtoB1Tag", 1144144433L);
                addValue("DtoB2Tag", 1144144434L);
                addValue("DtoB3Tag", 1144144435L);
                addValue("BtoD0Tag", 1110590512L);
                addValue("BtoD1Tag", 1110590513L);
                addValue("BtoD2Tag", 1110590514L);
                addValue("BtoD3Tag", 1110590515L);
                addValue("GamutTag", 1734438260L);
                addValue("GrayTrcTag", 1800688195L);
                addValue("GreenColorantTag", 1733843290L);
                addValue("GreenMatrixColumnTag", 1733843290L);
                addValue("GreenTrcTag", 1733579331L);
                addValue("LuminanceTag", 1819635049L);
                addValue("MeasurementTag", 1835360627L);
                addValue("MediaBlackPointTag", 1651208308L);
                addValue("MediaWhitePointTag", 2004119668L);
                addValue("NamedColor2Tag", 1852009522L);
                addValue("OutputResponseTag", 1919251312L);
                // PerceptualRenderingIntentGamutTag and SaturationRenderingIntentGamutTag differ
                // by only 2, so a wrong digit in either value silently lands on the other name.
                addValue("PerceptualRenderingIntentGamutTag", 1919510320L);
                addValue("Preview0Tag", 1886545200L);
                addValue("Preview1Tag", 1886545201L);
                addValue("Preview2Tag", 1886545202L);
                addValue("PrintConditionTag", 1886675822L);
                addValue("ProfileDescriptionTag", 1684370275L);
                addValue("ProfileSequenceDescTag", 1886610801L);
                addValue("ProfileSequceIdTag", 1886611812L);
                addValue("Ps2Crd0Tag", 1886610480L);
                addValue("Ps2Crd1Tag", 1886610481L);
                addValue("Ps2Crd2Tag", 1886610482L);
                addValue("Ps2Crd3Tag", 1886610483L);
                addValue("Ps2CsaTag", 1886597747L);
                addValue("Ps2RenderingIntentTag", 1886597737L);
                addValue("RedColorantTag", 1918392666L);
                addValue("RedMatrixColumnTag", 1918392666L);
                addValue("RedTrcTag", 1918128707L);
                addValue("SaturationRenderingIntentGamutTag", 1919510322L);
                addValue("ScreeningDescTag", 1935897188L);
                addValue("ScreeningTag", 1935897198L);
                addValue("TechnologyTag", 1952801640L);
                addValue("UcrBgTag", 1650877472L);
                addValue("ViewingCondDescTag", 1987405156L);
                addValue("ViewingConditionsTag", 1986618743L);
            }
        });
    }
}
