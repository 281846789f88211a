package com.belvovio.viewer.internal.gradient3;

import com.belvovio.viewer.internal.c.a.t.b.icc.ColorTransform2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorProfiles;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * Weighted ARGB color blending: each color's channels count in proportion
 * to its weighted alpha.
 */
public class ColorBlend {

    private static ColorTransform2 primaryMixer;
    private static ColorTransform2 reverseMixer;

    static {
        // Forward profile chain
        primaryMixer = new ColorTransform2();
        primaryMixer.appendProfile(ColorProfiles.createSwopProfile().getProfile());
        primaryMixer.appendProfile(ColorProfiles.createDefaultProfile().getProfile());

        // Reverse profile chain
        reverseMixer = new ColorTransform2();
        reverseMixer.appendProfile(ColorProfiles.createDefaultProfile().getProfile());
        reverseMixer.appendProfile(ColorProfiles.createSwopProfile().getProfile());
    }

    /**
     * Blends two colors given as components, using the given weights.
     */
    public static ArgbColor blendComponents(int alphaA, int rA, int gA, int bA,
                                            int alphaB, int rB, int gB, int bB,
                                            double wA, double wB) {
        // Weighted alpha
        int finalA = (int)(alphaA * wA + alphaB * wB);

        // Share of each color in the result, by weighted alpha
        double fracA = (alphaA * wA) / finalA;
        // The two fractions sum to about 1, so a color with zero weighted alpha adds no RGB.
        // Example: alphaA 255, alphaB 0, weights 0.5 each gives finalA 127, fracA about 1.004 and
        // fracB 0, so the result keeps A's RGB.
        double fracB = (alphaB * wB) / finalA;

        // Weighted RGB averaging
        int newR = (int)(fracA * rA + fracB * rB + 0.5);
        int newG = (int)(fracA * gA + fracB * gB + 0.5);
        int newB = (int)(fracA * bA + fracB * bB + 0.5);

        // Truncating finalA can push a fraction slightly above 1, so each channel is clamped to
        // 0–255 here.
        return makeColor(finalA, newR, newG, newB);
    }

    /**
     * Quick blend between two ARGB colors + weights
     */
    public static ArgbColor blend(ArgbColor c1, ArgbColor c2, double w1, double w2) {
        // Only the low 8 bits of each channel are kept, so every component passed on is 0–255.
        return blendComponents(
                c1.getAlpha() & 0xFF, c1.getRed() & 0xFF, c1.getGreen() & 0xFF, c1.getBlue() & 0xFF,
                c2.getAlpha() & 0xFF, c2.getRed() & 0xFF, c2.getGreen() & 0xFF, c2.getBlue() & 0xFF,
                w1, w2
        );
    }

    //region Helper methods

    private static int clamp(int v) {
        // Limits a channel to 0–255. For example, 256 becomes 255 and -1 becomes 0.
        return Math.min(255, Math.max(0, v));
    }

    /**
     * Creates an ArgbColor from components
     */
    private static ArgbColor makeColor(int a, int r, int g, int b) {
        // Ensure values are within valid range
        return ArgbColor.fromArgb(clamp(a), clamp(r), clamp(g), clamp(b));
    }

    //endregion
}
