/*
 * Per-channel blend-mode arithmetic on channel values scaled to 255, with cb the backdrop channel
 * and cs the source channel. multiply is the rounding product that most other modes build on, and
 * overlay, hardLight and softLight reuse one another. The RGB helpers work in 16.16 fixed point
 * with luminance weights 77/151/28, which sum to 256, and return their three results through
 * one-element int arrays. setLuminosity shifts a colour to a target luminance and rescales it;
 * clipColor rescales a colour to a given channel range and then pulls it back inside 0..255;
 * setLuminosityClipped runs the first and then the second.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class BlendFunctions {
    private static final int MAX_CHANNEL = 255;
    private static final int MAX_TIMES_FOUR = MAX_CHANNEL * 4;
    private static final int MAX_TIMES_TWELVE = MAX_CHANNEL * 12;

    static int normal(int cb, int cs) {
        return cs;
    }

    // Rounded cb * cs / 255, computed with shifts instead of a division.
    static int multiply(int cb, int cs) {
        // Example: cb = cs = 255 gives num = 65153, then 65153 + 254 = 65407, which shifted right
        // by 8 gives 255.
        int num = cb * cs + 128;
        return num + (num >> 8) >> 8;
    }

    static int screen(int cb, int cs) {
        // Example: cb = cs = 128 makes multiply return 64, so the result is 128 + 128 - 64 = 192.
        return cb + cs - multiply(cb, cs);
    }

    static int darken(int cb, int cs) {
        return MathHelper.min(cb, cs);
    }

    static int lighten(int cb, int cs) {
        return MathHelper.max(cb, cs);
    }

    static int colorBurn(int cb, int cs) {
        // Returning here keeps cb = 0 away from the division; when cs = 255, num is 0 and the next
        // test returns 255 for any cb >= 0 before any division happens.
        if (cb == 0) {
            return 0;
        }
        int num = MAX_CHANNEL - cs;
        // Otherwise the result is 255 * cb / num, rounded; e.g. cb = 100, cs = 55 gives num = 200
        // and (51000 + 200) / 400 = 128.
        return (cb >= num) ? MAX_CHANNEL : ((510 * cb + num) / (num << 1));
    }

    static int colorDodge(int cb, int cs) {
        int num = MAX_CHANNEL - cb;
        if (num == 0) {
            return MAX_CHANNEL;
        }
        // This also catches cs = 0, so for cb in 0..255 the division below has cs > num >= 1.
        if (num >= cs) {
            return 0;
        }
        // Example: cb = 155, cs = 200 gives num = 100, (51000 + 200) / 400 = 128, and a result of
        // 127.
        return MAX_CHANNEL - (510 * num + cs) / (cs << 1);
    }

    static int overlay(int cb, int cs) {
        int num = cs << 1;
        // A source at or below 127 multiplies with the doubled cs; above that it screens with 2 *
        // cs - 255, so cs = 200 screens with 145.
        if (cs <= 127) {
            return multiply(cb, num);
        }
        return screen(cb, num - MAX_CHANNEL);
    }

    static int hardLight(int cb, int cs) {
        // This is overlay with the backdrop and source roles swapped.
        return overlay(cs, cb);
    }

    static int softLight(int cb, int cs) {
        if (cs < 128) {
            return cb - multiply(multiply(MAX_CHANNEL - (cs << 1), cb), MAX_CHANNEL - cb);
        }
        // When cs is at least 128, the backdrop is pulled toward luminosity(cb).
        return cb + multiply((cs << 1) - MAX_CHANNEL, luminosity(cb) - cb);
    }

    static int luminosity(int cb) {
        if (cb < 64) {
            // Below 64 this is a fixed-point polynomial in cb built from multiply; from 64 up it
            // is sqrt(255 * cb), so cb = 255 gives 255.
            return multiply(multiply(((cb << 4) - MAX_TIMES_TWELVE), cb) + MAX_TIMES_FOUR, cb);
        }
        return TypeHelper.castToInt(MathHelper.sqrt(MAX_CHANNEL * cb), 14);
    }

    static int difference(int cb, int cs) {
        return MathHelper.abs(cb - cs);
    }

    static int exclusion(int cb, int cs) {
        return cb + cs - (multiply(cb, cs) << 1);
    }

    static void setLuminosityClipped(int[] r, int[] g, int[] b, int cbR, int cbG, int cbB, int csR, int csG, int csB) {
        int counter0 = 0;
        int counter1 = 0;
        int counter2 = 0;
        int[] counter3 = new int[] {0};
        int[] counter4 = new int[] {0};
        int[] counter5 = new int[] {0};
        // The argument groups are swapped here, so the source colour is moved to the backdrop's
        // luminance; clipColor then rescales that result to the range of the backdrop channels.
        setLuminosity(counter3, counter4, counter5, csR, csG, csB, cbR, cbG, cbB);
        clipColor(r, g, b, counter3[0], counter4[0], counter5[0], cbR, cbG, cbB);
    }

    static void clipColor(int[] red, int[] green, int[] blue, int cr, int cg, int cb, int lumR, int lumG, int lumB) {
        int max = MathHelper.max(cr, MathHelper.max(cg, cb));
        int min = MathHelper.min(cr, MathHelper.min(cg, cb));
        // A grey input has no range to rescale, so all three outputs take its common value.
        if (min == max) {
            red[0] = blue[0] = green[0] = cg;
            return;
        }
        int min2 = MathHelper.min(lumR, MathHelper.min(lumG, lumB));
        // This is the ratio of the lum range to the input range in 16.16. Example: c = (0, 100,
        // 200) with a lum range of 100 gives 32768, num2 is 81, and the rescale below yields (41,
        // 91, 141).
        int num = ((MathHelper.max(lumR, MathHelper.max(lumG, lumB)) - min2) << 16) / (max - min);
        // 77, 151 and 28 are the luminance weights scaled to 256.
        int num2 = (77 * cr) + (151 * cg) + (28 * cb) + 0x80 >> 8;
        cr = num2 + ((((cr - num2) * num) + 0x8000) >> 16);
        cg = num2 + ((((cg - num2) * num) + 0x8000) >> 16);
        cb = num2 + ((((cb - num2) * num) + 0x8000) >> 16);
        int num6 = MathHelper.min(cr, MathHelper.min(cg, cb));
        int num7 = MathHelper.max(cr, MathHelper.max(cg, cb));
        // Each factor shrinks the colour toward num2 just enough to bring a negative minimum up to
        // 0, or a maximum over 255 down to 255. The smaller factor wins, and 0x10000 leaves the
        // colour unchanged.
        int num8 = (num6 < 0) ? ((num2 << 16) / (num2 - num6)) : 0x10000;
        int num11 = (num7 > 0xff) ? (((0xff - num2) << 16) / (num7 - num2)) : 0x10000;
        num8 = MathHelper.min(num8, num11);
        red[0] = num2 + ((((cr - num2) * num8) + 0x8000) >> 16);
        green[0] = num2 + ((((cg - num2) * num8) + 0x8000) >> 16);
        blue[0] = num2 + ((((cb - num2) * num8) + 0x8000) >> 16);
    }

    static void setLuminosityReversed(int[] r, int[] g, int[] b, int cbR, int cbG, int cbB, int csR, int csG, int csB) {
        setLuminosity(r, g, b, csR, csG, csB, cbR, cbG, cbB);
    }

    static void setLuminosity(int[] r, int[] g, int[] b, int cbR, int cbG, int cbB, int csR, int csG, int csB) {
        // This is the rounded luminance difference, target minus colour.
        int num = (77 * (csR - cbR)) + (151 * (csG - cbG)) + (28 * (csB - cbB)) + 0x80 >> 8;
        cbR += num;
        cbG += num;
        cbB += num;
        int num2 = (77 * csR) + (151 * csG) + (28 * csB) + 0x80 >> 8;
        // The colour is rescaled around the target luminance num2: if the luminance rose, the
        // largest channel lands on 255; otherwise the smallest lands on 0.
        int num3 = (num > 0)
            ? (((0xff - num2) << 16) / (MathHelper.max(cbR, MathHelper.max(cbG, cbB)) - num2))
            : ((num2 << 0x10) / (num2 - MathHelper.min(cbR, MathHelper.min(cbG, cbB))));
        // Adding 0x8000 before the shift rounds the 16.16 product.
        r[0] = num2 + ((((cbR - num2) * num3) + 0x8000) >> 16);
        g[0] = num2 + ((((cbG - num2) * num3) + 0x8000) >> 16);
        b[0] = num2 + ((((cbB - num2) * num3) + 0x8000) >> 16);
    }
}
