/*
 * Registers a fixed name-to-byte mapping for JPEG marker codes with the EnumDefinitions registry
 * in a static initializer, keyed by this class with Byte values. The private constructor means no
 * instance is created.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcommon;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class JpegMarker extends EnumDefinitions
{
    private JpegMarker()
    {

    }

    static
    {
        // Each value is the byte that follows 0xFF in a marker. Registration order is not numeric
        // order.
        register(new EnumValueBuilder(JpegMarker.class, java.lang.Byte.class)
        {
            {

                k("Eoi", (byte) 0xD9);
                // RST0 to RST7 take the consecutive codes 0xD0 to 0xD7.
                k("RST0", (byte) 0xD0);
                k("RST1", (byte) 0xD1);
                k("RST2", (byte) 0xD2);
                k("RST3", (byte) 0xD3);
                k("RST4", (byte) 0xD4);
                k("RST5", (byte) 0xD5);
                k("RST6", (byte) 0xD6);
                k("RST7", (byte) 0xD7);
                k("Soi", (byte) 0xD8);
                k("SOS", (byte) 0xDA);
                // The SOF names cover 0xC0 to 0xCF except 0xC4, 0xC8 and 0xCC, which are
                // registered as DHT, JPG and DAC.
                k("SOF0", (byte) 0xC0);
                k("SOF1", (byte) 0xC1);
                k("SOF2", (byte) 0xC2);
                k("SOF3", (byte) 0xC3);
                k("SOF5", (byte) 0xC5);
                k("SOF6", (byte) 0xC6);
                k("SOF7", (byte) 0xC7);
                k("JPG", (byte) 0xC8);
                k("SOF9", (byte) 0xC9);
                k("SOF10", (byte) 0xCA);
                k("SOF11", (byte) 0xCB);
                k("SOF13", (byte) 0xCD);
                k("SOF14", (byte) 0xCE);
                k("SOF15", (byte) 0xCF);
                k("DNL", (byte) 0xDC);
                k("DRI", (byte) 0xDD);
                k("DAC", (byte) 0xCC);
                k("Com", (byte) 0xFE);
                k("DHT", (byte) 0xC4);
                k("DQT", (byte) 0xDB);
                // App0 to App15 span 0xE0 to 0xEF.
                k("App0", (byte) 0xE0);
                // Unknown reuses 0xFF, the marker prefix byte, and NotAMarker is 0x01.
                k("Unknown", (byte) 0xFF);
                k("App1", (byte) 0xE1);
                k("NotAMarker", (byte) 0x01);
                k("App2", (byte) 0xE2);
                k("App3", (byte) 0xE3);
                k("App4", (byte) 0xE4);
                k("App5", (byte) 0xE5);
                k("App6", (byte) 0xE6);
                k("App7", (byte) 0xE7);
                k("App8", (byte) 0xE8);
                k("App9", (byte) 0xE9);
                k("App10", (byte) 0xEA);
                k("App11", (byte) 0xEB);
                k("App12", (byte) 0xEC);
                k("App13", (byte) 0xED);
                k("App14", (byte) 0xEE);
                k("App15", (byte) 0xEF);

            }
        });
    }
}
