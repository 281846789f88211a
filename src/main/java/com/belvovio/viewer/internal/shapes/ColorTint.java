/*
 * Maps a tint mode number to a color. Modes 0 to 2 return transparent, the default constant or the
 * input unchanged. Modes 3 to 6 shift brightness by a fixed amount. Mode 9 picks black or white by
 * lightness.
 */
package com.belvovio.viewer.internal.shapes;

final class ColorTint
{
    /**
     * Any mode outside 0 to 9 leaves intensity at zero, so the color still goes through
     * adjustBrightness, with 0.
     */
    public static ArgbColor applyTint(int mode, ArgbColor color)
    {
        // modes 7 and 8 are resolved by the lightness of the color
        if (mode == 7 || mode == 8)
        {
            mode = resolveTintLevel(color, mode);
        }

        float intensity = 0.0f;
        switch (mode)
        {
            case 0:
                return ArgbColor.transparent();

            case 1:
                return ColorConstants.DEFAULT;

            case 2:
                return color;

            case 3:
                intensity = -0.30f;
                break;

            case 4:
                intensity = -0.50f;
                break;

            case 5:
                intensity = 0.30f;
                break;

            case 6:
                intensity = 0.50f;
                break;

            case 9:
                return pickShade(color);

            default:
                break;
        }

        return ColorAdjuster.adjustBrightness(color, intensity);
    }

    /**
     * Lightness above 0.4 maps 7 to 3 (-0.30) and 8 to 4 (-0.50). Otherwise 7 becomes 5 (+0.30)
     * and 8 becomes 6 (+0.50).
     */
    private static int resolveTintLevel(ArgbColor color, int requested)
    {
        if (color.getLightness() > 0.4f)
        {
            if (requested == 7)
            {
                return 3;
            }

            return 4;
        }

        if (requested == 7)
        {
            return 5;
        }

        return 6;
    }

    /**
     * Light colors, with lightness above 0.4, get black and darker ones get white, the same
     * threshold resolveTintLevel uses.
     */
    private static ArgbColor pickShade(ArgbColor color)
    {
        if (color.getLightness() > 0.4f)
        {
            return ArgbColor.black();
        }

        return ArgbColor.white();
    }
}
