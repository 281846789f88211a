/*
 * Derives the two palette entries that follow the endpoints. In three-colour mode these are the
 * endpoints' midpoint and fully transparent black; otherwise they are the points one third and two
 * thirds of the way from endpoint0 to endpoint1. Results are copied into the Color2 held by each
 * caller's one-element array, so those arrays must already contain instances.
 */
package com.belvovio.viewer.internal.dxt1.compression;

import com.belvovio.viewer.internal.codepages.Color2;

public final class ColorPalette2 {
    public static void computePalette(boolean replaceAlphaMode, final Color2 endpoint0, final Color2 endpoint1, Color2[] intermediate0, Color2[] intermediate1) {
        if (replaceAlphaMode) {
            fillThreeColorPalette(endpoint0.copy(), endpoint1.copy(), intermediate0);
            // The fourth entry is fully transparent black
            Color2.fromArgb(0, 0, 0, 0).copyTo(intermediate1[0]);
            return;
        }

        fillFourColorPalette(endpoint0.copy(), endpoint1.copy(), intermediate0, intermediate1);
    }

    /**
     * Integer division truncates, so red endpoints 255 and 0 give 170 and 85.
     */
    private static void fillFourColorPalette(final Color2 c0, final Color2 c1, Color2[] intermediate00, Color2[] intermediate1) {
        Color2.fromRgb(
                (byte) (((c0.getR() & 0xff) * 2 + (c1.getR() & 0xff)) / 3) & 0xff,
                (byte) (((c0.getG() & 0xff) * 2 + (c1.getG() & 0xff)) / 3) & 0xff,
                (byte) (((c0.getB() & 0xff) * 2 + (c1.getB() & 0xff)) / 3) & 0xff)
                .copyTo(intermediate00[0]);

        Color2.fromRgb(
                (byte) (((c0.getR() & 0xff) + (c1.getR() & 0xff) * 2) / 3) & 0xff,
                (byte) (((c0.getG() & 0xff) + (c1.getG() & 0xff) * 2) / 3) & 0xff,
                (byte) (((c0.getB() & 0xff) + (c1.getB() & 0xff) * 2) / 3) & 0xff)
                .copyTo(intermediate1[0]);
    }

    /**
     * Averages each channel with truncation, so 255 and 0 give 127.
     */
    private static void fillThreeColorPalette(final Color2 c0, final Color2 c1, Color2[] intermediate) {
        Color2.fromRgb(
                (byte) (((c0.getR() & 0xff) + (c1.getR() & 0xff)) / 2) & 0xff,
                (byte) (((c0.getG() & 0xff) + (c1.getG() & 0xff)) / 2) & 0xff,
                (byte) (((c0.getB() & 0xff) + (c1.getB() & 0xff)) / 2) & 0xff)
                .copyTo(intermediate[0]);
    }
}
