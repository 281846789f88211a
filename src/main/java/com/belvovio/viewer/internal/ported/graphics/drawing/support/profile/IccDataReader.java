/*
 * Reads big-endian profile data from an OutputSink: each multi-byte read takes a value from the
 * wrapped InputStreamReader2 and reverses its bytes, and the array helpers turn raw bytes, shorts
 * and 32-bit words into floats. IccProfileReader reads the header and tag directory through it in
 * sequence, then seeks with setPosition to load tags later.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class IccDataReader {
    private InputStreamReader2 source;

    public IccDataReader(OutputSink file) {
        // Rewinds to the start so reads begin at offset 0 whatever the sink's previous position
        // was.
        file.setPosition(0L);
        this.source = new InputStreamReader2(file);
    }

    public byte readByte() {
        return this.source.readByte();
    }

    public int readUInt16() {
        return swap16(this.source.readUInt16());
    }

    public long readUInt32() {
        return swap32(this.source.readUInt32());
    }

    public long readUInt64() {
        return swap64(this.source.readUInt64());
    }

    public byte[] readBytes(int count) {
        return this.source.readBytes(count);
    }

    public float[] readNormalizedBytes(int count) {
        float[] values = new float[count];

        for(int i = 0; i < count; ++i) {
            // The & 255 turns the signed byte into 0..255, so byte -1 gives 255 / 255 = 1.0 and 0
            // gives 0.0.
            values[i] = (float)(this.readByte() & 255) / 255.0F;
        }

        return values;
    }

    public float[] readNormalizedShorts(int count) {
        float[] values = new float[count];

        for(int i = 0; i < count; ++i) {
            // A raw value of 65535 maps to 1.0 and 0 maps to 0.0.
            values[i] = (float)(this.readUInt16() & 65535) / 65535.0F;
        }

        return values;
    }

    public float[] readFixed16Array(int count) {
        float[] values = new float[count];

        for(int i = 0; i < count; ++i) {
            // The cast to int reinterprets the unsigned word as signed 16.16 fixed point: 98304
            // gives 1.5, while 0xFFFF0000 becomes -65536 and gives -1.0.
            values[i] = (float)((int)this.readUInt32()) / 65536.0F;
        }

        return values;
    }

    public long[] readUInt32Array(int count) {
        long[] values = new long[count];

        for(int i = 0; i < count; ++i) {
            values[i] = this.readUInt32();
        }

        return values;
    }

    // Profile data is big-endian; these reverse the byte order of the values read
    private static int swap16(int v) {
        // For example 0x1234 becomes 0x3412; the masks keep the result within 0..65535.
        return (v & 255) << 8 | v >> 8 & 255;
    }

    private static long swap32(long v) {
        // Each byte is shifted to its mirrored place and masked, so 0x11223344 becomes 0x44332211
        // and the result stays unsigned within 32 bits.
        return v >> 24 & 255L | v >> 8 & 65280L | v << 8 & 16711680L | (v & 255L) << 24;
    }

    private static long swap64(long v) {
        // Same scheme across eight bytes; the masks drop the sign bits that the arithmetic right
        // shifts bring in.
        return v >> 56 & 255L | v >> 40 & 65280L | v >> 24 & 16711680L | v >> 8 & 4278190080L | v << 8 & 1095216660480L | v << 24 & 280375465082880L | v << 40 & 71776119061217280L | (v & 255L) << 56;
    }

    public long getPosition() {
        // Both position methods act on the wrapped reader's base stream, so setPosition moves
        // where the next read call starts.
        return this.source.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        this.source.getBaseStream().setPosition(value);
    }
}
