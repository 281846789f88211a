/*
 * Plain holder that TableBuilder.build fills with each value it writes into the header, so callers
 * can read back sizes, flags, HEAD metrics, the four NAME blocks and their zero reserved fields
 * without reparsing the bytes.
 */
package com.belvovio.viewer.internal.encoder;

public class TableData
{
    public long totalSize;
    public long dataSize;
    public long formatVersion;
    public long featureFlags;
    public byte[] extraData;
    public byte flagByte;
    public byte styleFlags;
    public long metricValue;
    public int entryCount;
    public long[] bounds;
    public long[] extents;
    public long tableLength;
    public int reserved1;
    public int block1Length;
    public byte[] block1;
    public int reserved2;
    public int block2Length;
    public byte[] block2;
    public int reserved3;
    public int block3Length;
    public byte[] block3;
    public int reserved4;
    public int block4Length;
    public byte[] block4;
    public int reserved5;
    public int reserved6;
}
