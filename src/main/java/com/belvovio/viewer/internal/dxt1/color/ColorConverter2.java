/*
 * Converts colours between Color2, packed 32-bit ARGB integers and 16-bit 5:6:5 RGB words, and
 * measures how far apart two colours are. from565 widens each field to 8 bits, and to565 narrows
 * each channel back through expandChannel.
 */
package com.belvovio.viewer.internal.dxt1.color;

import com.belvovio.viewer.internal.codepages.Color2;

public final class ColorConverter2 {
    public static Color2 fromArgb(int argb) {
        return Color2.fromArgb(
                (byte) (argb >> 24 & 0xff) & 0xff,
                (byte) (argb >> 16 & 0xff) & 0xff,
                (byte) (argb >> 8 & 0xff) & 0xff,
                (byte) (argb & 0xff) & 0xff);
    }

    /**
     * Each channel is masked to 0..255 before shifting, so a byte that reads back as negative
     * can't spread sign bits into the higher channels.
     */
    public static int toArgb(final Color2 color) {
        return (color.getA() & 0xff) << 24 |
                (color.getR() & 0xff) << 16 |
                (color.getG() & 0xff) << 8 |
                color.getB() & 0xff;
    }

    /**
     * Bits 15-11 hold red, bits 10-5 green and bits 4-0 blue; each field is widened by copying its
     * top bits into the freed low bits, so red 31 becomes 248|7 = 255 and 0 stays 0.
     */
    public static Color2 from565(int color) {
        final int rRaw = (color & 0xffff & 0xf800) >> 11;
        final int gRaw = (color & 0xffff & 0x7e0) >> 5;
        final int bRaw = color & 0xffff & 0x1f;
        return Color2.fromRgb(
                (byte) (rRaw << 3 | rRaw >> 2) & 0xff,
                (byte) (gRaw << 2 | gRaw >> 4) & 0xff,
                (byte) (bRaw << 3 | bRaw >> 2) & 0xff);
    }

    public static int to565(final Color2 c) {
        return (expandChannel(c.getR(), 31) << 11)
                + (expandChannel(c.getG(), 63) << 5)
                + expandChannel(c.getB(), 31) & 0xffff;
    }

    /**
     * Alpha counts like the colour channels, so a transparent pixel sits far from an opaque one of
     * the same RGB.
     */
    public static int distanceSquared(final Color2 color, final Color2 c) {
        int da = (color.getA() & 0xff) - (c.getA() & 0xff);
        int dr = (color.getR() & 0xff) - (c.getR() & 0xff);
        int dg = (color.getG() & 0xff) - (c.getG() & 0xff);
        int db = (color.getB() & 0xff) - (c.getB() & 0xff);
        return da * da + dr * dr + dg * dg + db * db;
    }

    // Scales an 8-bit channel down to 0..max with rounding
    private static int expandChannel(byte channel, int max) {
        // For 255 with max 31: 7905+128 = 8033, plus 8033>>8 = 31 gives 8064, and 8064>>8 = 31.
        return ((channel & 0xff) * max + 128) + ((channel & 0xff) * max + 128 >> 8) >> 8;
    }
}
