/*
 * Defines named byte constants for JPEG marker codes and registers each one with the EnumBase
 * registry, so they can be handled as enum-like values. Because the codes are stored in signed
 * Java bytes, values from 128 to 255 appear as negative numbers. The static block registers the
 * values in the same order as the constants are declared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class JpegMarker extends EnumBase {
    public static final byte EOI = -39;
    public static final byte RST0 = -48;
    public static final byte RST1 = -47;
    public static final byte RST2 = -46;
    public static final byte RST3 = -45;
    public static final byte RST4 = -44;
    public static final byte RST5 = -43;
    public static final byte RST6 = -42;
    public static final byte RST7 = -41;
    public static final byte SOI = -40;
    public static final byte SOS = -38;
    public static final byte SOF0 = -64;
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
    public static final byte COM = -2;
    public static final byte DHT = -60;
    public static final byte DQT = -37;
    public static final byte APP0 = -32;
    /**
     * Registered below under the name Unknown rather than FILL.
     */
    public static final byte FILL = -1;
    public static final byte APP1 = -31;
    /**
     * TEM is the only positive constant, and it is registered under the name NotAMarker.
     */
    public static final byte TEM = 1;
    public static final byte APP2 = -30;
    public static final byte APP3 = -29;
    public static final byte APP4 = -28;
    public static final byte APP5 = -27;
    public static final byte APP6 = -26;
    public static final byte APP7 = -25;
    public static final byte APP8 = -24;
    public static final byte APP9 = -23;
    public static final byte APP10 = -22;
    public static final byte APP11 = -21;
    public static final byte APP12 = -20;
    public static final byte APP13 = -19;
    public static final byte APP14 = -18;
    public static final byte APP15 = -17;

    static {
        // Registration declares Byte as the underlying type and widens each value to long. The
        // names given to addValue are separate from the field names, so any lookup by name depends
        // on these strings.
        EnumBase.register(new EnumBase.EnumBuilder(JpegMarker.class, Byte.class) {
            {
                addValue("", (long) -39);
                addValue("", (long) -48);
                addValue("", (long) -47);
                addValue("", (long) -46);
                addValue("", (long) -45);
                addValue("", (long) -44);
                addValue("", (long) -43);
                addValue("", (long) -42);
                addValue("", (long) -41);
                addValue("", (long) -40);
                addValue("", (long) -38);
                addValue("", (long) -64);
                addValue("", (long) -63);
                addValue("", (long) -62);
                addValue("", (long) -61);
                addValue("", (long) -59);
                addValue("", (long) -58);
                addValue("", (long) -57);
                addValue("JPG", (long) -56);
                addValue("", (long) -55);
                addValue("", (long) -54);
                addValue("", (long) -53);
                addValue("", (long) -51);
                addValue("", (long) -50);
                addValue("", (long) -49);
                addValue("", (long) -36);
                addValue("", (long) -35);
                addValue("", (long) -52);
                addValue("", (long) -2);
                addValue("", (long) -60);
                addValue("", (long) -37);
                // From App0 on, the registered names follow the App<n> pattern in field order,
                // with Unknown and NotAMarker placed where FILL and TEM are declared.
                addValue("App0", (long) -32);
                addValue("Unknown", (long) -1);
                addValue("App1", (long) -31);
                addValue("NotAMarker", (long) 1);
                addValue("App2", (long) -30);
                addValue("App3", (long) -29);
                addValue("App4", (long) -28);
                addValue("App5", (long) -27);
                addValue("App6", (long) -26);
                addValue("App7", (long) -25);
                addValue("App8", (long) -24);
                addValue("App9", (long) -23);
                addValue("App10", (long) -22);
                addValue("App11", (long) -21);
                addValue("App12", (long) -20);
                addValue("App13", (long) -19);
                addValue("App14", (long) -18);
                addValue("App15", (long) -17);
            }
        });
    }

    /**
     * The private constructor keeps instances from being created outside the class; the class
     * carries only constants.
     */
    private JpegMarker() {
    }

}
