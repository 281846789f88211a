package com.belvovio.viewer.internal.c.a.ps.internal.pngutil;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;

public final class AlphaApplier {

    // Replaces the alpha channel of the leading palette entries with the given alpha bytes.
    public static ColorPalette2 applyAlpha(ColorPalette2 palette, byte[] alpha) {
        int[] argb32Entries = palette.getArgb32Entries();
        // Palette entries past the end of alpha keep their own alpha. Surplus alpha bytes past the
        // palette end are ignored.
        int count = Math.min(alpha.length, argb32Entries.length);
        for (int i = 0; i < count; i++) {
            argb32Entries[i] = ((alpha[i] & 0xff) << 24) | (argb32Entries[i] & 0xffffff);
        }
        return new ArgbPalette(argb32Entries);
    }

    private AlphaApplier() {
    }
}
