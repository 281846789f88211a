/*
 * Doubles the horizontal resolution of byte sample rows by linear interpolation. Each width-byte
 * input row holds width/2 samples at its start, and upsample rebuilds it into a full row at the
 * same offset of a new array. The edge samples are copied, and every inner sample is blended 3:1
 * with its left and its right neighbour.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sampling;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.jpeg8.DecoderState;

class FancyUpsampler2x1 implements Upsampler {
  private final DecoderState component;
  private final int componentIndex;
  private final int maxVerticalFactor;

  public FancyUpsampler2x1(DecoderState component, int componentIndex, int maxVerticalFactor) {
    this.component = component;
    this.componentIndex = componentIndex;
    this.maxVerticalFactor = maxVerticalFactor;
  }

  @Override
  public final byte[] upsample(byte[] input, int width, int height) {
    Diagnostics.assertTrue(width * height == input.length);
    int halfWidth = width >> 1;
    int rows = height;
    byte[] output = new byte[width * height];
    int unusedInputOffset = 0;
    int unusedOutputOffset = 0;

    for(int row = 0; row < rows; ++row) {
      // Pass 0 rebuilds this row. Pass 1 rebuilds the next row into that row's own slot, or this
      // row again on the last row, and the next iteration then writes that slot again with the
      // same values.
      for(int pass = 0; pass < 2; ++pass) {
        int inIndex;
        if (pass == 0) {
          inIndex = row * width;
        } else if (row == rows - 1) {
          inIndex = row * width;
        } else {
          inIndex = (row + 1) * width;
        }

        int outIndex = inIndex;
        int sample = input[inIndex++] & 255;
        output[outIndex++] = (byte)sample;
        // Example: samples 100 then 200 give 100 and (300+200+2)>>2 = 125. Outputs leaning left
        // add 1 and outputs leaning right add 2 before the shift.
        output[outIndex++] = (byte)(sample * 3 + (input[inIndex] & 255) + 2 >> 2);

        // Each inner sample yields two outputs, and halfWidth - 2 iterations leave the last input
        // sample for the closing step.
        for(int column = 0; column < halfWidth - 2; ++column) {
          sample = (input[inIndex++] & 255) * 3;
          output[outIndex++] = (byte)(sample + (input[inIndex - 2] & 255) + 1 >> 2);
          output[outIndex++] = (byte)(sample + (input[inIndex] & 255) + 2 >> 2);
        }

        sample = input[inIndex] & 255;
        output[outIndex++] = (byte)(sample * 3 + (input[inIndex - 1] & 255) + 1 >> 2);
        output[outIndex] = (byte)sample;
      }
    }

    return output;
  }
}
