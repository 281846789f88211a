/*
 * Picks whichever of the three neighbour bytes, left, up and corner, lies nearest the estimate
 * left + up - corner, comparing them as unsigned values.
 */
package com.belvovio.viewer.internal.codepages.support.pngfilter;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class PaethPredictor {
  public static byte paeth(byte a, byte up, byte corner) {
    int plainEst = (a & 0xff) + (up & 0xff) - (corner & 0xff);
    int distA = MathOps.abs(plainEst - (a & 0xff));
    int distUp = MathOps.abs(plainEst - (up & 0xff));
    int distCorner = MathOps.abs(plainEst - (corner & 0xff));
    // Ties favour left, then up: left 10, up 20 and corner 10 give estimate 20 and distances 10, 0
    // and 10, so up is returned.
    if (distA <= distUp && distA <= distCorner) return a;
    return distUp <= distCorner ? up : corner;
  }
}
