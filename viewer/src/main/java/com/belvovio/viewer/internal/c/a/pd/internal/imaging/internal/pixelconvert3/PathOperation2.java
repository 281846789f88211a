package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Pixel conversion utility class.
 */
public final class PathOperation2 {

    /**
     * Equal to 255 / 31. Multiplying a 5-bit value by it maps 0..31 onto 0..255, and dividing by
     * it maps back.
     */
    public static final double SCALE_5BIT = 8.225806451612904;
    public static final int MAX_BYTE = 255;
    public static final int MAX_5BIT = 31;
    public static final int HALF_5BIT = MAX_5BIT / 2;
    /**
     * Equal to 255 / 63, for the 6-bit green channel of 565.
     */
    public static final double SCALE_6BIT = 4.0476190476190474;
    public static final int MAX_6BIT = 63;

    public static final int MAX_5BIT_A = MAX_5BIT;
    public static final int MAX_5BIT_B = MAX_5BIT;
    /**
     * Masks select each channel in place: 555 has blue in bits 0-4, green in 5-9 and red in 10-14.
     * Bit 15 is ignored.
     */
    public static final int SHIFTED_MAX_5BIT_GREEN = MAX_5BIT << 5;
    public static final int SHIFTED_MAX_5BIT_RED = MAX_5BIT << 10;

    public static final int MAX_5BIT_C = MAX_5BIT;
    /**
     * In 565, green takes bits 5-10 and red takes bits 11-15.
     */
    public static final int SHIFTED_MAX_6BIT_GREEN = MAX_6BIT << 5;
    public static final int SHIFTED_MAX_5BIT_RED_565 = MAX_5BIT << 11;
    private static final int MAX_5BIT_D = MAX_5BIT;

    private PathOperation2() {
    }


    /**
     * Unpacks 555-packed pixel into 8-bit channels.
     *
     * @param value Pixel value.
     * @param p     Unpacked values holder.
     */
    public static void unpackRgb555(int value, RgbTriple p) {
        assert p != null;

        int r = ((value & SHIFTED_MAX_5BIT_RED) >> 10) * MAX_BYTE;
        // Rounds to the nearest 8-bit value instead of truncating. For example, 16 * 255 = 4080
        // gives 4080 / 31 = 131 remainder 19, and 19 > 15 makes it 132. Input 31 gives exactly
        // 255.
        r = (r / MAX_5BIT) + ((r % MAX_5BIT) > HALF_5BIT ? 1 : 0);
        int g = ((value & SHIFTED_MAX_5BIT_GREEN) >> 5) * MAX_BYTE;
        g = (g / MAX_5BIT) + ((g % MAX_5BIT) > HALF_5BIT ? 1 : 0);
        int b = (value & MAX_5BIT) * MAX_BYTE;
        b = (b / MAX_5BIT) + ((b % MAX_5BIT) > HALF_5BIT ? 1 : 0);

        p.blue = b;
        p.green = g;
        p.red = r;
    }

    /**
     * Unpacks 565-packed pixel into 8-bit channels.
     *
     * @param value Pixel value.
     * @param p     Unpacked values holder.
     */
    public static void unpackRgb565(int value, RgbTriple p) {
        assert p != null;

        int r = ((value & SHIFTED_MAX_5BIT_RED_565) >> 11) * MAX_BYTE;
        r = (r / MAX_5BIT) + ((r % MAX_5BIT) > HALF_5BIT ? 1 : 0);
        int g = ((value & SHIFTED_MAX_6BIT_GREEN) >> 5) * MAX_BYTE;
        // Green has 6 bits, so it is scaled by 63 and rounded at half of 63.
        g = (g / MAX_6BIT) + ((g % MAX_6BIT) > MAX_6BIT / 2 ? 1 : 0);
        int b = (value & MAX_5BIT) * MAX_BYTE;
        b = (b / MAX_5BIT) + ((b % MAX_5BIT) > HALF_5BIT ? 1 : 0);

        p.blue = b;
        p.green = g;
        p.red = r;
    }

    /**
     * Packs 8-bit channel into 5-bit channels of 16bit integer.
     *
     * @param p RGB triple.
     * @return Packed RGB truple.
     */
    public static int packRgb555(RgbTriple p) {
        return packRgb555(p.red, p.green, p.blue);
    }

    /**
     * Packs 8-bit channel into 5-bit channels of 16bit integer.
     *
     * @param r  Red color.
     * @param g  Green color.
     * @param b  Blue color.
     * @return Packed RGB truple.
     */
    public static int packRgb555(int r, int g, int b) {
        return packChannel555(b, 0) | packChannel555(g, 5) | packChannel555(r, 10);
    }

    /**
     * Packs 8-bit channel into 5-bit channels of 16bit integer.
     *
     * @param r  Red color.
     * @param g  Green color.
     * @param b  Blue color.
     * @return Packed RGB truple.
     */
    public static int packRgb555(byte r, byte g, byte b) {
        // The & 0xff makes signed bytes act as 0..255 before packing.
        return packRgb555(r & 0xff, g & 0xff, b & 0xff);
    }

    private static int packChannel555(int channel, int shift) {
        channel *= MAX_5BIT;
        // Rounds 8-bit to 5-bit. For example, 200 * 31 = 6200 gives 6200 / 255 = 24 remainder 80,
        // which stays 24. For inputs 0..255 the result never exceeds 31, and the mask only trims
        // larger inputs.
        channel = (channel / MAX_BYTE) + ((channel % MAX_BYTE) > MAX_BYTE / 2 ? 1 : 0);
        return (channel & MAX_5BIT) << shift;
    }

    /**
     * Packs 8-bit channels into a 565-packed 16bit integer.
     *
     * @param p
     *          RGB truple.
     * @return Packed RGB truple.
     */
    public static int packRgb565(RgbTriple p) {
        return packRgb565(p.red, p.green, p.blue);
    }

    /**
     * Packs 8-bit channels into a 565-packed 16bit integer.
     *
     * @param r  Red color.
     * @param g  Green color.
     * @param b  Blue color.
     * @return Packed RGB truple.
     */
    public static int packRgb565(int r, int g, int b) {
        return packChannel565(b, 0, MAX_5BIT)
                | packChannel565(g, 5, SHIFTED_MAX_6BIT_GREEN)
                | packChannel565(r, 11, SHIFTED_MAX_5BIT_RED_565);
    }

    /**
     * Packs 8-bit channels into a 565-packed 16bit integer.
     *
     * @param r  Red color.
     * @param g  Green color.
     * @param b  Blue color.
     * @return Packed RGB truple.
     */
    public static int packRgb565(byte r, byte g, byte b) {
        return packRgb565(r & 0xff, g & 0xff, b & 0xff);
    }

    private static int packChannel565(int channel, int shift, int max) {
        // scale by the channel's own bit range (31 for red/blue, 63 for green)
        channel *= max >>> shift;
        channel = (channel / MAX_BYTE) + ((channel % MAX_BYTE) > MAX_BYTE / 2 ? 1 : 0);
        // Masking with the shifted maximum keeps an out-of-range channel from spilling into the
        // next field.
        return (channel << shift) & max;
    }

    static class RgbTriple {
        int red;
        int green;
        int blue;
    }
}
