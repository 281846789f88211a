package com.belvovio.viewer.internal.c.a.i.internal.jpeg2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents markers found inside a JPEG file.
 * The markers have different roles inside the file.
 * For example a marker can encode the size of an image segment or indicate that a particular image segment follows.
 */

public final class JpegMarker extends EnumBase {

    /**
     * End of image.
     */
    public static final byte EOI = (byte) 0xD9;

    /**
     * Restart interval termination 0.
     */
    public static final byte RST0 = (byte) 0xD0;

    /**
     * Restart interval termination 1.
     */
    public static final byte RST1 = (byte) 0xD1;

    /**
     * Restart interval termination 2.
     */
    public static final byte RST2 = (byte) 0xD2;

    /**
     * Restart interval termination 3.
     */
    public static final byte RST3 = (byte) 0xD3;

    /**
     * Restart interval termination 4.
     */
    public static final byte RST4 = (byte) 0xD4;

    /**
     * Restart interval termination 5.
     */
    public static final byte RST5 = (byte) 0xD5;

    /**
     * Restart interval termination 6.
     */
    public static final byte RST6 = (byte) 0xD6;

    /**
     * Restart interval termination 7.
     */
    public static final byte RST7 = (byte) 0xD7;

    /**
     * Start of image.
     */
    public static final byte SOI = (byte) 0xD8;

    /**
     * Start of scan (begins compressed data).
     */
    public static final byte SOS = (byte) 0xDA;

    /**
     * Baseline DCT.
     */
    public static final byte SOF0 = (byte) 0xC0;

    /**
     * Extended sequential DCT.
     */
    public static final byte SOF1 = (byte) 0xC1;

    /**
     * Progressive DCT.
     */
    public static final byte SOF2 = (byte) 0xC2;

    /**
     * Lossless (sequential).
     */
    public static final byte SOF3 = (byte) 0xC3;

    /**
     * Differential sequential DCT.
     */
    public static final byte SOF5 = (byte) 0xC5;

    /**
     * Differential progressive DCT.
     */
    public static final byte SOF6 = (byte) 0xC6;

    /**
     * Differential lossless (sequential).
     */
    public static final byte SOF7 = (byte) 0xC7;

    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG = (byte) 0xC8;

    /**
     * Sequential DCT, (arithmetic coding), FH.
     */
    public static final byte SOF9 = (byte) 0xC9;

    /**
     * Progressive DCT, (arithmetic coding), FH.
     */
    public static final byte SOF10 = (byte) 0xCA;

    /**
     * Lossless (sequential), (arithmetic coding), FH.
     */
    public static final byte SOF11 = (byte) 0xCB;

    /**
     * Differential sequential DCT, (arithmetic coding), FH.
     */
    public static final byte SOF13 = (byte) 0xCD;

    /**
     * Differential progressive DCT, (arithmetic coding), FH.
     */
    public static final byte SOF14 = (byte) 0xCE;

    /**
     * Differential lossless (sequential), (arithmetic coding), FH.
     */
    public static final byte SOF15 = (byte) 0xCF;

    /**
     * Define number of lines.
     */
    public static final byte DNL = (byte) 0xDC;

    /**
     * Define restart interval.
     */
    public static final byte DRI = (byte) 0xDD;

    /**
     * Arithmetic coding conditioning specification.
     */
    public static final byte DAC = (byte) 0xCC;

    /**
     * Comment.
     */
    public static final byte COM = (byte) 0xFE;

    /**
     * Huffman table.
     */
    public static final byte DHT = (byte) 0xC4;

    /**
     * Quantization table.
     */
    public static final byte DQT = (byte) 0xDB;

    /**
     * Application specific marker.
     */
    public static final byte APP0 = (byte) 0xE0;

    /**
     * Unknown marker.
     */
    public static final byte UNKNOWN = (byte) 0xFF;

    /**
     * Application specific marker.
     */
    public static final byte APP1 = (byte) 0xE1;

    /**
     * Not a marker.
     */
    public static final byte NOT_A_MARKER = (byte) 0x01;

    /**
     * Application specific marker.
     */
    public static final byte APP2 = (byte) 0xE2;

    /**
     * Application specific marker.
     */
    public static final byte APP3 = (byte) 0xE3;

    /**
     * Application specific marker.
     */
    public static final byte APP4 = (byte) 0xE4;

    /**
     * Application specific marker.
     */
    public static final byte APP5 = (byte) 0xE5;

    /**
     * Application specific marker.
     */
    public static final byte APP6 = (byte) 0xE6;

    /**
     * Application specific marker.
     */
    public static final byte APP7 = (byte) 0xE7;

    /**
     * Application specific marker.
     */
    public static final byte APP8 = (byte) 0xE8;

    /**
     * Application specific marker.
     */
    public static final byte APP9 = (byte) 0xE9;

    /**
     * Application specific marker.
     */
    public static final byte APP10 = (byte) 0xEA;

    /**
     * Application specific marker.
     */
    public static final byte APP11 = (byte) 0xEB;

    /**
     * Application specific marker.
     */
    public static final byte APP12 = (byte) 0xEC;

    /**
     * Application specific marker.
     */
    public static final byte APP13 = (byte) 0xED;

    /**
     * Application specific marker.
     */
    public static final byte APP14 = (byte) 0xEE;

    /**
     * Application specific marker.
     */
    public static final byte APP15 = (byte) 0xEF;

    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG0 = (byte) 0xF0;

    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG13 = (byte) 0xFD;

    /**
     * For temporary private use in arithmetic coding.
     */
    public static final byte TEM = (byte) 0x01;

    /**
     * JPEG-LS parameters.
     */
    public static final byte LSE = (byte) 0xF8;

    /**
     * SOF55 has no doc of its own and sits at 0xF7, just below LSE at 0xF8. Every constant here is
     * a Java byte, which is signed, so values from 0x80 up read as negative: EOI is -39, not 217.
     * Compare a read byte with these directly, or mask both sides with 0xFF. Comparing against an
     * int literal such as 0xD9 never matches.
     */
    public static final byte SOF55 = (byte) 0xF7;

    // Prevent instantiation outside this class
    private JpegMarker() {
    }

    static {
        // Runs once, when the class is first initialized. The marker fields are compile-time
        // constants, so they already hold their values when the registry reads them.
        register(new MarkerRegistry());
    }

    /**
     * Maps display names to marker values for the EnumBase lookup. Several names differ in case
     * from the field names (Eoi, Soi, Com, App0, Tem), so a lookup by name must use the strings
     * below, not the field names.
     */
    private static final class MarkerRegistry extends ConstantRegistry {
        /*package*/ MarkerRegistry() {
            super(JpegMarker.class, Byte.class);
            // Widening the signed byte to long keeps the sign, so EOI is stored as -39 and not as
            // 0xD9. A value compared against these entries must be widened the same way.
            addConstant("Eoi", (long) EOI);
            // RST0 to RST7 are the consecutive values 0xD0 through 0xD7, so one range test
            // recognizes any restart marker.
            addConstant("RST0", (long) RST0);
            addConstant("RST1", (long) RST1);
            addConstant("RST2", (long) RST2);
            addConstant("RST3", (long) RST3);
            addConstant("RST4", (long) RST4);
            addConstant("RST5", (long) RST5);
            addConstant("RST6", (long) RST6);
            addConstant("RST7", (long) RST7);
            addConstant("Soi", (long) SOI);
            addConstant("SOS", (long) SOS);
            // The SOF values skip 0xC4 (DHT), 0xC8 (JPG) and 0xCC (DAC). A plain range test over
            // 0xC0 to 0xCF therefore also matches those three markers, which are not frame
            // markers.
            addConstant("SOF0", (long) SOF0);
            addConstant("SOF1", (long) SOF1);
            addConstant("SOF2", (long) SOF2);
            addConstant("SOF3", (long) SOF3);
            addConstant("SOF5", (long) SOF5);
            addConstant("SOF6", (long) SOF6);
            addConstant("SOF7", (long) SOF7);
            addConstant("JPG", (long) JPG);
            addConstant("SOF9", (long) SOF9);
            addConstant("SOF10", (long) SOF10);
            addConstant("SOF11", (long) SOF11);
            addConstant("SOF13", (long) SOF13);
            addConstant("SOF14", (long) SOF14);
            addConstant("SOF15", (long) SOF15);
            addConstant("DNL", (long) DNL);
            addConstant("DRI", (long) DRI);
            addConstant("DAC", (long) DAC);
            addConstant("Com", (long) COM);
            addConstant("DHT", (long) DHT);
            addConstant("DQT", (long) DQT);
            addConstant("App0", (long) APP0);
            // UNKNOWN is 0xFF, the same byte that precedes every marker code in the stream.
            addConstant("Unknown", (long) UNKNOWN);
            addConstant("App1", (long) APP1);
            // NotAMarker and Tem both register 0x01, so they cannot be told apart by value.
            addConstant("NotAMarker", (long) NOT_A_MARKER);
            addConstant("App2", (long) APP2);
            addConstant("App3", (long) APP3);
            addConstant("App4", (long) APP4);
            addConstant("App5", (long) APP5);
            addConstant("App6", (long) APP6);
            addConstant("App7", (long) APP7);
            addConstant("App8", (long) APP8);
            addConstant("App9", (long) APP9);
            addConstant("App10", (long) APP10);
            addConstant("App11", (long) APP11);
            addConstant("App12", (long) APP12);
            addConstant("App13", (long) APP13);
            addConstant("App14", (long) APP14);
            addConstant("App15", (long) APP15);
            addConstant("Jpg0", (long) JPG0);
            addConstant("Jpg13", (long) JPG13);
            addConstant("Tem", (long) TEM);
            addConstant("Lse", (long) LSE);
            addConstant("Sof55", (long) SOF55);
        }
    }
}
