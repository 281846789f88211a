package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/// Pixel sink that lets the target filter run and then divides the color channels of every non-opaque pixel by its alpha.
class PremultipliedAlphaSink implements RegionFilter {
    private final RegionFilter target;

    PremultipliedAlphaSink(RegionFilter filter) {
        target = filter;
    }

    @Override
    public final void filter(IntRectangle rect, int[] pixels, IntPoint start, IntPoint end) {
        // Alpha mask value of a fully opaque pixel; pixels whose top byte equals it are left
        // untouched.
        final long s = 0xFF000000L;
        // The target fills the pixels first, so the alpha scaling below works on its output.
        this.target.filter(rect.copy(), pixels, start.copy(), end.copy());
        // Every element of the array is processed, not only those inside the rectangle.
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFF000000L & 0xFFFFFFFFL) != s)
                pixels[i] = unpremultiply(pixels[i]);

    }

    /// Divides the red, green and blue channels by the alpha channel; opaque pixels stay unchanged, alpha 0 gives 0.
    public static int unpremultiply(int s) {
        // Masking to long before shifting keeps the sign bit from spreading, so alpha is always
        // 0..255.
        int alpha = (int) ((s & 0xFFFFFFFFL) >> 24);
        int red = (int) ((s & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF;
        int green = (int) ((s & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF;
        int blue = s & 0xFF;
        if (alpha == 0)
            return 0;
        // Opaque pixels keep their channels, since dividing by 255 would be a no-op.
        if (alpha != 0xFF) {
            red = Math.min(255, (red * 255 + alpha / 2) / alpha);
            green = Math.min(255, (green * 255 + alpha / 2) / alpha);
            blue = Math.min(255, (blue * 255 + alpha / 2) / alpha);
        }

        // Channels are packed back as ARGB with alpha in the top byte.
        return (int) (((alpha & 0xFFFFFFFFL) << 24) | ((red & 0xFFFFFFFFL) << 16) | ((green & 0xFFFFFFFFL) << 8) | (blue & 0xFFFFFFFFL));
    }

    /// Performs 8-bit channel scaling reassembling 8-bit color presentation. Uses alpha as multiplyer.</summary>
    public static int scaleChannel(int channel, int alpha) {
        // Rounded channel*alpha/255. For channel 255 and alpha 128, 32768 + (32768>>8 = 128) =
        // 32896, and 32896>>8 = 128. For 255 and 255 the result is 255. Alpha 0 gives 0.
        return (channel * alpha + 128) + ((channel * alpha + 128) >> 8) >> 8;
    }
}
