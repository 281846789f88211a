/*
 * Adjusts ArgbColor values through static, stateless methods that each read the 8-bit red, green
 * and blue bytes and build a new colour. Channel methods work in linear light: they decode with
 * srgbToLinear, edit the value and re-encode with linearToSrgb. Hue, saturation and lightness
 * methods convert with rgbToHsl, edit the HsbColor and rebuild with hslToRgb. Opacity methods only
 * derive an alpha for ArgbColor.withAlpha.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.system.MathUtil;

class ColorTransforms
{
    /**
     * For factor above 0, each linear channel becomes c*factor + 1 - factor, so 0.5 maps 0.2 to
     * 0.6. For factor 0 or below it becomes c*(2 - factor), and linearToSrgb clips any result
     * above 1.
     */
    static ArgbColor screenBlend(ArgbColor color, double factor)
    {
        int[] rgb = new int[]{
            (int)color.getR() & 255,
            (int)color.getG() & 255,
            (int)color.getB() & 255};
        for (int i = 0; i < 3; i++)
        {
            double c = srgbToLinear(rgb[i]);
            double cOut = c * (1 + (1 - factor));
            if (factor > 0)
            {
                cOut = c * (1 - (1 - factor)) + (1 - factor);
            }

            rgb[i] = linearToSrgb(cOut);
        }

        return ArgbColor.fromRgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Scales each linear channel by factor and clamps to [0,1]. With 0.5, byte 255 (linear 1)
     * becomes linear 0.5, about 187.5 before rounding.
     */
    static ArgbColor multiplyBlend(ArgbColor color, double factor)
    {
        int[] rgb = new int[]{
            (int)color.getR() & 255,
            (int)color.getG() & 255,
            (int)color.getB() & 255};
        for (int i = 0; i < 3; i++)
        {
            double cOut = srgbToLinear(rgb[i]) * factor;
            if (cOut < 0)
            {
                cOut = 0;
            }
            else if (cOut > 1)
            {
                cOut = 1;
            }
            rgb[i] = linearToSrgb(cOut);
        }

        return ArgbColor.fromRgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Negative amounts scale the HSL lightness toward 0 and positive ones pull it toward 1. With L
     * 0.4, -0.5 gives 0.2 and 0.5 gives 0.7. Zero returns the input instance itself.
     */
    static ArgbColor adjustLightness(ArgbColor color, double amount)
    {
        if (amount == 0)
        {
            return color;
        }
        HsbColor lChg = rgbToHsl(color);
        if (amount < 0)
        {
            lChg.setBrightness(lChg.getBrightness() * (1 + amount));
        }
        else if (amount > 0)
        {
            lChg.setBrightness(lChg.getBrightness() * (1 - amount) + amount);
        }

        return hslToRgb(lChg);
    }

    static ArgbColor setOpacity(ArgbColor color, double opacity)
    {
        // Nothing is clamped here; opacity 0.5 gives 127.5 before MathUtil.round.
        int alpha = (int)MathUtil.round(255 * opacity, (int)0, (int)1);
        return ArgbColor.withAlpha(alpha, color);
    }

    /**
     * pctRemain is the transparent share, and pct removes that fraction of it. Alpha 51
     * (transparency 0.8) with pct 0.5 gives opacity 0.6, alpha 153.
     */
    static ArgbColor increaseOpacity(ArgbColor color, double pct)
    {
        double pctRemain = 1 - ((int)color.getA() & 255) / 255.0;
        double opa = 1 - pctRemain * pct;
        int alpha = (int)MathUtil.round(255 * opa, (int)0, (int)1);
        return ArgbColor.withAlpha(alpha, color);
    }

    /**
     * 1 - pctRemain equals alpha/255, so pct is subtracted from the opacity directly. Alpha 204
     * with pct 0.4 gives 0.4, alpha 102. The clamp below keeps large pct values at 0.
     */
    static ArgbColor decreaseOpacity(ArgbColor color, double pct)
    {
        double pctRemain = 1 - ((int)color.getA() & 255) / (double)255;
        double opa = 1 - pctRemain - pct;
        int tmpAlpha = (int)MathUtil.round(255 * opa, (int)0, (int)1);
        int alpha = Math.max(0, Math.min(255, tmpAlpha));
        return ArgbColor.withAlpha(alpha, color);
    }

    /**
     * srgbToLinear(255) is 1, so r becomes the new linear red as given. 0.5 gives about 187.5
     * before rounding, and values outside [0,1] clip. Green and blue keep their bytes.
     */
    static ArgbColor setRed(ArgbColor color, double r)
    {
        double cOut = srgbToLinear(255) * r;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb(uBaseTmp, (int)color.getG() & 255, (int)color.getB() & 255);
    }

    /**
     * Scales red light, not the byte value; r 2 doubles the linear intensity, clipped at 1.
     */
    static ArgbColor scaleRed(ArgbColor color, double r)
    {
        double cOut = srgbToLinear((int)color.getR() & 255) * r;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb(uBaseTmp, (int)color.getG() & 255, (int)color.getB() & 255);
    }

    /**
     * Adds in linear light: red 128 (about 0.216) plus 0.1 gives 0.316 before re-encoding.
     */
    static ArgbColor offsetRed(ArgbColor color, double rOff)
    {
        double cOut = srgbToLinear((int)color.getR() & 255) + rOff;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb(uBaseTmp, (int)color.getG() & 255, (int)color.getB() & 255);
    }

    static ArgbColor setGreen(ArgbColor color, double g)
    {
        double cOut = srgbToLinear(255) * g;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, uBaseTmp, (int)color.getB() & 255);
    }

    static ArgbColor scaleGreen(ArgbColor color, double g)
    {
        double cOut = srgbToLinear((int)color.getG() & 255) * g;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, uBaseTmp, (int)color.getB() & 255);
    }

    static ArgbColor offsetGreen(ArgbColor color, double gOff)
    {
        double cOut = srgbToLinear((int)color.getG() & 255) + gOff;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, uBaseTmp, (int)color.getB() & 255);
    }

    static ArgbColor setBlue(ArgbColor color, double b)
    {
        double cOut = srgbToLinear(255) * b;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, (int)color.getG() & 255, uBaseTmp);
    }

    static ArgbColor scaleBlue(ArgbColor color, double b)
    {
        double cOut = srgbToLinear((int)color.getB() & 255) * b;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, (int)color.getG() & 255, uBaseTmp);
    }

    static ArgbColor offsetBlue(ArgbColor color, double bOff)
    {
        double cOut = srgbToLinear((int)color.getB() & 255) + bOff;
        int uBaseTmp = linearToSrgb(cOut);
        return ArgbColor.fromRgb((int)color.getR() & 255, (int)color.getG() & 255, uBaseTmp);
    }

    /**
     * rgbToHsl yields hue in [0,360), so these two branches keep the result in that range; 200
     * becomes 20. Grays have saturation 0 and stay gray.
     */
    static ArgbColor complementHue(ArgbColor color)
    {
        HsbColor lChg = rgbToHsl(color);
        if (lChg.getHue() < 180)
        {
            lChg.setHue(lChg.getHue() + 180);
        }
        else
        {
            lChg.setHue(lChg.getHue() - 180);
        }
        return hslToRgb(lChg);
    }

    /**
     * Inverts linear light, not bytes. Byte 128 (linear about 0.216) becomes 0.784, which encodes
     * to about 229.
     */
    static ArgbColor invert(ArgbColor color)
    {
        int[] rgb = new int[]{
            (int)color.getR() & 255,
            (int)color.getG() & 255,
            (int)color.getB() & 255};
        for (int i = 0; i < 3; i++)
        {
            double cOut = 1 - srgbToLinear(rgb[i]);
            rgb[i] = linearToSrgb(cOut);
        }
        return ArgbColor.fromRgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * sRGB decoding: c/12.92 up to 0.04045, otherwise ((c+0.055)/1.055)^2.4. Byte 128 gives about
     * 0.216. Out-of-range inputs give 0 or 1.
     */
    static double srgbToLinear(int c8)
    {
        double c = ((double)c8) / 255;
        if (c < 0)
        {
            return 0;
        }
        else if (c <= 0.04045)
        {
            return c / 12.92;
        }
        else if (c <= 1)
        {
            return Math.pow((c + 0.055) / 1.055, 2.4);
        }
        else
        {
            return 1;
        }
    }

    /**
     * Inverse of srgbToLinear. Values below 0 become 0 and values at or above 1 become 1 before
     * the result is scaled by 255 and passed to MathUtil.round.
     */
    static int linearToSrgb(double c)
    {
        double cOut;
        if (c < 0)
        {
            cOut = 0;
        }
        else if (c <= 0.0031308)
        {
            cOut = c * 12.92;
        }
        else if (c < 1)
        {
            cOut = 1.055 * Math.pow(c, 1 / (double)2.4) - 0.055;
        }
        else
        {
            cOut = 1;
        }

        int toRet = (int)MathUtil.round(cOut * 255, (int)0, (int)1);
        return toRet;
    }

    /**
     * The hue reaches hslToRgb unwrapped, and hslToRgb folds each channel's fraction back by one
     * turn at most, so h is expected in [0,360]. scaleHue and offsetHue can also leave that range.
     */
    static ArgbColor setHue(ArgbColor color, double h)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setHue(h);
        return hslToRgb(tmp);
    }

    static ArgbColor scaleHue(ArgbColor color, double h)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setHue(tmp.getHue() * h);
        return hslToRgb(tmp);
    }

    static ArgbColor offsetHue(ArgbColor color, double h)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setHue(tmp.getHue() + h);
        return hslToRgb(tmp);
    }

    /**
     * No clamp is applied in this method; a value of exactly 0 makes hslToRgb return gray.
     */
    static ArgbColor setSaturation(ArgbColor color, double s)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setSaturation(s);
        return hslToRgb(tmp);
    }

    static ArgbColor scaleSaturation(ArgbColor color, double s)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setSaturation(tmp.getSaturation() * s);
        return hslToRgb(tmp);
    }

    static ArgbColor offsetSaturation(ArgbColor color, double s)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setSaturation(tmp.getSaturation() + s);
        return hslToRgb(tmp);
    }

    /**
     * Replaces the HSL lightness held in the brightness slot. 0 gives black and 1 gives white for
     * any hue.
     */
    static ArgbColor setLightness(ArgbColor color, double l)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setBrightness(l);
        return hslToRgb(tmp);
    }

    static ArgbColor scaleLightness(ArgbColor color, double l)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setBrightness(tmp.getBrightness() * l);
        return hslToRgb(tmp);
    }

    static ArgbColor offsetLightness(ArgbColor color, double l)
    {
        HsbColor tmp = rgbToHsl(color);
        tmp.setBrightness(tmp.getBrightness() + l);
        return hslToRgb(tmp);
    }

    /**
     * Uses a plain 2.2 power curve rather than the sRGB curve. 0.5 is added and the sum capped at
     * 255 before rounding, so 128 gives about 186.9.
     */
    static ArgbColor gammaEncode(ArgbColor color)
    {
        int[] rgb = new int[]{
            (int)color.getR() & 255,
            (int)color.getG() & 255,
            (int)color.getB() & 255};
        for (int i = 0; i < 3; i++)
        {
            rgb[i] = (int)MathUtil.round(Math.min(255d, 255 * Math.pow((double)rgb[i] / 255d, (double)1 / 2.2) + 0.5), (int)0, (int)1);
        }
        return ArgbColor.fromRgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Power 2.2 with no offset: 128 gives about 56.0 before rounding.
     */
    static ArgbColor gammaDecode(ArgbColor color)
    {
        int[] rgb = new int[]{
            (int)color.getR() & 255,
            (int)color.getG() & 255,
            (int)color.getB() & 255};
        for (int i = 0; i < 3; i++)
        {
            rgb[i] = (int)MathUtil.round(255 * Math.pow((double)rgb[i] / 255d, 2.2), (int)0, (int)1);
        }
        return ArgbColor.fromRgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * The weights act on encoded bytes, not linear light. They sum to 1, so white stays 255, and
     * pure green gives about 182.4.
     */
    static ArgbColor toGrayscale(ArgbColor color)
    {
        double gry = 0.2126 * ((int)color.getR() & 255);
        gry += 0.7152 * ((int)color.getG() & 255);
        gry += 0.0722 * ((int)color.getB() & 255);
        int uBaseTmp = (int)MathUtil.round(gry, (int)0, (int)1);
        return ArgbColor.fromRgb(uBaseTmp, uBaseTmp, uBaseTmp);
    }

    /**
     * Returns hue in degrees [0,360), plus saturation and lightness (max+min)/2 in [0,1];
     * lightness goes into the brightness slot. For example, (255,128,0) gives hue about 30.1,
     * lightness 0.5 and saturation 1.
     */
    static HsbColor rgbToHsl(ArgbColor color)
    {
        double h = 0;
        double s = 0;
        double l = 0;
        double r = ((int)color.getR() & 255) / 255d;
        double g = ((int)color.getG() & 255) / 255d;
        double b = ((int)color.getB() & 255) / 255d;
        double rgbMax = Math.max(r, Math.max(g, b));
        double rgbMin = Math.min(r, Math.min(g, b));
        if (rgbMax == rgbMin)
        {
            h = 0;
        }
        else if (rgbMax == r && g >= b)
        {
            h = 60 * (g - b) / (rgbMax - rgbMin);
        }
        else if (rgbMax == r && g < b)
        {
            h = 60 * (g - b) / (rgbMax - rgbMin) + 360;
        }
        else if (rgbMax == g)
        {
            h = 60 * (b - r) / (rgbMax - rgbMin) + 120;
        }
        else if (rgbMax == b)
        {
            h = 60 * (r - g) / (rgbMax - rgbMin) + 240;
        }
        l = (rgbMax + rgbMin) / 2;
        // Black and grays get 0. Otherwise the spread is divided by the smaller of max+min and
        // 2-(max+min).
        if (l == 0 || rgbMax == rgbMin)
        {
            s = 0;
        }
        else if (0 < l && l <= 0.5)
        {
            s = (rgbMax - rgbMin) / (rgbMax + rgbMin);
        }
        else if (l > 0.5)
        {
            s = (rgbMax - rgbMin) / (2 - (rgbMax + rgbMin));
        }
        return new HsbColor(h, s, l);
    }

    /**
     * Zero saturation gives a gray of 255*L. Otherwise temp1 is the channel peak and temp2 = 2L -
     * temp1 is the floor. Each hue fraction, offset by +1/3, 0 and -1/3, ramps up over the first
     * sixth, holds at temp1 to one half, ramps down to two thirds and then rests at temp2.
     */
    static ArgbColor hslToRgb(HsbColor color)
    {
        double red;
        double green;
        double blue;
        if (color.getSaturation() == 0)
        {
            int c = (int)MathUtil.round(255 * color.getBrightness(), (int)0, (int)1);
            return ArgbColor.fromRgb(c, c, c);
        }
        else
        {
            double temp1;
            // Both forms give 0.75 at L 0.5, S 0.5, so switching at 0.5 is continuous.
            if (color.getBrightness() < 0.5)
            {
                temp1 = color.getBrightness() * (1 + color.getSaturation());
            }
            else
            {
                temp1 = (color.getBrightness() + color.getSaturation()) - (color.getBrightness() * color.getSaturation());
            }
            double temp2 = 2 * color.getBrightness() - temp1;

            double hueT = color.getHue() / 360;
            double red_t = hueT + (1 / (double)3);
            double green_t = hueT;
            double blue_t = hueT - (1 / (double)3);

            double[] cs = new double[]{
                red_t, green_t, blue_t};
            // With H 30, S 1, L 0.5: temp1 is 1 and temp2 is 0. Red 5/12 sits on the plateau
            // (255), green 1/12 sits on the ramp (127.5), and blue -1/4 wraps to 0.75 and gives 0.
            for (int i = 0; i < 3; i++)
            {
                if (cs[i] < 0)
                {
                    cs[i] += 1;
                }

                if (cs[i] > 1)
                {
                    cs[i] -= 1;
                }

                if ((cs[i] * 6) < 1)
                {
                    cs[i] = temp2 + (temp1 - temp2) * 6 * cs[i];
                }
                else if ((cs[i] * 2) < 1)
                {
                    cs[i] = temp1;
                }
                else if ((cs[i] * 3) < 2)
                {
                    cs[i] = temp2 + (temp1 - temp2) * ((2 / (double)3) - cs[i]) * 6;
                }
                else
                {
                    cs[i] = temp2;
                }
            }

            red = cs[0];
            green = cs[1];
            blue = cs[2];

            int r = (int)MathUtil.round(255 * red, (int)0, (int)1);
            int g = (int)MathUtil.round(255 * green, (int)0, (int)1);
            int b = (int)MathUtil.round(255 * blue, (int)0, (int)1);
            return ArgbColor.fromRgb(r, g, b);
        }
    }
}
