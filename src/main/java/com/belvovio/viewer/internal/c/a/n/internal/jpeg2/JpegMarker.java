/*
 * Registers a fixed name-to-value table with EnumHelper when the class is first initialized, so
 * marker codes are looked up by name or value through EnumHelper rather than through instances of
 * this class, which cannot be created. Each value is given as a long but typed as Byte, so
 * negative numbers are signed byte forms, e.g. -39 is 0xD9 (217 - 256).
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class JpegMarker extends EnumHelper {
    static {
        // The anonymous subclass fills the table in its instance initializer, so every addValue
        // call has run before register receives the object.
        EnumHelper.register(new ValueEnumInfo(JpegMarker.class, Byte.class) {
            {
                // Entries are not in value order; all values are distinct, and NotAMarker is the
                // only positive one.
                addValue("Eoi", -39L);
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
                addValue("Com", -2L);
                addValue("DHT", -60L);
                addValue("DQT", -37L);
                addValue("App0", -32L);
                addValue("Unknown", -1L);
                addValue("App1", -31L);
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
            }
        });
    }

    /**
     * Private, so code outside the class cannot create instances.
     */
    private JpegMarker() {
    }
}
