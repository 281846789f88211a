/*
 * Blends ARGB colours using alpha-weighted channels and clamps the result to the byte range. The
 * static initialiser loads two colour pipelines once, from the same two ICC profiles in opposite
 * orders. forwardTable gets SWOP then embedded, and reverseTable gets embedded then SWOP.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.gradients;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.icc3.ColorPipeline;
import com.belvovio.viewer.internal.buffers.IccProfiles;

public class ColorInterpolator {
    private static ColorPipeline forwardTable = new ColorPipeline();
    private static ColorPipeline reverseTable;

    static {
        forwardTable.load(IccProfiles.loadSwopProfile().getProfileData());
        forwardTable.load(IccProfiles.loadEmbeddedProfile().getProfileData());
        reverseTable = new ColorPipeline();
        reverseTable.load(IccProfiles.loadEmbeddedProfile().getProfileData());
        reverseTable.load(IccProfiles.loadSwopProfile().getProfileData());
    }

    // Blends two colours, weighting each colour channel by the weighted alpha of its source.
    public static ArgbColor blendChannels(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        // The blended alpha is truncated, and each channel factor divides its source's alpha share
        // by that alpha. For example, alpha1 255, alpha2 0 and weights of 0.5 each give alpha 127
        // and factor1 of about 1.004, and the clamp absorbs the overshoot. When both shares are 0,
        // the factors are NaN and every channel casts to 0.
        int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        double factor1 = alpha1 * weight1 / alpha;
        double factor2 = alpha2 * weight2 / alpha;
        return fromChannels(alpha, (int) (factor1 * red1 + factor2 * red2 + 0.5), (int) (factor1 * green1 + factor2 * green2 + 0.5), (int) (factor1 * blue1 + factor2 * blue2 + 0.5));
    }

    public static ArgbColor blend(ArgbColor color1, ArgbColor color2, double weight1, double weight2) {
        // Masks each channel to 0–255 before blending.
        return blendChannels(color1.getAlpha() & 255, color1.getRed() & 255,
                color1.getGreen() & 255, color1.getBlue() & 255,
                color2.getAlpha() & 255, color2.getRed() & 255, color2.getGreen() & 255, color2.getBlue() & 255,
                weight1, weight2);
    }

    private static int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    private static ArgbColor fromChannels(int alpha, int red, int green, int blue) {
        return ArgbColor.fromArgb(clampChannel(alpha), clampChannel(red), clampChannel(green), clampChannel(blue));
    }
}
