/*
 * Implements the PNG Paeth predictor: returns whichever of a (left), b (up) or c (upper-left) is
 * nearest to a + b - c, comparing unsigned byte values.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pngfilter;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class PaethPredictor {
    public static byte paeth(byte a, byte b, byte c) {
        int aux = a & 0xFF;
        int aux1 = b & 0xFF;
        int aux2 = c & 0xFF;

        int itemp = aux + aux1 - aux2;
        int value1 = MathUtils.abs(itemp - aux);
        int value2 = MathUtils.abs(itemp - aux1);
        int value3 = MathUtils.abs(itemp - aux2);

        // Ties prefer a, then b: a=10, b=20, c=10 gives p=20 and distances 10, 0, 10, so b is
        // returned.
        if ((value1 <= value2) && (value1 <= value3)) {
            return a;
        }
        if (value2 <= value3) {
            return b;
        }
        return c;
    }
}
