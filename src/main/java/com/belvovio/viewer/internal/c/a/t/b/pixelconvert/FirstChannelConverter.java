package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/// <summary>
/// Extracts first channel from RGB channels
/// </summary>
public class FirstChannelConverter extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int j = 0;

        // Walks the whole data array in 3-byte steps. destData needs one byte for each started
        // triple, from index 0.
        for (int i = 0; i < data.length; i += 3, j++) {
            destData[j] = data[i];
        }
    }
}
