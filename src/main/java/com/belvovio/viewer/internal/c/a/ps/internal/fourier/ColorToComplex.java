package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

/**
 * Converts an RGB color to a complex number whose real part is the average of the red, green and blue channels.
 */
public final class ColorToComplex {
    public static Complex fromRgb(int color) {
        // Integer average of the red, green and blue bytes, ignoring the top byte. For 0xFF8040
        // this is (255+128+64)/3 = 149.
        return new Complex((((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF)) / 3 & 0xFF, 0.0);
    }

    private ColorToComplex() {
    }
}
