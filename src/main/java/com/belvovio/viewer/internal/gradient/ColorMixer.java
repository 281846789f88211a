/*
 * Static helpers that mix two ARGB colors with alpha weighting. The result's alpha is the weighted
 * sum of the two input alphas, and each color channel is weighted by that input's share of the
 * alpha, so a fully transparent input adds no color. Every channel is clamped to 0..255. A static
 * initializer also builds two ColorTransform2 instances that add the same two ICC profiles in
 * opposite orders.
 */
package com.belvovio.viewer.internal.gradient;

import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;

public class ColorMixer {
    private static ColorTransform2 forwardSorter = new ColorTransform2();
    private static ColorTransform2 reverseSorter;

    static {
        forwardSorter.addProfile(IccProfiles.getRswopProfile().getProfileData());
        forwardSorter.addProfile(IccProfiles.getSystemProfile().getProfileData());
        reverseSorter = new ColorTransform2();
        reverseSorter.addProfile(IccProfiles.getSystemProfile().getProfileData());
        reverseSorter.addProfile(IccProfiles.getRswopProfile().getProfileData());
    }

    /**
     * Example: alpha1 255, red1 200, alpha2 0, t1 = t2 = 0.5 gives newAlpha (int)127.5 = 127, a1 =
     * 127.5/127 ≈ 1.004, a2 = 0, and red (int)(200.8 + 0.5) = 201. Red stays near 200 instead of
     * being pulled toward the transparent color's 0.
     */
    public static ArgbColor blendChannels(
            int alpha1,
            int red1,
            int green1,
            int blue1,
            int alpha2,
            int red2,
            int green2,
            int blue2,
            double t1,
            double t2) {
        // Alpha is truncated, while the colour channels below are rounded by adding 0.5 before the
        // cast.
        int newAlpha = (int) (alpha1 * t1 + alpha2 * t2);
        double a1 = alpha1 * t1 / newAlpha;
        double a2 = alpha2 * t2 / newAlpha;
        return createColor(
                newAlpha,
                (int) (a1 * red1 + a2 * red2 + 0.5),
                (int) (a1 * green1 + a2 * green2 + 0.5),
                (int) (a1 * blue1 + a2 * blue2 + 0.5));
    }

    public static ArgbColor blend(ArgbColor color1, ArgbColor color2, double t1, double t2) {
        // Each channel is masked to its low 8 bits before mixing.
        return blendChannels(
                color1.getAlpha() & 0xFF,
                color1.getRed() & 0xFF,
                color1.getGreen() & 0xFF,
                color1.getBlue() & 0xFF,
                color2.getAlpha() & 0xFF,
                color2.getRed() & 0xFF,
                color2.getGreen() & 0xFF,
                color2.getBlue() & 0xFF,
                t1,
                t2);
    }

    private static int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    private static ArgbColor createColor(int alpha, int red, int green, int blue) {
        return ArgbColor.fromArgb(
                clampChannel(alpha),
                clampChannel(red),
                clampChannel(green),
                clampChannel(blue));
    }
}
