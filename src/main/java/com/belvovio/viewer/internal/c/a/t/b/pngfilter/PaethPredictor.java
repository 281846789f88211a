/*
 * Supplies the Paeth predictor used by PngFilterWriter: given the left, up and upper-left bytes as
 * unsigned values, it returns whichever one lies nearest the estimate.
 */
package com.belvovio.viewer.internal.c.a.t.b.pngfilter;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/* package private */ class PaethPredictor
{
    public static byte paeth(byte left, byte up, byte upLeft)
    {
        // Picks the neighbour closest to left + up - upLeft.
        int p = (left & 0xff) + (up & 0xff) - (upLeft & 0xff);

        int pLeft = MathHelper.abs(p - (left & 0xff));
        int pUp = MathHelper.abs(p - (up & 0xff));
        int pUpLeft = MathHelper.abs(p - (upLeft & 0xff));
        byte predictor;
        // Ties prefer left, then up; e.g. left 10, up 20, upLeft 10 gives p 20 and distances 10, 0
        // and 10, so up is chosen.
        if (pLeft <= pUp && pLeft <= pUpLeft){predictor = left;}
        else if (pUp <= pUpLeft){predictor = up;}
        else{predictor = upLeft;}
        return predictor;
    }
}
