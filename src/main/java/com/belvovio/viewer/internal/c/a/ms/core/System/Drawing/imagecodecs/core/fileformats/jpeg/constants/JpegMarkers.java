/*
 * Byte codes of the JPEG markers, each being the byte that follows a 0xFF prefix, held as signed
 * Java bytes: Soi = -40 is 0xD8 and Eoi = -39 is 0xD9 once masked with 0xff. QTable.write follows
 * this pattern by writing 0xFF and then DQT. Any comparison with a value read as an unsigned int
 * must mask or cast first. Unknown equals 0xFF itself and NotAMarker is 1. A static block
 * registers every constant by name with the shared Enum registry as Byte values.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants;

/**
 * JPEG markers
 */
public final class JpegMarkers extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    public static final byte Eoi = -39;
    /**
     * RST0–RST7 are consecutive, from -48 to -41, so a restart index is marker − RST0, e.g. RST3 −
     * RST0 = 3.
     */
    public static final byte RST0 = -48;
    public static final byte RST1 = -47;
    public static final byte RST2 = -46;
    public static final byte RST3 = -45;
    public static final byte RST4 = -44;
    public static final byte RST5 = -43;
    public static final byte RST6 = -42;
    public static final byte RST7 = -41;
    /**
     * Start of image
     */
    public static final byte Soi = -40;
    public static final byte SOS = -38;
    /**
     * SOF
     */
    public static final byte SOF0 = -64;
    /**
     * SOF codes span -64 to -49, but -60, -56 and -52 are taken by DHT, JPG and DAC, which is why
     * there are no SOF4, SOF8 or SOF12 fields.
     */
    public static final byte SOF1 = -63;
    public static final byte SOF2 = -62;
    public static final byte SOF3 = -61;
    public static final byte SOF5 = -59;
    public static final byte SOF6 = -58;
    public static final byte SOF7 = -57;
    public static final byte JPG = -56;
    public static final byte SOF9 = -55;
    public static final byte SOF10 = -54;
    public static final byte SOF11 = -53;
    public static final byte SOF13 = -51;
    public static final byte SOF14 = -50;
    public static final byte SOF15 = -49;
    public static final byte DNL = -36;
    public static final byte DRI = -35;
    public static final byte DAC = -52;
    /**
     * Comment
     */
    public static final byte Com = -2;
    /**
     * DHT - Define Huffman Tables
     */
    public static final byte DHT = -60;
    public static final byte DQT = -37;
    /**
     * App0–App15 are consecutive from -32 to -17, so App n = App0 + n, e.g. App14 = -32 + 14 = -18
     * (0xEE); Unknown and NotAMarker are declared among them without breaking the sequence.
     */
    public static final byte App0 = -32;
    public static final byte Unknown = -1;
    public static final byte App1 = -31;
    public static final byte NotAMarker = 1;
    public static final byte App2 = -30;
    public static final byte App3 = -29;
    public static final byte App4 = -28;
    public static final byte App5 = -27;
    public static final byte App6 = -26;
    public static final byte App7 = -25;
    public static final byte App8 = -24;
    public static final byte App9 = -23;
    public static final byte App10 = -22;
    public static final byte App11 = -21;
    public static final byte App12 = -20;
    public static final byte App13 = -19;
    public static final byte App14 = -18;
    public static final byte App15 = -17;

    static {
        // Each name string repeats its field name; a new marker needs both a field and a line here
        // to be registered.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(JpegMarkers.class, Byte.class) {
            {
                addConstant("Eoi", Eoi);
                addConstant("RST0", RST0);
                addConstant("RST1", RST1);
                addConstant("RST2", RST2);
                addConstant("RST3", RST3);
                addConstant("RST4", RST4);
                addConstant("RST5", RST5);
                addConstant("RST6", RST6);
                addConstant("RST7", RST7);
                addConstant("Soi", Soi);
                addConstant("SOS", SOS);
                addConstant("SOF0", SOF0);
                addConstant("SOF1", SOF1);
                addConstant("SOF2", SOF2);
                addConstant("SOF3", SOF3);
                addConstant("SOF5", SOF5);
                addConstant("SOF6", SOF6);
                addConstant("SOF7", SOF7);
                addConstant("JPG", JPG);
                addConstant("SOF9", SOF9);
                addConstant("SOF10", SOF10);
                addConstant("SOF11", SOF11);
                addConstant("SOF13", SOF13);
                addConstant("SOF14", SOF14);
                addConstant("SOF15", SOF15);
                addConstant("DNL", DNL);
                addConstant("DRI", DRI);
                addConstant("DAC", DAC);
                addConstant("Com", Com);
                addConstant("DHT", DHT);
                addConstant("DQT", DQT);
                addConstant("App0", App0);
                addConstant("Unknown", Unknown);
                addConstant("App1", App1);
                addConstant("NotAMarker", NotAMarker);
                addConstant("App2", App2);
                addConstant("App3", App3);
                addConstant("App4", App4);
                addConstant("App5", App5);
                addConstant("App6", App6);
                addConstant("App7", App7);
                addConstant("App8", App8);
                addConstant("App9", App9);
                addConstant("App10", App10);
                addConstant("App11", App11);
                addConstant("App12", App12);
                addConstant("App13", App13);
                addConstant("App14", App14);
                addConstant("App15", App15);
            }
        });
    }

    private JpegMarkers() {
    }
}
