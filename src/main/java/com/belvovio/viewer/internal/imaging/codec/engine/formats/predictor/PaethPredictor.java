/*
 * Picks a PNG Paeth predictor byte: with p = a + b - c, it returns whichever of a, b or c is
 * nearest p, preferring a and then b on ties.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.predictor;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

class PaethPredictor {
    public static byte paeth(byte a, byte b, byte c) {
        int d = (a & 0xff) + (b & 0xff) - (c & 0xff);
        int pa = DoubleMath.abs(d - (a & 0xff));
        int pb = DoubleMath.abs(d - (b & 0xff));
        int pc = DoubleMath.abs(d - (c & 0xff));
        return ((pa <= pb) && (pa <= pc)) ? a : ((pb <= pc) ? b : c);
    }
}
