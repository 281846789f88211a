/*
 * Registers the colour-space names a profile header may carry, with their 32-bit signature values,
 * in the EnumHelper registry with Long as the value type. IccProfileReader keeps the raw header
 * words in colorSpace and pcs and hands them to curve tags as a range. isCmyk compares colorSpace
 * against the same value that is registered here as CmykData.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ColorSpaceType extends EnumHelper
{
    private ColorSpaceType()
    {
    }

    static
    {
        // SimpleEnumInfo registers plain values rather than bit flags (compare FlagsEnumInfo in
        // MediaAttributes), so each signature stands for exactly one colour space and is never
        // combined with another.
        register(new SimpleEnumInfo(ColorSpaceType.class, Long.class)
        {
            {
                addValue("XyzData", 0x58595A20);
                addValue("LabData", 0x4C616220);
                addValue("LuvData", 0x4C757620);
                addValue("YCbCrData", 0x59436272);
                addValue("YxyData", 0x59787920);
                addValue("RgbData", 0x52474220);
                addValue("GrayData", 0x47524159);
                addValue("HsvData", 0x48535620);
                addValue("HlsData", 0x484C5320);
                addValue("CmykData", 0x434D594B);
                addValue("CmyData", 0x434D5920);
                addValue("N2ColorData", 0x32434C52);
                addValue("N3ColorData", 0x33434C52);
                addValue("N4ColorData", 0x34434C52);
                addValue("N5ColorData", 0x35434C52);
                addValue("N6ColorData", 0x36434C52);
                addValue("N7ColorData", 0x37434C52);
                addValue("N8ColorData", 0x38434C52);
                addValue("N9ColorData", 0x39434C52);
                addValue("N10CcolorData", 0x41434C52);
                addValue("N11ColorData", 0x42434C52);
                addValue("N12ColorData", 0x43434C52);
                addValue("N13ColorData", 0x44434C52);
                addValue("N14ColorData", 0x45434C52);
                addValue("N15ColorData", 0x46434C52);
                addValue("NamedData", 0x6E6D636C);
                addValue("UnknownData", 0x3F3F3F3F);
            }
        });
    }
}
