/*
 * Stores 32-bit pixels through a ZipPixelBuffer, converting between packed 4-byte pixels and a row
 * layout of four byte planes that is then delta-encoded. writeToStream encodes into a scratch
 * array before handing it to the inner buffer; fillFromStream has the inner buffer fill a scratch
 * array and decodes that into the target. Each encoded row spans getStride() bytes, with planes
 * starting at offsets 0, width, 2·width and 3·width, while packed rows are exactly width·4 bytes.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Size2;

public class ChannelPlanes extends PixelBuffer {
    private ZipPixelBuffer buffer;

    public ChannelPlanes(byte[] receivedBytes, Size2 size) {
        super(size, 32);
        this.buffer = new ZipPixelBuffer(receivedBytes, size, 32);
    }

    @Override
    protected boolean isCloneRequired() {
        return false;
    }

    @Override
    public byte[] getData() {
        return this.buffer.getData();
    }

    @Override
    public void fillFromStream(byte[] targetBytes) {
        if (targetBytes.length == 0) {
            return;
        }
        // The scratch array matches the target's length; decoding then overwrites the target row
        // by row.
        byte[] interleavedBytes = new byte[targetBytes.length];
        this.buffer.fillFromStream(interleavedBytes);
        decodeChannels(interleavedBytes, targetBytes);
    }

    @Override
    public void writeToStream(byte[] sourceBytes) {
        if (sourceBytes.length == 0) {
            return;
        }
        byte[] interleavedBytes = new byte[sourceBytes.length];
        // Encoding writes only into the scratch array, so the caller's sourceBytes are left
        // unchanged.
        encodeChannels(sourceBytes, interleavedBytes);
        this.buffer.writeToStream(interleavedBytes);
    }

    // Splits each row of 4-byte pixels into four channel planes, then delta-encodes the row.
    private void encodeChannels(byte[] sourceBytes, byte[] interleavedBytes) {
        int baseIndex = 0;
        int sourceRowIndex = 0;
        int height = getSize().getHeight();
        int width = getSize().getWidth();
        int stride = getStride();
        for (int i = 0; i < height; i++) {
            int rIndex = 0;
            int gIndex = width;
            int bIndex = width * 2;
            int aIndex = width * 3;
            // Packed source rows have no padding and advance by width·4, while encoded rows
            // advance by the stride.
            int lastRowIndex = sourceRowIndex + width * 4;
            int endIndex = stride;
            int j = sourceRowIndex;
            while (j < lastRowIndex) {
                // Byte 3 of each pixel goes to the first plane and byte 0 to the fourth, the
                // order decodeChannels reads back.
                interleavedBytes[baseIndex + rIndex] = sourceBytes[j + 3];
                interleavedBytes[baseIndex + gIndex] = sourceBytes[j + 2];
                interleavedBytes[baseIndex + bIndex] = sourceBytes[j + 1];
                interleavedBytes[baseIndex + aIndex] = sourceBytes[j];
                j += 4;
                rIndex++;
                gIndex++;
                bIndex++;
                aIndex++;
            }
            // Runs backwards over the whole stride so each byte subtracts its still-unmodified
            // left neighbour, modulo 256; the first byte of one plane is diffed against the last
            // byte of the plane before it. Example: 10, 12, 9 become 10, 2, 253.
            for (int k = endIndex - 1; k > 0; k--) {
                interleavedBytes[baseIndex + k] = (byte) ((interleavedBytes[baseIndex + k] & 0xFF) - (interleavedBytes[baseIndex + k - 1] & 0xFF));
            }
            baseIndex += stride;
            sourceRowIndex += width * 4;
        }
    }

    // Undoes the row delta encoding and merges the four channel planes back into 4-byte pixels.
    private void decodeChannels(byte[] interleavedBytes, byte[] targetBytes) {
        int lastTargetIndex = 0;
        int lastSourceIndex = 0;
        int height = getSize().getHeight();
        int width = getSize().getWidth();
        for (int i = 0; i < height; i++) {
            int baseIndex = lastSourceIndex;
            int endIndex = baseIndex + getStride();
            lastSourceIndex = baseIndex + 1;
            // A forward running sum undoes the encoding in place, since each step needs the
            // already-restored byte before it: 10, 2, 253 become 10, 12, 9.
            while (lastSourceIndex < endIndex) {
                interleavedBytes[lastSourceIndex] = (byte) ((interleavedBytes[lastSourceIndex] & 0xFF) + (interleavedBytes[lastSourceIndex - 1] & 0xFF));
                lastSourceIndex++;
            }
            int rStart = 0;
            int gStart = width;
            int bStart = width * 2;
            int aStart = width * 3;
            int endTargetIndex = lastTargetIndex + (width * 4);
            int j = lastTargetIndex;
            // Merges the restored planes back: plane 0 goes to byte 3 and plane 3 to byte 0 of
            // each pixel.
            while (j < endTargetIndex) {
                targetBytes[j + 3] = interleavedBytes[baseIndex + rStart];
                targetBytes[j + 2] = interleavedBytes[baseIndex + gStart];
                targetBytes[j + 1] = interleavedBytes[baseIndex + bStart];
                targetBytes[j] = interleavedBytes[baseIndex + aStart];
                j += 4;
                rStart++;
                gStart++;
                bStart++;
                aStart++;
            }
            lastSourceIndex = endIndex;
            lastTargetIndex += width * 4;
        }
    }
}
