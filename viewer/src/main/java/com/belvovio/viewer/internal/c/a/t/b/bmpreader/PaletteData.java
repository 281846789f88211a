/*
 * Holder that carries one frame's channel arrays, size, bit depth and transparent index (-1 for
 * none) into an IndexColorModel.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

class PaletteData {
    int transparentIndex = -1;
    byte[] red;
    byte[] green;
    byte[] blue;
    int size;
    int bitDepth;
}
