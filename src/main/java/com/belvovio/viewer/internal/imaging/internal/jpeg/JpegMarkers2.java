/*
 * Names the one-byte JPEG marker codes as byte constants; each is the byte that follows 0xFF in a
 * marker. Each constant is registered with a display name through EnumBase when the class is
 * initialised. The registration uses an anonymous ConstantEnumBuilder whose instance initializer
 * calls addConstant for every public constant. The class cannot be instantiated, and callers use
 * the constants directly.
 */
package com.belvovio.viewer.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * JPEG marker table
 */
public final class JpegMarkers2 extends EnumBase {


    /**
     * Values are signed Java bytes, e.g. EOI is -39. Compare them against a byte, not an int
     * literal such as 0xD9, which never matches.
     */
    public static final byte EOI = (byte) 0xD9;
    /**
     * RST0 to RST7 take the eight consecutive codes 0xD0–0xD7, so restart index n maps to (byte)
     * (RST0 + n).
     */
    public static final byte RST0 = (byte) 0xD0;
    public static final byte RST1 = (byte) 0xD1;
    public static final byte RST2 = (byte) 0xD2;
    public static final byte RST3 = (byte) 0xD3;
    public static final byte RST4 = (byte) 0xD4;
    public static final byte RST5 = (byte) 0xD5;
    public static final byte RST6 = (byte) 0xD6;
    public static final byte RST7 = (byte) 0xD7;
    public static final byte SOI = (byte) 0xD8;
    public static final byte SOS = (byte) 0xDA;
    /**
     * Start-of-frame codes fill 0xC0–0xCF except 0xC4 (DHT), 0xC8 (JPG) and 0xCC (DAC), which have
     * their own names.
     */
    public static final byte SOF0 = (byte) 0xC0;
    public static final byte SOF1 = (byte) 0xC1;
    public static final byte SOF2 = (byte) 0xC2;
    public static final byte SOF3 = (byte) 0xC3;
    public static final byte SOF5 = (byte) 0xC5;
    public static final byte SOF6 = (byte) 0xC6;
    public static final byte SOF7 = (byte) 0xC7;
    public static final byte JPG = (byte) 0xC8;
    public static final byte SOF9 = (byte) 0xC9;
    public static final byte SOF10 = (byte) 0xCA;
    public static final byte SOF11 = (byte) 0xCB;
    public static final byte SOF13 = (byte) 0xCD;
    public static final byte SOF14 = (byte) 0xCE;
    public static final byte SOF15 = (byte) 0xCF;
    public static final byte DNL = (byte) 0xDC;
    public static final byte DRI = (byte) 0xDD;
    public static final byte DAC = (byte) 0xCC;
    public static final byte COM = (byte) 0xFE;
    public static final byte DHT = (byte) 0xC4;
    public static final byte DQT = (byte) 0xDB;
    public static final byte APP0 = (byte) 0xE0;

    /**
     * 0xFF, the same value as the prefix byte that begins every marker.
     */
    public static final byte UNKNOWN = (byte) 0xFF;

    public static final byte APP1 = (byte) 0xE1;

    /**
     * Shares the value 0x01 with TEM, so the two cannot be told apart by value.
     */
    public static final byte NOT_A_MARKER = (byte) 0x01;

    /**
     * Application segment 2
     */
    public static final byte APP2 = (byte) 0xE2;
    /**
     * APP0 to APP15 cover 0xE0–0xEF in order; APP0 and APP1 are declared further up.
     */
    public static final byte APP3 = (byte) 0xE3;
    public static final byte APP4 = (byte) 0xE4;
    public static final byte APP5 = (byte) 0xE5;
    public static final byte APP6 = (byte) 0xE6;
    public static final byte APP7 = (byte) 0xE7;
    public static final byte APP8 = (byte) 0xE8;
    public static final byte APP9 = (byte) 0xE9;
    public static final byte APP10 = (byte) 0xEA;
    public static final byte APP11 = (byte) 0xEB;
    public static final byte APP12 = (byte) 0xEC;
    public static final byte APP13 = (byte) 0xED;
    public static final byte APP14 = (byte) 0xEE;
    public static final byte APP15 = (byte) 0xEF;

    /**
     * JPEG extension marker segment 0
     */
    public static final byte JPG0 = (byte) 0xF0;
    /**
     * Of the 0xF0–0xFD extension range, only JPG0 and JPG13 are declared.
     */
    public static final byte JPG13 = (byte) 0xFD;

    public static final byte TEM = (byte) 0x01;
    /**
     * LSE marker segment
     */
    public static final byte LSE = (byte) 0xF8;
    /**
     * SOF-55 marker segment
     */
    public static final byte SOF55 = (byte) 0xF7;

    static {

        // Runs once at class initialisation; the double-brace block is an anonymous subclass, and
        // Byte.class matches the type of the fields.
        register(new EnumBase.ConstantEnumBuilder(JpegMarkers2.class, Byte.class) {
            {
                // Registered names use their own casing, e.g. "Eoi", "App0" and "NotAMarker",
                // rather than the field names.
                addConstant("Eoi", EOI);
                addConstant("RST0", RST0);
                addConstant("RST1", RST1);
                addConstant("RST2", RST2);
                addConstant("RST3", RST3);
                addConstant("RST4", RST4);
                addConstant("RST5", RST5);
                addConstant("RST6", RST6);
                addConstant("RST7", RST7);
                addConstant("Soi", SOI);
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
                addConstant("Com", COM);
                addConstant("DHT", DHT);
                addConstant("DQT", DQT);
                addConstant("App0", APP0);
                addConstant("Unknown", UNKNOWN);
                addConstant("App1", APP1);
                addConstant("NotAMarker", NOT_A_MARKER);
                addConstant("App2", APP2);
                addConstant("App3", APP3);
                addConstant("App4", APP4);
                addConstant("App5", APP5);
                addConstant("App6", APP6);
                addConstant("App7", APP7);
                addConstant("App8", APP8);
                addConstant("App9", APP9);
                addConstant("App10", APP10);
                addConstant("App11", APP11);
                addConstant("App12", APP12);
                addConstant("App13", APP13);
                addConstant("App14", APP14);
                addConstant("App15", APP15);
                addConstant("Jpg0", JPG0);
                addConstant("Jpg13", JPG13);
                addConstant("Tem", TEM);
                addConstant("Lse", LSE);
                addConstant("Sof55", SOF55);
            }
        });
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private JpegMarkers2() {
    }
}
