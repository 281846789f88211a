package com.belvovio.viewer.internal.c.a.pd.internal.imaging5;

public class ColorConverter2
{
    /**
     * Keeps the top bit of alpha and the top 5 bits of each colour byte. The low bits are dropped,
     * so the round trip is lossy.
     */
    public static int toArgb1555(int input)
    {
        // a a|r r r r r|g g g g g|b b b b b =>
        // a 0|r r r r r|0 g g g g|0 0 b b b
        return (input >> 16) & 0x8000 | (input >> 9) & 0x7c00 | (input >> 6) & 0x03e0 | (input >> 3) & 0x001f;
    }

    public static int fromArgb1555(int input)
    {
        // a 0|r r r r r|0 g g g g|0 0 b b b =>
        // a$ a$|r r r$ r$|g g g g$|b b b$ b$ $
        // a  a |r r r  r |g g g g |b b b  b   $

        int r = (input >> 10) & 0x1F;
        // Copies the top bits into the empty low bits so 0..31 spreads over 0..255. 31 gives 255,
        // 16 gives 132, and 0 stays 0.
        r = (r << 3) | (r >> 2);

        int g = (input >> 5) & 0x1F;
        g = (g << 3) | (g >> 2);

        int b = input & 0x1F;
        b = (b << 3) | (b >> 2);

        int alpha = (input >> 15) & 0x1;
        // One alpha bit expands to fully opaque or fully transparent, never anything between.
        alpha = alpha == 1 ? 0xFF : 0x00;
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Alpha is discarded, so bit 15 of the result is always 0.
     */
    public static int toRgb555(int input)
    {
        // a a|r r r r r|g g g g g|b b b b b =>
        // 0 0|r r r r r|0 g g g g|0 0 b b b

        return (input >> 9) & 0x7c00 | (input >> 6) & 0x03e0 | (input >> 3) & 0x001f;
    }

    public static int fromRgb555(int input)
    {
        // 0 0|r r r r r|0 g g g g|0 0 b b b =>
        // 0 0|r r r$r$ $|g g g g$|b b b$b$ $
        // 0 0|r r r  r |g g g g |b b b  b   $

        int r = (input >> 10) & 0x1F;
        r = (r << 3) | (r >> 2);

        int g = (input >> 5) & 0x1F;
        g = (g << 3) | (g >> 2);

        int b = input & 0x1F;
        b = (b << 3) | (b >> 2);

        // No alpha is stored, so the result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    public static int toRgb565(int input)
    {
        // r r r r r|g g g g g g|b b b b b =>
        // r r r r r|g g g g g g|0 0 0 b b b
        return (input >> 8) & 0xf800 | (input >> 5) & 0x07e0 | (input >> 3) & 0x001f;
    }

    public static int fromRgb565(int input)
    {
        // r r r r r|g g g g g g|0 0 0 b b b =>
        // r r r$r$r$|g g g g$g$|b b b$b$b$$
        // r r r  r  |g g g g  g |b b b  b   $

        int r = (input >> 11) & 0x1F;
        r = (r << 3) | (r >> 2);

        int g = (input >> 5) & 0x3F;
        // Green has 6 bits, so it shifts by 2 and reuses its top 2 bits. 63 gives 255.
        g = (g << 2) | (g >> 4);

        int b = input & 0x1F;
        b = (b << 3) | (b >> 2);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
