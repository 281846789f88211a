/*
 * Stores one-byte-per-pixel data through a ZipPixelBuffer wrapped in a ZipEndianReverser,
 * delta-encoding each packed row of width bytes on the way out and restoring it on the way in.
 * Both transforms work in place on the caller's array, so writeToStream leaves sourceBytes holding
 * the encoded differences.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Size2;

public class ColorHolder extends PixelBuffer {

    private final PixelBuffer resource;

    public ColorHolder(byte[] imageData, Size2 size) {
        super(size.copy(), 8);
        ZipPixelBuffer buffer = new ZipPixelBuffer(imageData, size.copy(), 8);
        this.resource = new ZipEndianReverser(buffer);
    }

    @Override
    protected boolean isCloneRequired() {
        return true;
    }

    @Override
    public byte[] getData() {
        return resource.getData();
    }

    @Override
    public void fillFromStream(byte[] targetBytes) {
        if (targetBytes.length == 0) {
            return;
        }
        resource.fillFromStream(targetBytes);
        decodeDeltas(targetBytes);
    }

    @Override
    public void writeToStream(byte[] sourceBytes) {
        if (sourceBytes.length == 0) {
            return;
        }
        // After this call the caller's array holds deltas, not pixel values.
        encodeDeltas(sourceBytes);
        resource.writeToStream(sourceBytes);
    }

    // Replaces each byte of a row, except the first, with its difference to the previous byte.
    private void encodeDeltas(byte[] sourceBytes) {
        int lastArrayIndex = 0;
        for (int i = 0; i < getSize().getHeight(); i++) {
            int nextArrayIndex = lastArrayIndex + getSize().getWidth();
            byte[] colors = new byte[getSize().getWidth()];
            for (int j = 0; j < getSize().getWidth(); j++) {
                colors[j] = sourceBytes[lastArrayIndex + j];
            }
            // Works backwards on the row copy so colors[k - 1] is still the original value;
            // subtraction wraps modulo 256, so 5, 7, 6 become 5, 2, 255, and the first byte of
            // each row is kept as is.
            for (int k = getSize().getWidth() - 1; k > 0; k--) {
                colors[k] = (byte) ((colors[k] & 0xFF) - (colors[k - 1] & 0xFF));
                sourceBytes[lastArrayIndex + k] = colors[k];
            }
            lastArrayIndex = nextArrayIndex;
        }
    }

    // Restores each row by accumulating the stored differences.
    private void decodeDeltas(byte[] targetBytes) {
        int lastArrayIndex = 0;
        for (int i = 0; i < getSize().getHeight(); i++) {
            int nextArrayIndex = lastArrayIndex + getSize().getWidth();
            byte[] colors = new byte[getSize().getWidth()];
            colors[0] = targetBytes[lastArrayIndex];
            for (int j = 1; j < getSize().getWidth(); j++) {
                colors[j] = targetBytes[lastArrayIndex + j];
                // colors[j - 1] already holds the restored value, so the sum rebuilds the row: 5,
                // 2, 255 give 5, 7, 6.
                colors[j] = (byte) ((colors[j] & 0xFF) + (colors[j - 1] & 0xFF));
                targetBytes[lastArrayIndex + j] = colors[j];
            }
            lastArrayIndex = nextArrayIndex;
        }
    }
}
