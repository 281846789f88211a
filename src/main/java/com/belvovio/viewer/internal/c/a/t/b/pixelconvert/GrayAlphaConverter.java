package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/// <summary>
/// Converts an RGB image into grayscale with alpha.
/// </summary>
public class GrayAlphaConverter extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int j = 0;

        // Every 3-byte source pixel yields 2 output bytes. The whole data array is walked, so the
        // block arguments do not apply.
        for (int i = 0; i < data.length; i += 3, j += 2) {
            // Take the first color channel of RGB
            destData[j] = data[i];
            // A value of -1 stores 0xFF in the alpha byte.
            destData[j + 1] = -1;
        }
    }
}
