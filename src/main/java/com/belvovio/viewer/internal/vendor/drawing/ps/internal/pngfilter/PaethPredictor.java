package com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

final class PaethPredictor {

    /**
     * Returns whichever of a, b, c lies closest to a + b - c. For example, a=10, b=20, c=15 gives
     * p=15 and distances 5, 5, 0, so c is returned.
     */
    public static int paeth(int a, int b, int c) {
        // a = left, b = above, c = upper left
        int p = a + b - c; // initial estimate
        int oldPa = p - a;
        int oldPb = p - b;
        int oldPc = p - c;

        int pa = MathUtils.abs(oldPa); // distances to a, b, c
        int pb = MathUtils.abs(oldPb);
        int pc = MathUtils.abs(oldPc);

        // return nearest of a,b,c, breaking ties in order a,b,c
        if (pa <= pb && pa <= pc) {
            return a;
        } else {
            return pb <= pc ? b : c;
        }
    }

    private PaethPredictor() {
    }
}
