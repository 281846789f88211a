package com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngmath;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;

/**
 * Copies an alpha mask into a palette.
 */
public final class AlphaMasker {
    /**
     * Copies an alpha mask into a palette, writing it into the top 8 bits of
     * each Palette item.
     *
     * @param palette The palette.
     * @param alpha   The alpha mask.
     * @return The new palette.
     */
    public static Palette applyAlpha(Palette palette, byte[] alpha) {
        // Each entry keeps its low 24 bits (RGB) and takes its top byte from the mask. Entries
        // past alpha.length keep their existing alpha. Example: mask byte 0x80 on 0xFF112233 gives
        // 0x80112233.
        int[] ret = palette.getArgb32Entries();
        for (int i = 0; i < alpha.length; i++) {
            ret[i] = ((alpha[i] & 0xFF) << 24) |
                    (ret[i] & 0x00FFFFFF);
        }

        return new ColorTable(ret);
    }
}
