/*
 * Registers the JPEG marker code bytes under names with EnumBase, using Byte as the value type.
 * Values are signed, so each equals the unsigned code minus 256; for example, -39 is 0xD9. The
 * private constructor means markers are reached only through the registry.
 */
package com.belvovio.viewer.internal.jpeg.markers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/** 
 <summary>
 JPEG marker codes, registered by name as byte values.
 </summary>

*/
public final class JpegMarker extends EnumBase {
    static {
        // The values are written as long literals, and the definition declares Byte as the
        // underlying type.
        EnumBase.register(new EnumBase.Definition(JpegMarker.class, Byte.class) {
            {
                // -39 is 0xD9, the end-of-image code, while Soi below is -40, or 0xD8.
                addValue("Eoi", -39L);
                // RST0 to RST7 run consecutively from -48 to -41, which is 0xD0 to 0xD7.
                addValue("RST0", -48L);
                addValue("RST1", -47L);
                addValue("RST2", -46L);
                addValue("RST3", -45L);
                addValue("RST4", -44L);
                addValue("RST5", -43L);
                addValue("RST6", -42L);
                addValue("RST7", -41L);
                addValue("Soi", -40L);
                addValue("SOS", -38L);
                // SOF codes run from 0xC0 to 0xCF, but 0xC4 is DHT, 0xC8 is JPG and 0xCC is DAC,
                // so there are no SOF4, SOF8 or SOF12 entries.
                addValue("SOF0", -64L);
                addValue("SOF1", -63L);
                addValue("SOF2", -62L);
                addValue("SOF3", -61L);
                addValue("SOF5", -59L);
                addValue("SOF6", -58L);
                addValue("SOF7", -57L);
                addValue("JPG", -56L);
                addValue("SOF9", -55L);
                addValue("SOF10", -54L);
                addValue("SOF11", -53L);
                addValue("SOF13", -51L);
                addValue("SOF14", -50L);
                addValue("SOF15", -49L);
                addValue("DNL", -36L);
                addValue("DRI", -35L);
                addValue("DAC", -52L);
                // -2 is 0xFE, the comment marker.
                addValue("Com", -2L);
                addValue("DHT", -60L);
                addValue("DQT", -37L);
                // App0 to App15 cover -32 to -17, or 0xE0 to 0xEF.
                addValue("App0", -32L);
                // -1 is the byte 0xFF, the value that prefixes every marker.
                addValue("Unknown", -1L);
                addValue("App1", -31L);
                // Tem further down is registered with this same value 1.
                addValue("NotAMarker", 1L);
                addValue("App2", -30L);
                addValue("App3", -29L);
                addValue("App4", -28L);
                addValue("App5", -27L);
                addValue("App6", -26L);
                addValue("App7", -25L);
                addValue("App8", -24L);
                addValue("App9", -23L);
                addValue("App10", -22L);
                addValue("App11", -21L);
                addValue("App12", -20L);
                addValue("App13", -19L);
                addValue("App14", -18L);
                addValue("App15", -17L);
                // Jpg0 is -16, or 0xF0, and Jpg13 is -3, or 0xFD.
                addValue("Jpg0", -16L);
                addValue("Jpg13", -3L);
                addValue("Tem", 1L);
                // Lse is -8 (0xF8) and Sof55 is -9 (0xF7).
                addValue("Lse", -8L);
                addValue("Sof55", -9L);
            }
        });
    }

    /**
     * Never instantiated; callers use the values registered in the static block.
     */
    private JpegMarker() {}
}
