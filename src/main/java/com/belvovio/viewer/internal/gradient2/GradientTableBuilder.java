/*
 * Builds a fixed-size color table for a two-stop gradient, choosing a strategy from the stops'
 * alphas. buildTable sends fully opaque pairs to a per-channel linear ramp and pairs where both
 * alphas are nonzero to alpha-weighted blending through ColorInterpolator.mixChannels. Pairs with
 * a zero alpha get a ramp that varies only alpha and keeps the visible stop's RGB.
 */
package com.belvovio.viewer.internal.gradient2;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Fast 2-stop color table builder used at the top level.
 * <p>
 * Fully opaque colors are interpolated channel by channel; colors with alpha
 * of less than 255 are blended with alpha weighting.
 */
public class GradientTableBuilder {
    private final int tableSize;

    /**
     * @param tableSize number of entries in each built table.
     */
    public GradientTableBuilder(int tableSize) {
        this.tableSize = tableSize;
    }

    public ArgbColor[] buildTable(ArgbColor stop0, ArgbColor stop1) {
        // Masking with 0xff reads alpha as an unsigned 0..255 value before comparing it with 255.
        if ((stop0.getAlpha() & 0xff) == 255 && (stop1.getAlpha() & 0xff) == 255) {
            return buildOpaque(stop0, stop1);
        } else {
            return buildMixed(stop0, stop1);
        }
    }

    private ArgbColor[] buildOpaque(ArgbColor stop0, ArgbColor stop1) {
        ArgbColor[] tempTable = new ArgbColor[tableSize];
        // The step is 1/tableSize, so entry i sits at i/tableSize; with 256 entries and red going
        // from 0 to 255, entry 255 gets (int)(254.004 + 0.5) = 254.
        float deltaIndex = 1.0f / tempTable.length;
        int deltaA;
        int deltaR;
        int deltaG;
        int deltaB;

// Opaque mode
        {
            int stop0A = stop0.getAlpha() & 0xff;
            int stop0R = stop0.getRed() & 0xff;
            int stop0G = stop0.getGreen() & 0xff;
            int stop0B = stop0.getBlue() & 0xff;
            deltaA = (stop1.getAlpha() & 0xff) - stop0A;
            deltaR = (stop1.getRed() & 0xff) - stop0R;
            deltaG = (stop1.getGreen() & 0xff) - stop0G;
            deltaB = (stop1.getBlue() & 0xff) - stop0B;
            for (int i = 0; i < tempTable.length; i++) {
                tempTable[i] = ArgbColor.fromArgb((int) (stop0A + i * deltaA * deltaIndex + 0.5), (int) (stop0R + i * deltaR * deltaIndex + 0.5), (int) (stop0G + i * deltaG * deltaIndex + 0.5), (int) (stop0B + i * deltaB * deltaIndex + 0.5));
            }
        }
        return tempTable;
    }

    private ArgbColor[] buildMixed(ArgbColor stop0, ArgbColor stop1) {
        int alpha0 = stop0.getAlpha() & 0xff;
        int alpha1 = stop1.getAlpha() & 0xff;

        // A zero-alpha stop would contribute no RGB under alpha weighting, so such pairs take the
        // alpha-only ramp instead.
        if (alpha0 != 0 && alpha1 != 0) {
            return buildBlended(stop0, stop1);
        } else {
            return buildFromZeroAlpha(alpha0, alpha1, stop0, stop1);
        }
    }

    private ArgbColor[] buildFromZeroAlpha(int alpha0, int alpha1, ArgbColor stop0, ArgbColor stop1) {
        int lastIndex = tableSize - 1;
        ArgbColor[] table = new ArgbColor[lastIndex + 1];

        float deltaA = alpha1 - alpha0;

        // With both stops transparent, every entry is the packed value 0.
        if (alpha0 == 0 && alpha1 == 0) {
            for (int i = 0; i < table.length; i++) {
                table[i] = ArgbColor.fromInt(0);
            }
        } else if (alpha0 == 0) {
            table[0] = stop0;
            table[lastIndex] = stop1;
            for (int i = 1; i < table.length - 1; i++) {
                // Interior entries take stop1's RGB with alpha rising over i/lastIndex; with 256
                // entries and alpha1 of 255, entry 128 gets alpha 128, while both ends keep the
                // exact stop colors.
                table[i] = ArgbColor.withAlpha((int) (alpha0 + deltaA * ((float) i / lastIndex)) & 0xFF, stop1);
            }
        } else if (alpha1 == 0) {
            table[0] = stop0;
            table[lastIndex] = stop1;
            for (int i = 1; i < table.length - 1; i++) {
                // Mirror case: stop0's RGB with alpha falling from alpha0 toward zero.
                table[i] = ArgbColor.withAlpha((int) (alpha0 + deltaA * ((float) i / lastIndex)) & 0xFF, stop0);
            }
        }
        return table;
    }

    private ArgbColor[] buildBlended(ArgbColor stop0, ArgbColor stop1) {
        ArgbColor[] tempTable = new ArgbColor[tableSize];
        int a0 = stop0.getAlpha() & 0xff;
        int r0 = stop0.getRed() & 0xff;
        int g0 = stop0.getGreen() & 0xff;
        int b0 = stop0.getBlue() & 0xff;

        int a1 = stop1.getAlpha() & 0xff;
        int r1 = stop1.getRed() & 0xff;
        int g1 = stop1.getGreen() & 0xff;
        int b1 = stop1.getBlue() & 0xff;

        for (int i = 0; i < tempTable.length; i++) {
            // The weights are 1 - i/length and i/length, so entry 0 is exactly stop0 and the last
            // entry is one step short of stop1.
            float relPos = (float) i / tempTable.length;
            tempTable[i] = ColorInterpolator.mixChannels(a0, r0, g0, b0, a1, r1, g1, b1, 1 - relPos, relPos);
        }
        return tempTable;
    }
}
