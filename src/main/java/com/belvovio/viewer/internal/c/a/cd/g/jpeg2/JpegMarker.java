package com.belvovio.viewer.internal.c.a.cd.g.jpeg2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class JpegMarker extends EnumBase {

    static {
        // Values are the second marker byte as a signed byte
        register(new SimpleEnumInfo(JpegMarker.class, Byte.class) {

            {
                // Example: 0xD9 is 217, and 217 - 256 = -39.
                addConstant("Eoi", -39L); // FFD9, End of Image

                // Restart markers FFD0 to FFD7; RSTn is -48 + n, so a byte m in [-48, -41] is
                // RST(m + 48).
                addConstant("RST0", -48L);
                addConstant("RST1", -47L);
                addConstant("RST2", -46L);
                addConstant("RST3", -45L);
                addConstant("RST4", -44L);
                addConstant("RST5", -43L);
                addConstant("RST6", -42L);
                addConstant("RST7", -41L);

                addConstant("Soi", -40L); // FFD8, Start of Image
                addConstant("SOS", -38L); // FFDA, Start of Scan

                // non-differential Huffman-coding frames
                addConstant("SOF0", -64L); // FFC0, Baseline DCT

                // FFC4, FFC8 and FFCC are DHT, JPG and DAC, so there is no SOF4, SOF8 or SOF12.
                addConstant("SOF1", -63L); // FFC1, Extended sequential DCT
                addConstant("SOF2", -62L); // FFC2, Progressive DCT
                addConstant("SOF3", -61L); // FFC3, Lossless (sequential)

                // differential Huffman-coding frames
                addConstant("SOF5", -59L); // FFC5, Differential sequential DCT
                addConstant("SOF6", -58L); // FFC6, Differential progressive DCT
                addConstant("SOF7", -57L); // FFC7, Differential lossless (sequential)

                // non-differential arithmetic-coding frames
                addConstant("JPG", -56L); // FFC8, Reserved for JPEG extensions
                addConstant("SOF9", -55L); // FFC9, Extended sequential DCT
                addConstant("SOF10", -54L); // FFCA, Progressive DCT
                addConstant("SOF11", -53L); // FFCB, Lossless (sequential)

                // differential arithmetic-coding frames
                addConstant("SOF13", -51L); // FFCD, Differential sequential DCT
                addConstant("SOF14", -50L); // FFCE, Differential progressive DCT
                addConstant("SOF15", -49L); // FFCF, Differential lossless (sequential)

                addConstant("DNL", -36L); // FFDC, Define Number of Lines
                addConstant("DRI", -35L); // FFDD, Define Restart Interval

                addConstant("DAC", -52L); // FFCC, Define Arithmetic Condition
                addConstant("Com", -2L); // FFFE, Comment header

                addConstant("DHT", -60L); // FFC4, Define Huffman Table

                // FFDB, Define Quantization Table.
                addConstant("DQT", -37L);
                addConstant("App0", -32L); // FFE0 - FFEF, Application-specific markers

                // -1 is 0xFF itself, the marker prefix byte.
                addConstant("Unknown", -1L); // marker identifier
                // Appn is -32 + n, covering FFE0 to FFEF.
                addConstant("App1", -31L);
                // NotAMarker and Tem both use 1, a positive value outside every FFxx marker byte,
                // so the value alone does not tell them apart.
                addConstant("NotAMarker", 1L);
                addConstant("App2", -30L);
                addConstant("App3", -29L);
                addConstant("App4", -28L);
                addConstant("App5", -27L);
                addConstant("App6", -26L);
                addConstant("App7", -25L);
                addConstant("App8", -24L);
                addConstant("App9", -23L);
                addConstant("App10", -22L);
                addConstant("App11", -21L);
                addConstant("App12", -20L);
                addConstant("App13", -19L);
                addConstant("App14", -18L);
                addConstant("App15", -17L);

                addConstant("Jpg0", -16L); // FFF0 - FFFD, Reserved for JPEG extensions
                // FFFD, last value of the Jpg0 range.
                addConstant("Jpg13", -3L);

                addConstant("Tem", 1L); // temp for arithmetic coding

                addConstant("Lse", -8L); // FFF8

                addConstant("Sof55", -9L); // FFF7
            }
        });
    }

    private JpegMarker() {
    }

}
