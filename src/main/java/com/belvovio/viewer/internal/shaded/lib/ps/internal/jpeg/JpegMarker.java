package com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg;

import com.belvovio.viewer.internal.shaded.lib.ps.common.EnumBase;

/**
 * Defines JPEG special markers (not related to the Exif spec).
 */
public final class JpegMarker extends EnumBase {
    //region Terminator

    /**
     * Marks the end of image.
     */
    public static final byte Eoi = (byte) 0xD9;

    //endregion

    //region RST0-7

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

    //endregion

    //region SOI-SOF-SOS-DHT

    /**
     * Starts of image.
     */
    public static final byte Soi = (byte) 0xD8;

    /**
     * Starts of scan.
     */
    public static final byte SOS = (byte) 0xDA;

    /**
     * Baseline and start of frame.
     */
    public static final byte SOF0 = (byte) 0xC0;

    /**
     * Extended sequential and start of frame.
     */
    public static final byte SOF1 = (byte) 0xC1;

    /**
     * Progressive and start of frame.
     */
    public static final byte SOF2 = (byte) 0xC2;

    /**
     * Lossless and start of frame.
     */
    public static final byte SOF3 = (byte) 0xC3;

    /**
     * Differential sequential and start of frame.
     */
    public static final byte SOF5 = (byte) 0xC5;

    /**
     * Differential progressive sequential and start of frame.
     */
    public static final byte SOF6 = (byte) 0xC6;

    /**
     * SOF JPG, differential lossless and start of frame.
     */
    public static final byte SOF7 = (byte) 0xC7;

    /**
     * Start of Frame extension, reserved.
     */
    public static final byte JPG = (byte) 0xC8;

    /**
     * Extended sequential and start of frame - arithmetic coding.
     */
    public static final byte SOF9 = (byte) 0xC9;

    /**
     * Progressive (7 passes) and start of frame - arithmetic coding.
     */
    public static final byte SOF10 = (byte) 0xCA;

    /**
     * Progressive (4 passes) and start of frame - arithmetic coding.
     */
    public static final byte SOF11 = (byte) 0xCB;

    /**
     * Differential sequential and start of frame - arithmetic coding.
     */
    public static final byte SOF13 = (byte) 0xCD;

    /**
     * Differential progressive sequential and start of frame - arithmetic coding.
     */
    public static final byte SOF14 = (byte) 0xCE;

    /**
     * Differential lossless sequential and start of frame - arithmetic coding.
     */
    public static final byte SOF15 = (byte) 0xCF;

    /**
     * Define the number of lines.
     */
    public static final byte DNL = (byte) 0xDC;

    /**
     * Define the restart interval.
     */
    public static final byte DRI = (byte) 0xDD;

    /**
     * Define arithmetic Conditioning.
     */
    public static final byte DAC = (byte) 0xCC;

    /**
     * Comment.
     */
    public static final byte Com = (byte) 0xFE;

    /**
     * Define Huffman Table.
     */
    public static final byte DHT = (byte) 0xC4;

    /**
     * Define Quantization Table.
     */
    public static final byte DQT = (byte) 0xDB;

    /**
     * App0.
     */
    public static final byte App0 = (byte) 0xE0;

    /**
     * Unknown marker.
     */
    public static final byte Unknown = (byte) 0xFF;

    /**
     * Not a marker, used in table to represent the entropy encoded data.
     */
    public static final byte NotAMarker = 0x01;

    /**
     * App1 for digital photo metadata.
     */
    public static final byte App1 = (byte) 0xE1;

    /**
     * App2.
     */
    public static final byte App2 = (byte) 0xE2;

    /**
     * App3.
     */
    public static final byte App3 = (byte) 0xE3;

    /**
     * App4.
     */
    public static final byte App4 = (byte) 0xE4;

    /**
     * App5.
     */
    public static final byte App5 = (byte) 0xE5;

    /**
     * App6.
     */
    public static final byte App6 = (byte) 0xE6;

    /**
     * App7.
     */
    public static final byte App7 = (byte) 0xE7;

    /**
     * App8.
     */
    public static final byte App8 = (byte) 0xE8;

    /**
     * App9.
     */
    public static final byte App9 = (byte) 0xE9;

    /**
     * App10.
     */
    public static final byte App10 = (byte) 0xEA;

    /**
     * App11.
     */
    public static final byte App11 = (byte) 0xEB;

    /**
     * App12.
     */
    public static final byte App12 = (byte) 0xEC;

    /**
     * App13 for IPTC\Photoshop data.
     */
    public static final byte App13 = (byte) 0xED;

    /**
     * App14.
     */
    public static final byte App14 = (byte) 0xEE;

    /**
     * App15.
     */
    public static final byte App15 = (byte) 0xEF;

    /**
     * Jpeg Extension 0.
     */
    public static final byte Jpg0 = (byte) 0xF0;

    /**
     * Jpeg Extension 13.
     */
    public static final byte Jpg13 = (byte) 0xFD;

    /**
     * TEM reserved for temporary private use.
     */
    public static final byte Tem = (byte) 0x01;

    /**
     * LSE marker.
     */
    public static final byte Lse = (byte) 0xF8;

    /**
     * SOF 55, required for lossless compression of JPEG-LS frames.
     */
    public static final byte Sof55 = (byte) 0xF7;

    //endregion

    static {
        // Registration runs when this class is initialized. Reading one of the byte constants
        // above is a compile-time constant access that gets inlined, so it does not by itself
        // trigger this block.
        EnumBase.register(new MarkerRegistry());
    }

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private JpegMarker() {
    }

    /**
     * Maps each constant name to its numeric value for EnumBase. Every field above needs a
     * matching addConstant call here, and the value must equal the field's byte. The two lists are
     * kept in step by hand, so adding or renaming a marker means editing both.
     */
    private static final class MarkerRegistry extends EnumBase.ConstantEntry {
        MarkerRegistry() {
            // Byte.class marks the underlying type, so the registered values are signed byte
            // values, -128..127, not 0..255.
            super(JpegMarker.class, Byte.class);
            // Each value is the marker byte read as signed and widened to long: 0xD9 is 217, and
            // 217 - 256 = -39.
            addConstant("Eoi", -39L);
            addConstant("RST0", -48L);
            addConstant("RST1", -47L);
            addConstant("RST2", -46L);
            addConstant("RST3", -45L);
            addConstant("RST4", -44L);
            addConstant("RST5", -43L);
            addConstant("RST6", -42L);
            addConstant("RST7", -41L);
            addConstant("Soi", -40L);
            addConstant("SOS", -38L);
            // 0xC0 is 192, so SOF0 registers as 192 - 256 = -64; the SOFn values count upward from
            // there.
            addConstant("SOF0", -64L);
            addConstant("SOF1", -63L);
            addConstant("SOF2", -62L);
            addConstant("SOF3", -61L);
            addConstant("SOF5", -59L);
            addConstant("SOF6", -58L);
            addConstant("SOF7", -57L);
            addConstant("JPG", -56L);
            addConstant("SOF9", -55L);
            addConstant("SOF10", -54L);
            addConstant("SOF11", -53L);
            addConstant("SOF13", -51L);
            addConstant("SOF14", -50L);
            addConstant("SOF15", -49L);
            addConstant("DNL", -36L);
            addConstant("DRI", -35L);
            addConstant("DAC", -52L);
            // 0xFE gives -2; every byte from 0x80 upward registers as a negative number.
            addConstant("Com", -2L);
            addConstant("DHT", -60L);
            addConstant("DQT", -37L);
            addConstant("App0", -32L);
            // 0xFF, the highest byte, registers as -1.
            addConstant("Unknown", -1L);
            addConstant("App1", -31L);
            // 0x01 is below 0x80, so it stays positive and registers unchanged.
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
            addConstant("Jpg0", -16L);
            addConstant("Jpg13", -3L);
            // Tem holds the same byte as NotAMarker, so both names register the value 1; the value
            // alone does not tell which of the two was meant.
            addConstant("Tem", 1L);
            // 0xF8 is 248, and 248 - 256 = -8; Sof55 below uses 0xF7, giving -9.
            addConstant("Lse", -8L);
            addConstant("Sof55", -9L);
        }
    }
}
