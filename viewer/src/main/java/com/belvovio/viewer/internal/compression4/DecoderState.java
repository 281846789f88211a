/*
 * Plain mutable holder for decoding parameters and buffers, with public fields only and no
 * methods; every field starts at zero or null until a caller assigns it.
 */
package com.belvovio.viewer.internal.compression4;

public class DecoderState {
    public long position;
    public byte flagA;
    public byte flagB;
    public int quality;
    public int level;
    public int stride;
    public int width;
    public int height;
    public int depth;
    public int count;
    public long checksum;
    public byte[] tableBuffer;
    public byte[] paletteBuffer;
    public byte[] maskBuffer;
    public byte[] extraBuffer;
    public long[] offsetsA;
    public long[] offsetsB;
    public byte[] rawBuffer;
    public int blockCount;
    public int rowCount;
    public int columnCount;
    public int version;
    public long offset;
    public long sampleCount;
    public long dataSize;
    public long unpackedSize;
}
