/*
 * Names the ICC tag signatures that can appear in a profile's tag table, registered as Integer
 * values to match TagRecord's int signature and the int that getTag is given. Each value packs the
 * four ASCII characters shown beside it with the first character in the high byte, so 'desc' is
 * 0x64 0x65 0x73 0x63. The Red, Green and Blue colorant and matrix column pairs share one value
 * each, so either name of a pair finds the same tag.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class TagSignature extends EnumBase
{
    private TagSignature()
    {
    }

    static
    {
        // Every value here has a high byte below 0x80, so the int cast in readHeader keeps it
        // positive and equal to these constants.
        register(new PlainEnumInfo(TagSignature.class, Integer.class)
        {
            {
                // These three and BtoA0Tag to BtoA2Tag are the only signatures that readTag
                // handles specially, giving a parsed CurveSetTag the header's colour space and
                // PCS.
                defineValue("AtoB0Tag", 0x41324230); // 'A2B0
                defineValue("AtoB1Tag", 0x41324231); // 'A2B1
                defineValue("AtoB2Tag", 0x41324232); // 'A2B2
                defineValue("BlueColorantTag", 0x6258595A); // 'bXYZ
                // It equals BlueColorantTag, so readTag and getTag cannot tell the two names
                // apart.
                defineValue("BlueMatrixColumnTag", 0x6258595A); // 'bXYZ - same as Blue Colorent Tag
                defineValue("BlueTrcTag", 0x62545243); // 'bTRC
                defineValue("BtoA0Tag", 0x42324130); // 'B2A0
                defineValue("BtoA1Tag", 0x42324131); // 'B2A1
                defineValue("BtoA2Tag", 0x42324132); // 'B2A2
                defineValue("CalibrationDateTimeTag", 0x63616C74); // 'calt
                defineValue("CharTargetTag", 0x74617267); // 'targ
                defineValue("ChromaticAdaptationTag", 0x63686164); // 'chad
                defineValue("ChromaticityTag", 0x6368726D); // 'chrm
                defineValue("ColorantOrderTag", 0x636C726F); // 'clro
                defineValue("ColorantTableTag", 0x636C7274); // 'clrt
                defineValue("ColorantTableOutTag", 0x636C6F74); // 'clot
                defineValue("ColorimetricIntentImageStateTag", 0x63696973); // 'ciis
                defineValue("CopyrightTag", 0x63707274); // 'cprt
                defineValue("CrdInfoTag", 0x63726469); // 'crdi
                defineValue("DataTag", 0x64617461); // 'data
                defineValue("DateTimeTag", 0x6474696D); // 'dtim
                defineValue("DeviceMfgDescTag", 0x646D6E64); // 'dmnd
                defineValue("DeviceModelDescTag", 0x646D6464); // 'dmdd
                defineValue("DeviceSettingsTag", 0x64657673); // 'devs
                // The D2B and B2D tags get no special handling in readTag; they are parsed and
                // stored as read.
                defineValue("DtoB0Tag", 0x44324230); // 'D2B0
                defineValue("DtoB1Tag", 0x44324231); // 'D2B1
                defineValue("DtoB2Tag", 0x44324232); // 'D2B2
                defineValue("DtoB3Tag", 0x44324233); // 'D2B3
                defineValue("BtoD0Tag", 0x42324430); // 'B2D0
                defineValue("BtoD1Tag", 0x42324431); // 'B2D1
                defineValue("BtoD2Tag", 0x42324432); // 'B2D2
                defineValue("BtoD3Tag", 0x42324433); // 'B2D3
                // The underscore is only Java digit grouping; the value is 0x67616D74.
                defineValue("GamutTag", 0x6761_6D74); // 'gamt
                defineValue("GrayTrcTag", 0x6b545243); // 'kTRC
                defineValue("GreenColorantTag", 0x6758595A); // 'gXYZ
                defineValue("GreenMatrixColumnTag", 0x6758595A); // 'gXYZ - same as Green Colorent Tag
                defineValue("GreenTrcTag", 0x67545243); // 'gTRC
                defineValue("LuminanceTag", 0x6C756d69); // 'lumi
                defineValue("MeasurementTag", 0x6D656173); // 'meas
                defineValue("MediaBlackPointTag", 0x626b7074); // 'bkpt
                defineValue("MediaWhitePointTag", 0x77747074); // 'wtpt
                defineValue("NamedColor2Tag", 0x6E636C32); // 'ncl2
                defineValue("OutputResponseTag", 0x72657370); // 'resp
                defineValue("PerceptualRenderingIntentGamutTag", 0x72696730); // 'rig0
                defineValue("Preview0Tag", 0x70726530); // 'pre0
                defineValue("Preview1Tag", 0x70726531); // 'pre1
                defineValue("Preview2Tag", 0x70726532); // 'pre2
                defineValue("PrintConditionTag", 0x7074636E); // 'ptcn
                defineValue("ProfileDescriptionTag", 0x64657363); // 'desc
                defineValue("ProfileSequenceDescTag", 0x70736571); // 'pseq
                defineValue("ProfileSequceIdTag", 0x70736964); // 'psid
                defineValue("Ps2Crd0Tag", 0x70736430); // 'psd0
                defineValue("Ps2Crd1Tag", 0x70736431); // 'psd1
                defineValue("Ps2Crd2Tag", 0x70736432); // 'psd2
                defineValue("Ps2Crd3Tag", 0x70736433); // 'psd3
                defineValue("Ps2CsaTag", 0x70733273); // 'ps2s
                defineValue("Ps2RenderingIntentTag", 0x70733269); // 'ps2i
                defineValue("RedColorantTag", 0x7258595A); // 'rXYZ
                defineValue("RedMatrixColumnTag", 0x7258595A); // 'rXYZ - same as Red Colorent Tag
                defineValue("RedTrcTag", 0x72545243); // 'rTRC
                defineValue("SaturationRenderingIntentGamutTag", 0x72696732); // 'rig2
                defineValue("ScreeningDescTag", 0x73637264); // 'scrd
                defineValue("ScreeningTag", 0x7363726E); // 'scrn
                defineValue("TechnologyTag", 0x74656368); // 'tech
                // The fourth character is a space, 0x20, which pads the three-letter code to four
                // bytes.
                defineValue("UcrBgTag", 0x62666420); // 'bfd 
                defineValue("ViewingCondDescTag", 0x76756564); // 'vued
                defineValue("ViewingConditionsTag", 0x76696577); // 'view
            }
        });
    }
}
