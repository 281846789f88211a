/*
 * Builds fixed indexed palettes and palettes derived from an image, each returned as an
 * IndexedPalette wrapping an int array of packed colors filled here. The fixed tables are written
 * entry by entry through RasterUtil.colorFromArgb or colorFromRgb followed by RasterUtil.toArgb.
 * The grayscale ramps are computed in loops. createFromImage either copies the image's own palette
 * entries or, when the image has none, streams every pixel of its bounds through a private
 * PixelLoader that counts distinct colors and returns the most frequent ones. The factory keeps no
 * state between calls.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.colors.ColorPalette2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.colors.PixelLoader;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.awt.Color;
import java.util.Comparator;

/**
 * Holds only static factory methods; nothing is cached, so every call allocates and fills a new
 * colors array.
 */
public class PaletteFactory {
    /**
     * Two entries: index 0 is Color.BLACK and index 1 is Color.WHITE, each packed by
     * RasterUtil.toArgb, so a one-bit index maps 0 to black and 1 to white.
     */
    public static ColorPalette2 createBlackAndWhite() {
        int[] colors = new int[2];
        colors[0] = RasterUtil.toArgb(Color.BLACK);
        colors[1] = RasterUtil.toArgb(Color.WHITE);
        return new IndexedPalette(colors);
    }

    /**
     * The three channel values after the leading 255 follow the index bits. In entries 0 to 7 the
     * level is 128, and in entries 9 to 15 it is 255, using i - 8. Bit 0 sets the first channel,
     * bit 1 the second and bit 2 the third. For example, index 5 is binary 101 and gives (128, 0,
     * 128), and index 13 is 8 + 5 and gives (255, 0, 255). Index 8, where the second group starts,
     * is instead (192, 192, 192).
     */
    public static ColorPalette2 createStandard16() {
        int[] colors = new int[16];
        colors[0] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 0));
        colors[1] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 0));
        colors[2] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 0));
        colors[3] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 0));
        colors[4] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 128));
        colors[5] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 128));
        colors[6] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 128));
        colors[7] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 128));
        colors[8] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 192, 192));
        colors[9] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 0, 0));
        colors[10] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 255, 0));
        colors[11] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 255, 0));
        colors[12] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 255));
        colors[13] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 0, 255));
        colors[14] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 255, 255));
        colors[15] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 255, 255));
        return new IndexedPalette(colors);
    }

    /**
     * Builds 16 equal-channel grays spaced 17 apart, which spans exactly 0 to 255 because 15 * 17
     * = 255. Going forward, index 0 is 0, index 1 is 17 and index 15 is 255. With reverse set, the
     * walk starts at 255 and steps by -17, so index 15 reaches 0. current is advanced once more
     * after the last entry, to 272 or -17, but that value is never used.
     */
    public static ColorPalette2 createGrayscale16(boolean reverse) {
        int[] colors = ArrayUtils.createIntArray(16);
        int current = reverse ? 255 : 0;
        int step = reverse ? -17 : 17;
        for (int index = 0; index < 16; index++) {
            colors[index] = RasterUtil.toArgb(RasterUtil.colorFromRgb(current, current, current));
            current += step;
        }
        return new IndexedPalette(colors);
    }

    /**
     * Entries 10 to 245 follow one formula. For index i the three channel values after the leading
     * 255 are (i % 8) * 32, ((i / 8) % 8) * 32 and (i / 64) * 64. For example, i = 100 gives 4 *
     * 32 = 128, (12 % 8) * 32 = 128 and 1 * 64 = 64, which matches colors[100] = (128, 128, 64).
     * Indices 0 to 9 and 246 to 255 hold fixed values in place of what the formula would give
     * there.
     */
    public static ColorPalette2 createDefault256() {
        int[] colors = new int[256];
        // Entries 0 to 6 repeat entries 0 to 6 of createStandard16: level 128 switched on by bits
        // 0, 1 and 2 of the index.
        colors[0] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 0));
        colors[1] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 0));
        colors[2] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 0));
        colors[3] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 0));
        colors[4] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 128));
        colors[5] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 128));
        colors[6] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 128));
        // Entries 7 to 9 are grays at 192, 160 and 240. The formula would have given (224, 0, 0),
        // (0, 32, 0) and (32, 32, 0) there.
        colors[7] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 192, 192));
        colors[8] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 160));
        colors[9] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 240, 240, 240));
        // The formula starts here. The first channel climbs 64, 96 … 224 in steps of 32 as i % 8
        // runs from 2 to 7, while the second stays at 32 because i / 8 is 1 for every index from
        // 10 to 15.
        colors[10] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 32, 0));
        colors[11] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 32, 0));
        colors[12] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 32, 0));
        colors[13] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 32, 0));
        colors[14] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 32, 0));
        colors[15] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 32, 0));
        // Each new block of eight restarts the first channel at 0 and raises the second by 32.
        // Index 16 gives 16 / 8 = 2, so (0, 64, 0). The second channel wraps back to 0 every 64
        // entries.
        colors[16] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 64, 0));
        colors[17] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 64, 0));
        colors[18] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 64, 0));
        colors[19] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 64, 0));
        colors[20] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 64, 0));
        colors[21] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 64, 0));
        colors[22] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 64, 0));
        colors[23] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 64, 0));
        colors[24] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 96, 0));
        colors[25] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 96, 0));
        colors[26] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 96, 0));
        colors[27] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 96, 0));
        colors[28] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 96, 0));
        colors[29] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 96, 0));
        colors[30] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 96, 0));
        colors[31] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 96, 0));
        colors[32] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 0));
        colors[33] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 128, 0));
        colors[34] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 128, 0));
        colors[35] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 128, 0));
        colors[36] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 0));
        colors[37] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 128, 0));
        colors[38] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 128, 0));
        colors[39] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 128, 0));
        colors[40] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 160, 0));
        colors[41] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 160, 0));
        colors[42] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 160, 0));
        colors[43] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 160, 0));
        colors[44] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 160, 0));
        colors[45] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 0));
        colors[46] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 160, 0));
        colors[47] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 160, 0));
        colors[48] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 192, 0));
        colors[49] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 192, 0));
        colors[50] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 192, 0));
        colors[51] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 192, 0));
        colors[52] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 192, 0));
        colors[53] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 192, 0));
        colors[54] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 192, 0));
        colors[55] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 192, 0));
        colors[56] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 224, 0));
        colors[57] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 224, 0));
        colors[58] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 224, 0));
        colors[59] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 224, 0));
        colors[60] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 224, 0));
        colors[61] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 224, 0));
        colors[62] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 224, 0));
        colors[63] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 224, 0));
        // At 64 the third channel steps to 64 because 64 / 64 = 1. The first two channels cycle
        // through their full 8 by 8 grid again, ending at (224, 224, 64) at index 127.
        colors[64] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 64));
        colors[65] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 0, 64));
        colors[66] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 0, 64));
        colors[67] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 0, 64));
        colors[68] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 64));
        colors[69] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 0, 64));
        colors[70] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 0, 64));
        colors[71] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 0, 64));
        colors[72] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 32, 64));
        colors[73] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 32, 64));
        colors[74] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 32, 64));
        colors[75] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 32, 64));
        colors[76] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 32, 64));
        colors[77] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 32, 64));
        colors[78] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 32, 64));
        colors[79] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 32, 64));
        colors[80] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 64, 64));
        colors[81] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 64, 64));
        colors[82] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 64, 64));
        colors[83] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 64, 64));
        colors[84] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 64, 64));
        colors[85] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 64, 64));
        colors[86] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 64, 64));
        colors[87] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 64, 64));
        colors[88] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 96, 64));
        colors[89] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 96, 64));
        colors[90] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 96, 64));
        colors[91] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 96, 64));
        colors[92] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 96, 64));
        colors[93] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 96, 64));
        colors[94] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 96, 64));
        colors[95] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 96, 64));
        colors[96] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 64));
        colors[97] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 128, 64));
        colors[98] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 128, 64));
        colors[99] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 128, 64));
        colors[100] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 64));
        colors[101] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 128, 64));
        colors[102] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 128, 64));
        colors[103] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 128, 64));
        colors[104] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 160, 64));
        colors[105] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 160, 64));
        colors[106] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 160, 64));
        colors[107] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 160, 64));
        colors[108] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 160, 64));
        colors[109] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 64));
        colors[110] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 160, 64));
        colors[111] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 160, 64));
        colors[112] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 192, 64));
        colors[113] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 192, 64));
        colors[114] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 192, 64));
        colors[115] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 192, 64));
        colors[116] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 192, 64));
        colors[117] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 192, 64));
        colors[118] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 192, 64));
        colors[119] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 192, 64));
        colors[120] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 224, 64));
        colors[121] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 224, 64));
        colors[122] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 224, 64));
        colors[123] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 224, 64));
        colors[124] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 224, 64));
        colors[125] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 224, 64));
        colors[126] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 224, 64));
        colors[127] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 224, 64));
        // Third block: 128 / 64 = 2, so the third channel is 128 for indices 128 to 191.
        colors[128] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 128));
        colors[129] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 0, 128));
        colors[130] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 0, 128));
        colors[131] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 0, 128));
        colors[132] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 128));
        colors[133] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 0, 128));
        colors[134] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 0, 128));
        colors[135] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 0, 128));
        colors[136] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 32, 128));
        colors[137] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 32, 128));
        colors[138] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 32, 128));
        colors[139] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 32, 128));
        colors[140] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 32, 128));
        colors[141] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 32, 128));
        colors[142] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 32, 128));
        colors[143] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 32, 128));
        colors[144] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 64, 128));
        colors[145] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 64, 128));
        colors[146] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 64, 128));
        colors[147] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 64, 128));
        colors[148] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 64, 128));
        colors[149] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 64, 128));
        colors[150] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 64, 128));
        colors[151] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 64, 128));
        colors[152] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 96, 128));
        colors[153] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 96, 128));
        colors[154] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 96, 128));
        colors[155] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 96, 128));
        colors[156] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 96, 128));
        colors[157] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 96, 128));
        colors[158] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 96, 128));
        colors[159] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 96, 128));
        colors[160] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 128));
        colors[161] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 128, 128));
        colors[162] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 128, 128));
        colors[163] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 128, 128));
        colors[164] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 128));
        colors[165] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 128, 128));
        colors[166] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 128, 128));
        colors[167] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 128, 128));
        colors[168] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 160, 128));
        colors[169] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 160, 128));
        colors[170] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 160, 128));
        colors[171] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 160, 128));
        colors[172] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 160, 128));
        colors[173] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 128));
        colors[174] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 160, 128));
        colors[175] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 160, 128));
        colors[176] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 192, 128));
        colors[177] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 192, 128));
        colors[178] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 192, 128));
        colors[179] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 192, 128));
        colors[180] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 192, 128));
        colors[181] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 192, 128));
        colors[182] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 192, 128));
        colors[183] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 192, 128));
        colors[184] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 224, 128));
        colors[185] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 224, 128));
        colors[186] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 224, 128));
        colors[187] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 224, 128));
        colors[188] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 224, 128));
        colors[189] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 224, 128));
        colors[190] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 224, 128));
        colors[191] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 224, 128));
        // Fourth block: the third channel is 192. This block runs only through index 245, where
        // the fixed tail begins.
        colors[192] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 192));
        colors[193] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 0, 192));
        colors[194] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 0, 192));
        colors[195] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 0, 192));
        colors[196] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 0, 192));
        colors[197] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 0, 192));
        colors[198] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 0, 192));
        colors[199] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 0, 192));
        colors[200] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 32, 192));
        colors[201] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 32, 192));
        colors[202] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 32, 192));
        colors[203] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 32, 192));
        colors[204] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 32, 192));
        colors[205] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 32, 192));
        colors[206] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 32, 192));
        colors[207] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 32, 192));
        colors[208] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 64, 192));
        colors[209] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 64, 192));
        colors[210] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 64, 192));
        colors[211] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 64, 192));
        colors[212] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 64, 192));
        colors[213] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 64, 192));
        colors[214] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 64, 192));
        colors[215] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 64, 192));
        colors[216] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 96, 192));
        colors[217] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 96, 192));
        colors[218] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 96, 192));
        colors[219] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 96, 192));
        colors[220] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 96, 192));
        colors[221] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 96, 192));
        colors[222] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 96, 192));
        colors[223] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 96, 192));
        colors[224] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 128, 192));
        colors[225] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 128, 192));
        colors[226] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 128, 192));
        colors[227] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 128, 192));
        colors[228] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 192));
        colors[229] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 128, 192));
        colors[230] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 128, 192));
        colors[231] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 128, 192));
        colors[232] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 160, 192));
        colors[233] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 160, 192));
        colors[234] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 160, 192));
        colors[235] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 160, 192));
        colors[236] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 160, 192));
        colors[237] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 192));
        colors[238] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 192, 160, 192));
        colors[239] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 224, 160, 192));
        colors[240] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 192, 192));
        colors[241] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 32, 192, 192));
        colors[242] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 64, 192, 192));
        colors[243] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 96, 192, 192));
        colors[244] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 192, 192));
        // Index 245 is the last formula entry: 245 % 8 = 5 gives 160, (245 / 8) % 8 = 30 % 8 = 6
        // gives 192, and 245 / 64 = 3 gives 192.
        colors[245] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 192, 192));
        // Entries 246 to 248 are fixed: (255, 251, 240), (160, 160, 164) and a gray at 128. They
        // replace formula values such as (192, 192, 192) at index 246.
        colors[246] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 251, 240));
        colors[247] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 160, 160, 164));
        colors[248] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 128, 128, 128));
        // Entries 249 to 255 repeat entries 9 to 15 of createStandard16. Level 255 is chosen by
        // bits 0 to 2 of i - 248, so 249 sets only the first channel and 255 sets all three.
        colors[249] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 0, 0));
        colors[250] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 255, 0));
        colors[251] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 255, 0));
        colors[252] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 0, 255));
        colors[253] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 0, 255));
        colors[254] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 0, 255, 255));
        colors[255] = RasterUtil.toArgb(RasterUtil.colorFromArgb(255, 255, 255, 255));
        return new IndexedPalette(colors);
    }

    /**
     * Writes one gray per index with all three channels equal. Going forward, entry i is (i, i,
     * i). Reversed, current starts at 255 and drops by one per entry, so entry i is 255 - i: entry
     * 0 is 255 and entry 200 is 55. Both branches write every index from 0 to 255 exactly once, so
     * no slot keeps the value createIntArray put there.
     */
    public static ColorPalette2 createGrayscale256(boolean reverse) {
        int[] colors = ArrayUtils.createIntArray(256);
        if (reverse) {
            int current = 255;
            for (int index = 0; index < 256; index++) {
                colors[index] = RasterUtil.toArgb(RasterUtil.colorFromRgb(current, current, current));
                current--;
            }
        } else {
            for (int current = 0; current < 256; current++) {
                colors[current] = RasterUtil.toArgb(RasterUtil.colorFromRgb(current, current, current));
            }
        }
        return new IndexedPalette(colors);
    }

    /**
     * Builds a colors array of exactly entriesCount ints for the new IndexedPalette. If the image
     * has a palette, its first min(entriesCount, entry count) entries are copied in order and the
     * remaining slots stay 0. Asking for 4 entries from a 256-entry palette keeps entries 0 to 3,
     * while asking for 16 from a 2-entry palette gives those 2 followed by 14 zeros. Otherwise the
     * slots hold the image's distinct pixel colors, most used first, again padded with 0.
     */
    public static ColorPalette2 createFromImage(RasterImage3 image, int entriesCount) {
        IndexedPalette result;
        // Arguments are checked before any pixel or palette access, so a null image fails with
        // ArgumentNullException rather than a NullPointerException.
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        // entriesCount sizes both result arrays, so 0 or a negative value is rejected here rather
        // than producing an empty array or a negative-size allocation.
        if (entriesCount <= 0) {
            throw new ArgumentOutOfRangeException("entriesCount", "The entries count should be a positive number.");
        }
        // An existing palette takes priority, and no pixels are read in this branch, so the result
        // does not reflect how often each palette entry is used.
        if (image.getPalette() != null) {
            int[] resultColors = new int[entriesCount];
            // Bounding the copy by both lengths keeps System.arraycopy inside both arrays. Copying
            // entriesCount entries from a shorter palette would throw an index-out-of-bounds
            // exception.
            int copyLength = MathHelper.Min(entriesCount, image.getPalette().getEntryCount());
            System.arraycopy(image.getPalette().getEntries(), 0, resultColors, 0, copyLength);
            result = new IndexedPalette(resultColors);
        } else {
            // No palette: take the most frequent colors of the image.
            PopularityQuantizer quantizer = new PopularityQuantizer();
            // The quantizer receives pixel chunks through process for the whole bounds rectangle.
            // It must see every chunk before topColors is called, because topColors reorders the
            // list that process searches.
            image.loadPixels(image.getBounds().toRectangle(), quantizer);
            // entriesCount caps how many colors are taken. For example, counts {A: 10, B: 7, C: 2}
            // with entriesCount 2 give [A, B].
            result = new IndexedPalette(quantizer.topColors(entriesCount));
        }
        return result;
    }

    /**
     * Counts how many pixels carry each exact packed color. While loading, entries stays ordered
     * by color, so each pixel costs one binary search plus a list insertion when the color is new.
     * topColors then re-sorts the same list by count, after which it is no longer ordered by
     * color. One instance therefore serves one load followed by one topColors call.
     */
    private static class PopularityQuantizer implements PixelLoader {
        // Distinct colors, kept sorted by color value.
        private final ObjectList<ColorEntry> entries = new ObjectList<>();

        /**
         * Returns exactly maxColors ints with the most frequent color first. When there are fewer
         * distinct colors than maxColors, the tail stays 0. Colors with equal counts come in
         * whatever order the sort leaves them. createFromImage has already rejected counts of 0 or
         * below, so from there new int[maxColors] never gets a negative size.
         */
        public int[] topColors(int maxColors) {
            entries.sort(new DescendingCountComparator());
            int[] result = new int[maxColors];
            int entriesToCopy = MathHelper.Min(maxColors, entries.size());
            for (int index = 0; index < entriesToCopy; index++) {
                result[index] = entries.get_Item(index).color;
            }
            return result;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] pixels, Point2 location, Point2 size) {
            for (int index = 0; index < pixels.length; index++) {
                int color = pixels[index];
                // A new probe is made per pixel. It is the key for the search and, when the color
                // is new, it is the very entry inserted, which is why count starts at 1.
                ColorEntry search = new ColorEntry();
                search.color = color;
                search.count = 1;
                // The probe also serves as the comparator, since ColorEntry compares entries by
                // color alone. A negative result is treated as the bitwise complement of the
                // insertion point.
                int searchIndex = entries.binarySearch(search, search);
                if (searchIndex < 0) {
                    // Inserting at ~searchIndex keeps entries sorted by color, which the next
                    // binary search depends on.
                    entries.insertItem(~searchIndex, search);
                } else {
                    // A repeated color never adds a second entry; the existing entry's count grows
                    // instead.
                    entries.get_Item(searchIndex).count++;
                }
            }
        }

        /**
         * Orders entries by count, highest first, by returning right.count - left.count. For
         * entries with counts 7 and 10, compare(7-entry, 10-entry) returns 10 - 7 = 3, which is
         * above 0, so the 10-entry sorts ahead.
         */
        private static class DescendingCountComparator implements Comparator {
            public int compareCounts(ColorEntry left, ColorEntry right) {
                return right.count - left.count;
            }

            @Override
            public int compare(Object left, Object right) {
                return compareCounts((ColorEntry) left, (ColorEntry) right);
            }
        }

        /**
         * Holds one color with its pixel count and also acts as the color comparator passed to
         * binarySearch. compare reads only its two arguments, so any instance, including the probe
         * itself, gives the same ordering.
         */
        private static class ColorEntry implements Comparator {
            public int color;

            public int count;

            /**
             * Integer.compare orders colors as signed ints, so packed values with the top bit set
             * sort before those without. Any consistent order works here, because it only has to
             * match the order used when each entry was inserted.
             */
            public int compareColors(ColorEntry left, ColorEntry right) {
                return Integer.compare(left.color, right.color);
            }

            @Override
            public int compare(Object left, Object right) {
                return compareColors((ColorEntry) left, (ColorEntry) right);
            }
        }
    }
}
