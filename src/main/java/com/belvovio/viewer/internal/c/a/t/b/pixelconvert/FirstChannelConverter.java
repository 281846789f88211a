package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/// <summary>
/// Extracts first channel from RGB channels
/// </summary>
public class FirstChannelConverter extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int j = 0;

        // Walks srcW pixels of each row in 3-byte steps. By position, srcY is the source offset,
        // destX the output offset and destY the output row stride.
        for (int row = 0; row < srcH; row++) {
            j = destX + row * destY;
            for (int i = srcY + row * this.sourceLineSize, col = 0; col < srcW; i += 3, j++, col++) {
                destData[j] = data[i];
            }
        }
    }
}
