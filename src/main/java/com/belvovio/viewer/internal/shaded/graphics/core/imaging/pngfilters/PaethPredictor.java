/*
 * Returns whichever of a, b and c lies nearest to a + b − c, all read as unsigned bytes,
 * preferring a and then b on ties.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.imaging.pngfilters;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class PaethPredictor {
  public static byte paethPredictor(byte a, byte b, byte c) {
    int p = (a & 0xFF) + (b & 0xFF) - (c & 0xFF);
    int pa = MathUtils.absInt(p - (a & 0xFF));
    int pb = MathUtils.absInt(p - (b & 0xFF));
    int pc = MathUtils.absInt(p - (c & 0xFF));
    if (pa <= pb && pa <= pc)
      return a;
    if (pb <= pc)
      return b;
    return c;
  }
}
