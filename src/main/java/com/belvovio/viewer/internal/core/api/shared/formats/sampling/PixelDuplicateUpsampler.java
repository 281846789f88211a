/*
 * Doubles row width by repetition: each of the first width/2 bytes of every width-byte input row
 * is written twice into the same row of a new array.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sampling;

import com.belvovio.viewer.internal.jpeg8.DecoderState;

class PixelDuplicateUpsampler implements Upsampler {
  private final DecoderState component;
  private final int componentIndex;

  public PixelDuplicateUpsampler(DecoderState component, int componentIndex) {
    this.component = component;
    this.componentIndex = componentIndex;
  }

  @Override
  public final byte[] upsample(byte[] input, int width, int height) {
    byte[] output = new byte[width * height];

    for(int row = 0; row < height; ++row) {
      int outColumn = 0;
      int rowStart = width * row;

      // Example: with width 4, a row starting a, b becomes a, a, b, b.
      for(int column = 0; column < width >> 1; ++column) {
        byte sample = input[rowStart + column];
        output[rowStart + outColumn] = sample;
        output[rowStart + outColumn + 1] = sample;
        outColumn += 2;
      }
    }

    return output;
  }
}
