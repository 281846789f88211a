/*
 * Wraps another ImageDataBuffer of the same size and depth and re-encodes its 16-bit samples on
 * the way in and on the way out. decodeInto lets the wrapped buffer decode, then reads each 16-bit
 * value with BinaryReader and writes it back with ByteArrays.getBytes. encodeFrom does the inverse
 * with ByteArrays.toInt16 and BinaryWriter before passing the bytes to the wrapped buffer's
 * setPixels. 8-bit data passes through unchanged, and other depths throw.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryWriter;
import com.belvovio.viewer.internal.core.imaging.ps.runtime.io.MemoryStream;

class ByteOrderRaster extends ImageDataBuffer {
    private final ImageDataBuffer source;

    public ByteOrderRaster(ImageDataBuffer source) {
        super(source.getSize(), source.getBitsPerPixel());
        this.source = source;
    }

    @Override
    protected boolean copiesInput() {
        return true;
    }

    @Override
    public byte[] finish() {
        return source.finish();
    }

    @Override
    public void decodeInto(byte[] target) {
        source.decodeInto(target);
        // Counts one sample per pixel: a 4 by 2 image at 16 bits converts 8 values, which is 16
        // bytes. An empty image skips the conversion and leaves target as the wrapped buffer
        // decoded it.
        int samplesCount = this.getSize().getWidth() * this.getSize().getHeight();
        if (samplesCount == 0)
            return;

        byte[] newTarget = new byte[target.length];
        int targetIndex = 0;
        // Bytes per sample: 1 for 8-bit data and 2 for 16-bit data.
        int componentCount = this.source.getBitsPerPixel() >> 3;
        MemoryStream ms = new MemoryStream(target);
        try {
            BinaryReader reader = new BinaryReader(ms);
            while (targetIndex < samplesCount * componentCount) {
                switch (this.source.getBitsPerPixel()) {
                case 8:
                    newTarget[targetIndex] = reader.readByte();
                    targetIndex++;
                    break;
                case 16:
                    System.arraycopy(ByteArrays.getBytes(reader.readInt16()), 0, newTarget, targetIndex, componentCount);
                    targetIndex += componentCount;
                    break;
                default:
                    throw new com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.Exception("Zip endian reverser supported only for 16-bit data");
                }
            }
        } finally {
            ms.dispose();
        }

        // Results are built in a separate array first because the reader is still consuming target
        // while the new bytes are produced.
        System.arraycopy(newTarget, 0, target, 0, newTarget.length);
    }

    @Override
    void encodeFrom(byte[] bytes) {
        byte[] newPixels;
        if (bytes.length > 0) {
            int rows = bytes.length / this.getRowBytes();
            int count = rows * this.getSize().getWidth();

            newPixels = new byte[bytes.length];
            MemoryStream ms = new MemoryStream(newPixels);
            try {
                BinaryWriter writer = new BinaryWriter(ms);
                switch (this.source.getBitsPerPixel()) {
                case 8:
                    writer.writeBytes(bytes, 0, bytes.length);
                    break;
                case 16:
                    // Steps two bytes at a time, so bytes must have an even length; an odd
                    // trailing byte makes System.arraycopy throw IndexOutOfBoundsException.
                    for (int i = 0; i < bytes.length; i += 2) {
                        byte[] value = new byte[2];
                        System.arraycopy(bytes, i, value, 0, 2);
                        writer.writeInt16(ByteArrays.toInt16(value, 0));
                    }
                    break;
                default:
                    throw new com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.Exception("Zip endian reverser supported only for 16-bit data");
                }
                writer.flush();
            } finally {
                ms.dispose();
            }
        } else {
            // An empty array is passed on as is, without the depth being checked.
            newPixels = bytes;
        }

        source.setPixels(newPixels);
    }
}
