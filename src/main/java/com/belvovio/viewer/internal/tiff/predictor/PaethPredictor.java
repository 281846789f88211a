package com.belvovio.viewer.internal.tiff.predictor;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

class PaethPredictor {

    /**
     * Inputs are read as unsigned bytes and the result is always one of them, e.g. a=10, b=20,
     * c=15 gives c.
     */
    public static byte paeth(byte a, byte b, byte c) {
        // a = left, b = above, c = upper left
        int p = (a & 0xff) + (b & 0xff) - (c & 0xff);        // initial estimate
        int pa = MathUtils.abs(p - (a & 0xff));      // distances to a, b, c
        int pb = MathUtils.abs(p - (b & 0xff));
        int pc = MathUtils.abs(p - (c & 0xff));
        // return nearest of a,b,c,
        // breaking ties in order a,b,c.
        if (pa <= pb && pa <= pc) {
            return a;
        }
        return pb <= pc ? b : c;
    }
}
