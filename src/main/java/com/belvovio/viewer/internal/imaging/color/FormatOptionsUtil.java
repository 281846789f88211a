/*
 * Converts between packed 32-bit ARGB ints and ArgbColor arrays, exposes two preset colors as
 * option ids, and widens an ARGB int to 16 bits per channel.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;

public class FormatOptionsUtil {

    private final static int defaultOptionsId = ArgbColor.presetColor164().getArgb();
    private final static int fallbackOptionsId = ArgbColor.presetColor35().getArgb();

    public static int getDefaultOptionsId() { return defaultOptionsId; }
    public static int getFallbackOptionsId() { return fallbackOptionsId; }

    /**
     * Null yields null; otherwise each element receives a copy of the color built from the
     * matching int.
     */
    public static ArgbColor[] toOptions(int[] options) {
        if (options == null) {
            return null;
        }

        ArgbColor[] res = (ArgbColor[])SystemArray.unwrap(SystemArray.setElement(CharFactory.getType(ArgbColor.class), options.length));
        for(int i = 0; i < res.length; i++) {
            ArgbColor.fromArgbInt(options[i]).copyTo(res[i]);
        }

        return res;
    }

    public static int[] toIds(ArgbColor[] options) {
        if (options == null) {
            return null;
        }

        int[] res = new int[options.length];
        for(int i = 0; i < res.length; i++) {
            res[i] = options[i].getArgb();
        }

        return res;
    }

    /**
     * Each 8-bit channel is repeated into both bytes of a 16-bit channel, so 0x00 maps to 0x0000
     * and 0xFF to 0xFFFF; for example, 0xFF102030 becomes 0xFFFF101020203030, with alpha in the
     * top 16 bits.
     */
    public static long expandColor(int c) {
        int a = (c >> 24) & 0xFF;
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = (c) & 0xFF;
        a = (a << 8) | a;
        r = (r << 8) | r;
        g = (g << 8) | g;
        b = (b << 8) | b;
        return ((long)a << 48) | ((long)r << 32) | ((long)g << 16) | b;
    }
}
