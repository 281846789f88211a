/*
 * Copies every even-indexed byte of the whole rawImage into convertedImage from index 0, ignoring
 * the offsets, strides and size arguments; a 5-byte input writes 3 bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class EvenByteExtractor extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride){
        for (int i = 0, j = 0; i < rawImage.length; i += 2)
            convertedImage[j++] = rawImage[i];
    }
}
