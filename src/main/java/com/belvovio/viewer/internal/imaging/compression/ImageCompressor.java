package com.belvovio.viewer.internal.imaging.compression;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codec.deflate.RleEncoder;

/**
 * Gets the image data compressed - with run length encoding
 */
public final class ImageCompressor {
    /**
     * Compress raw bytes.
     *
     * @param imageData The image data
     * @param rect      The rectangle.
     * @return The compressed data.
     */
    public static byte[] compressPixels(byte[] imageData, Rectangle2 rect) {
        // The buffer bound comes only from rect, so imageData must describe that same rect.
        int expected = RleEncoder.calcBufferSize(rect.getWidth(), rect.getHeight());

        ResultBuffer buffer = new ResultBuffer();
        NullSink ns = new NullSink();

        new RleEncoder(expected, rect.getWidth(), rect.getHeight(), rect.getHeight(), buffer, ns, false)
                .encode(imageData, 0, imageData.length);

        // Holds whatever the encoder last passed to writeBytes, or null if it never wrote.
        return buffer.getData();
    }
}
