/*
 * Blends two ARGB colors with alpha weighting. blend unpacks both colors into 0..255 channels and
 * hands them to mixChannels, which averages alpha by the two factors, weights each color's RGB by
 * its share of that alpha, and clamps the result through makeColor. Loading the class also builds
 * two ICC profile chains from the same two profiles in opposite orders.
 */
package com.belvovio.viewer.internal.gradient2;

import com.belvovio.viewer.internal.core.imaging.shared.common.icc.ProfileChain;
import com.belvovio.viewer.internal.core.imaging.shared.common.profiles.ColorProfiles;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

public class ColorInterpolator {
    //ICC profile chains in both directions.
    private static ProfileChain forwardSpace = new ProfileChain();
    private static ProfileChain reverseSpace;

    public static ArgbColor mixChannels(int a0, int r0, int g0, int b0, int a1, int r1, int g1, int b1, double factor0, double factor1) {
        // blend
        int a = (int) (a0 * factor0 + a1 * factor1);
        // Each weight is that color's share of the blended alpha, so a more transparent color
        // pulls the RGB less; with a0=255, a1=0 and both factors 0.5, a is 127, af0 is about 1.004
        // and af1 is 0.
        double af0 = a0 * factor0 / a;
        double af1 = a1 * factor1 / a;
        int r = (int) (af0 * r0 + af1 * r1 + 0.5);
        int g = (int) (af0 * g0 + af1 * g1 + 0.5);
        int b = (int) (af0 * b0 + af1 * b1 + 0.5);
        return makeColor(a, r, g, b);
    }

    public static ArgbColor blend(ArgbColor color0, ArgbColor color1, double factor0, double factor1) {
        // calculate the color alphas
        int a0 = color0.getAlpha() & 0xff;
        int r0 = color0.getRed() & 0xff;
        int g0 = color0.getGreen() & 0xff;
        int b0 = color0.getBlue() & 0xff;

        int a1 = color1.getAlpha() & 0xff;
        int r1 = color1.getRed() & 0xff;
        int g1 = color1.getGreen() & 0xff;
        int b1 = color1.getBlue() & 0xff;

        return mixChannels(a0, r0, g0, b0, a1, r1, g1, b1, factor0, factor1);
    }

    static {
        forwardSpace.addProfile(ColorProfiles.getSwopProfile().getIccProfile());
        forwardSpace.addProfile(ColorProfiles.getEmbeddedProfile().getIccProfile());
    }

    static {
        reverseSpace = new ProfileChain();
        reverseSpace.addProfile(ColorProfiles.getEmbeddedProfile().getIccProfile());
        reverseSpace.addProfile(ColorProfiles.getSwopProfile().getIccProfile());
    }

    private static int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    private static ArgbColor makeColor(int alpha, int red, int green, int blue) {
        // Clamping is needed because truncating alpha can make the weights sum past 1: in that
        // example a red of 255 comes out as 256 before clamping.
        return ArgbColor.fromArgb(clampChannel(alpha), clampChannel(red), clampChannel(green), clampChannel(blue));
    }
}
