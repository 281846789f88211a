/*
 * Packs bits into bytes, most significant bit first, and writes them to an in-memory stream. A
 * byte is emitted once eight bits are collected. flush emits a partial byte whose unwritten low
 * bits stay zero, so call flush before toByteArray to include the tail.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class BitWriter implements Disposable {
    private byte currentByte;
    private int bitCount;
    private MemoryStream2 stream;
    private BinaryWriter writer;
    private boolean disposed;

    public BitWriter() {
        stream = new MemoryStream2();
        writer = new BinaryWriter(stream);
    }

    public void writeBit(int val) {
        currentByte |= (byte) (val << (7 - bitCount));
        bitCount++;

        if (bitCount == 8) {
            writer.writeByte(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public void writeBit(boolean val) {
        writeBit(val ? 1 : 0);
    }

    public void writeBits(int data, int length) {
        // Writes the low length bits of data, highest first: writeBits(5, 3) writes 1, 0, 1.
        for (int i = length - 1; i >= 0; i--) {
            writeBit(data >> i & 1);
        }
    }

    public void flush() {
        if (bitCount > 0) {
            writer.writeByte(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public byte[] toByteArray() {
        return stream.toArray();
    }

    @Override
    public void dispose() {
        disposeResources(true);
    }

    private void disposeResources(boolean disposing) {
        // The disposed flag keeps the stream from being closed a second time.
        if (!disposed) {
            if (disposing) {
                stream.close();
            }
            disposed = true;
        }
    }

}
