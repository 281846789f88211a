/*
 * Registers tag signature names with their 32-bit values as Integer, which TagEntry.toString uses
 * to print a signature by name. IccProfileReader matches the AtoB and BtoA values in loadTagData
 * as int literals, not through this registry. Editing those entries here therefore does not change
 * which tags get a colour range.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TagSignature extends EnumHelper
{
    private TagSignature()
    {
    }

    static
    {
        register(new SimpleEnumInfo(TagSignature.class, Integer.class)
        {
            {
                // AtoB0Tag to AtoB2Tag, and BtoA0Tag to BtoA2Tag below, are the only signatures
                // for which loadTagData sets a CurveTagBase range.
                addValue("AtoB0Tag", 0x41324230);
                addValue("AtoB1Tag", 0x41324231);
                addValue("AtoB2Tag", 0x41324232);

                // BlueColorantTag and BlueMatrixColumnTag are registered with the same value, as
                // are the Green and Red pairs below, so a value alone cannot tell the two names of
                // a pair apart.
                addValue("BlueColorantTag", 0x6258595A);
                addValue("BlueMatrixColumnTag", 0x6258595A);
                addValue("BlueTrcTag", 0x62545243);

                addValue("BtoA0Tag", 0x42324130);
                addValue("BtoA1Tag", 0x42324131);
                addValue("BtoA2Tag", 0x42324132);

                addValue("CalibrationDateTimeTag", 0x63616C74);
                addValue("CharTargetTag", 0x74617267);
                addValue("ChromaticAdaptationTag", 0x63686164);
                addValue("ChromaticityTag", 0x6368726D);
                addValue("ColorantOrderTag", 0x636C726F);
                addValue("ColorantTableTag", 0x636C7274);
                addValue("ColorantTableOutTag", 0x636C6F74);
                addValue("ColorimetricIntentImageStateTag", 0x63696973);
                addValue("CopyrightTag", 0x63707274);
                addValue("CrdInfoTag", 0x63726469);

                addValue("DataTag", 0x64617461);
                addValue("DateTimeTag", 0x6474696D);
                addValue("DeviceMfgDescTag", 0x646D6E64);
                addValue("DeviceModelDescTag", 0x646D6464);
                addValue("DeviceSettingsTag", 0x64657673);
                // The DtoB and BtoD groups have four members each, 0 to 3, one more than the AtoB
                // and BtoA groups, and loadTagData gives them no range.
                addValue("DtoB0Tag", 0x44324230);
                addValue("DtoB1Tag", 0x44324231);
                addValue("DtoB2Tag", 0x44324232);
                addValue("DtoB3Tag", 0x44324233);

                addValue("BtoD0Tag", 0x42324430);
                addValue("BtoD1Tag", 0x42324431);
                addValue("BtoD2Tag", 0x42324432);
                addValue("BtoD3Tag", 0x42324433);

                addValue("GamutTag", 0x67616D74);
                addValue("GrayTrcTag", 0x6b545243);
                addValue("GreenColorantTag", 0x6758595A);
                addValue("GreenMatrixColumnTag", 0x6758595A);
                addValue("GreenTrcTag", 0x67545243);

                // The hex digits here are in mixed case, which does not change the value.
                addValue("LuminanceTag", 0x6C756d69);
                addValue("MeasurementTag", 0x6D656173);
                addValue("MediaBlackPointTag", 0x626B7074);
                addValue("MediaWhitePointTag", 0x77747074);
                addValue("NamedColor2Tag", 0x6E636C32);
                addValue("OutputResponseTag", 0x72657370);
                addValue("PerceptualRenderingIntentGamutTag", 0x72696730);

                addValue("Preview0Tag", 0x70726530);
                addValue("Preview1Tag", 0x70726531);
                addValue("Preview2Tag", 0x70726532);
                addValue("PrintConditionTag", 0x7074636E);
                addValue("ProfileDescriptionTag", 0x64657363);
                addValue("ProfileSequenceDescTag", 0x70736571);
                addValue("ProfileSequceIdTag", 0x70736964);

                addValue("Ps2Crd0Tag", 0x70736430);
                addValue("Ps2Crd1Tag", 0x70736431);
                addValue("Ps2Crd2Tag", 0x70736432);
                addValue("Ps2Crd3Tag", 0x70736433);
                addValue("Ps2CsaTag", 0x70733273);
                addValue("Ps2RenderingIntentTag", 0x70733269);

                addValue("RedColorantTag", 0x7258595A);
                addValue("RedMatrixColumnTag", 0x7258595A);
                addValue("RedTrcTag", 0x72545243);
                addValue("SaturationRenderingIntentGamutTag", 0x72696732);
                addValue("ScreeningDescTag", 0x73637264);
                addValue("ScreeningTag", 0x7363726E);
                addValue("TechnologyTag", 0x74656368);
                addValue("UcrBgTag", 0x62666420);
                addValue("ViewingCondDescTag", 0x76756564);
                addValue("ViewingConditionsTag", 0x76696577);
            }
        });
    }
}
