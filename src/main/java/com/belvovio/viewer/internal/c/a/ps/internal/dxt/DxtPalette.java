/*
 * Derives a block's two extra palette entries from its endpoints, and both the encoder and the
 * decoder use it so they see the same palette. Opaque mode blends the endpoints at one third and
 * two thirds. Transparent mode takes the midpoint plus a transparent black entry. Results come
 * back through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

import com.belvovio.viewer.internal.drawing7.Color2;

public final class DxtPalette
{
    public static void computePalette(boolean isTransparent, Color2 endPoint0, Color2 endPoint1, Color2[] paletteColor2, Color2[] paletteColor3)
    {
        if (isTransparent)
        {
            // Three-color mode: the midpoint plus a fully transparent entry
            interpolateHalf(endPoint0, endPoint1, paletteColor2);
            // This entry replaces the array element with a new object, whereas the interpolated
            // entries are copied into the existing ones.
            paletteColor3[0] = Color2.fromRgba(0, 0, 0, 0);
        }
        else
        {
            interpolateTwoThirds(endPoint0, endPoint1, paletteColor2, paletteColor3);
        }
    }

    private static void interpolateTwoThirds(Color2 endPoint0, Color2 endPoint1, Color2[] paletteColor2, Color2[] paletteColor3)
    {
        // Channels blend with integer division, which rounds down: R0 = 255 and R1 = 0 give 510 /
        // 3 = 170 here and 255 / 3 = 85 on the next line. The sums stay within 0..255, so the byte
        // cast leaves them unchanged.
        Color2.fromRgb((byte)(((endPoint0.getR() & 0xFF) * 2 + (endPoint1.getR() & 0xFF)) / 3) & 0xFF, (byte)(((endPoint0.getG() & 0xFF) * 2 + (endPoint1.getG() & 0xFF)) / 3) & 0xFF, (byte)(((endPoint0.getB() & 0xFF) * 2 + (endPoint1.getB() & 0xFF)) / 3) & 0xFF).copyTo(paletteColor2[0]);
        Color2.fromRgb((byte)(((endPoint0.getR() & 0xFF) + (endPoint1.getR() & 0xFF) * 2) / 3) & 0xFF, (byte)(((endPoint0.getG() & 0xFF) + (endPoint1.getG() & 0xFF) * 2) / 3) & 0xFF, (byte)(((endPoint0.getB() & 0xFF) + (endPoint1.getB() & 0xFF) * 2) / 3) & 0xFF).copyTo(paletteColor3[0]);
    }

    private static void interpolateHalf(Color2 endPoint0, Color2 endPoint1, Color2[] paletteColor2)
    {
        // copyTo writes into the object already in paletteColor2[0], so that element must not be
        // null; 255 and 0 give a midpoint of 127.
        Color2.fromRgb((byte)(((endPoint0.getR() & 0xFF) + (endPoint1.getR() & 0xFF)) / 2) & 0xFF, (byte)(((endPoint0.getG() & 0xFF) + (endPoint1.getG() & 0xFF)) / 2) & 0xFF, (byte)(((endPoint0.getB() & 0xFF) + (endPoint1.getB() & 0xFF)) / 2) & 0xFF).copyTo(paletteColor2[0]);
    }

    private DxtPalette()
    {
    }
}
