package com.belvovio.viewer.internal.shapes;

final class ColorAdjuster
{
    /**
     * Adjusts brightness of the color by percentage
     * amount &gt; 0 - lighter
     * amount &lt; 0 - darker
     *
     * @param color  Color to adjust
     * @param amount Brightness change; negative darkens, positive lightens
     * @return New color
     */
    public static ArgbColor adjustBrightness(ArgbColor color, float amount)
    {
        // A zero amount returns the same instance.
        if (amount == 0)
            return color;

        float red = color.getR() & 0xFF, green = color.getG() & 0xFF, blue = color.getB() & 0xFF;

        float newRed, newGreen, newBlue;
        if (amount < 0)
        {
            // Darkening scales toward black: amount -0.25 turns 200 into 150. Nothing clamps the
            // result, so amounts below -1 give negative channels.
            float factor = 1 + amount;
            newRed = red * factor;
            newGreen = green * factor;
            newBlue = blue * factor;
        }
        else
        {

            // Lightening moves toward 255: amount 0.5 turns 100 into 177.5. Amounts above 1
            // overshoot 255.
            newRed = (255 - red) * amount + red;
            newGreen = (255 - green) * amount + green;
            newBlue = (255 - blue) * amount + blue;
        }

        // Alpha is kept, and channels are truncated toward zero.
        return ArgbColor.fromRgba(color.getA() & 0xFF, (int) newRed, (int) newGreen, (int) newBlue);
    }
}
