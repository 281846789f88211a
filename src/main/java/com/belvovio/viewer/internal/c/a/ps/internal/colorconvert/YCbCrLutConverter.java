/*
 * Turns luma and two chroma samples into blue, green and red bytes. Each channel is a byte fetched
 * from palette7's array at an index built from getValue(), the luma value and an offset from the
 * static chroma tables of YCbCrTableBase. convertLine reads interleaved triples; convertPlanarLine
 * reads three separate planes inside a rectangle. Both write from result index 0 onward.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class YCbCrLutConverter extends YCbCrTableBase {

  @Override
  protected void convertLine(byte[] pixels, int startPos, int offset,
                             int width, int height, byte[] result, int resultPos, int resultWidth) {

    // Output starts at index 0 of result, and each pixel takes three bytes.
    int index = 0;
    int tableOffset = palette7.getValue();
    byte palette[] = palette7.getBytes();
    int[] _crToRed = crToRed;
    int[] _cbToGreen = cbToGreen;
    int[] _crToGreen = crToGreen;
    int[] _cbToBlue = cbToBlue;

    // Steps to the end of the pixels array three bytes at a time, taking luma, then Cb, then Cr.
    for (int cbPairPos = 0; cbPairPos < pixels.length; cbPairPos += 3) {
      byte y = pixels[cbPairPos];
      int cb = pixels[cbPairPos + 1] & 0xff;
      int cr = pixels[cbPairPos + 2] & 0xff;

      byte red, green, blue;
      // The shared base index is getValue() plus the luma value, and each channel adds its own
      // chroma offset to it.
      int cbnum = tableOffset + (y & 0xff);
      red = palette[cbnum + _crToRed[cr]];
      // The two green tables hold unshifted fixed-point values, so they are summed first and then
      // shifted by 16 to give one whole-number offset.
      green = palette[cbnum + ((_cbToGreen[cb] + _crToGreen[cr]) >> 16)];
      blue = palette[cbnum + _cbToBlue[cb]];

      // Stored as blue, green, red.
      result[index++] = blue;
      result[index++] = green;
      result[index++] = red;
    }
  }

  @Override
  protected void convertPlanarLine(Rectangle2 bounds, byte[][] pixels, int startPos, int offset, int width, int height, byte[] result, int resultPos, int resultWidth, int sourceStride) {

    int index = 0;
    // The number of source samples between the right edge of one row and the left edge of the
    // next, e.g. stride 100 with width 60 gives 40.
    int _resultWidth = sourceStride - bounds.getWidth();
    int _offset = bounds.getLeft();
    // Points at the top-left sample of the rectangle: the column is offset by the left edge and
    // the row by the top edge times the stride.
    int _startPos = startPos + _offset + bounds.getTop() * sourceStride;
    int tableOffset = palette7.getValue();
    byte palette[] = palette7.getBytes();
    int[] _crToRed = crToRed;
    int[] _cbToGreen = cbToGreen;
    int[] _crToGreen = crToGreen;
    int[] _cbToBlue = cbToBlue;

    byte[] pixelsY = pixels[0];
    byte[] pixelsCb = pixels[1];
    byte[] pixelsCr = pixels[2];

    int right = bounds.getRight();
    for (int i = 0; i < height; i++) {
      // Columns run from the left edge up to, but not including, the right edge, and one cursor
      // indexes all three planes.
      for (int j = _offset; j < right; j++) {
        byte y = pixelsY[_startPos];
        int cb = pixelsCb[_startPos] & 0xff;
        int cr = pixelsCr[_startPos] & 0xff;

        byte red, green, blue;
        int cbnum = tableOffset + (y & 0xff);
        red = palette[cbnum + _crToRed[cr]];
        green = palette[cbnum + ((_cbToGreen[cb] + _crToGreen[cr]) >> 16)];
        blue = palette[cbnum + _cbToBlue[cb]];

        result[index++] = blue;
        result[index++] = green;
        result[index++] = red;
        _startPos++;
      }
      _startPos += _resultWidth;
    }
  }
}
