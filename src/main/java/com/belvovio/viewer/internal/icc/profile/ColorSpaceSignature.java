/*
 * Registers named 32-bit Long signature values with EnumBase as a plain, non-flag enum. This lets
 * header fields holding a color space signature, such as colorSpace and pcs in IccProfileHeader,
 * be formatted by name through EnumFormatter.
 */
package com.belvovio.viewer.internal.icc.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class ColorSpaceSignature extends EnumBase {
    static {
        // The static initializer performs the registration once, when the class is initialized.
        EnumBase.register(new PlainEnumInfo(ColorSpaceSignature.class, Long.class) {
            {
                defineValue("XyzData", 0x58595A20L);
                defineValue("LabData", 0x4C616220L);
                defineValue("LuvData", 0x4C757620L);
                defineValue("YCbCrData", 0x59436272L);
                defineValue("YxyData", 0x59787920L);
                defineValue("RgbData", 0x52474220L);
                defineValue("GrayData", 0x47524159L);
                defineValue("HsvData", 0x48535620L);
                defineValue("HlsData", 0x484C5320L);
                defineValue("CmykData", 0x434D594BL);
                defineValue("CmyData", 0x434D5920L);

                // The N-channel entries share their low three bytes and differ only in the most
                // significant byte.
                defineValue("N2ColorData", 0x32434C52L);
                defineValue("N3ColorData", 0x33434C52L);
                defineValue("N4ColorData", 0x34434C52L);
                defineValue("N5ColorData", 0x35434C52L);
                defineValue("N6ColorData", 0x36434C52L);
                defineValue("N7ColorData", 0x37434C52L);
                defineValue("N8ColorData", 0x38434C52L);
                defineValue("N9ColorData", 0x39434C52L);
                defineValue("N10CcolorData", 0x41434C52L);
                defineValue("N11ColorData", 0x42434C52L);
                defineValue("N12ColorData", 0x43434C52L);
                defineValue("N13ColorData", 0x44434C52L);
                defineValue("N14ColorData", 0x45434C52L);
                defineValue("N15ColorData", 0x46434C52L);

                defineValue("NamedData", 0x6E6D636CL);
                defineValue("UnknownData", 0x3F3F3F3FL);
            }
        });
    }

    /**
     * The constructor is private, so the type serves only as a registration key and is never
     * instantiated.
     */
    private ColorSpaceSignature() {
    }
}
