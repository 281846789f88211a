/*
 * A plain record that FontWriter.build fills with a copy of each value it writes, in write order.
 * The reserved fields hold the zero padding shorts, and size1 to size4 hold the lengths of table1
 * to table4.
 */
package com.belvovio.viewer.internal.c.a.t.b.archive;

public class FontTableHeader{
    public long totalSize;
    public long bodySize;
    public long tableSize;
    public long glyphFlags;
    public byte[] nameBytes;
    public byte formatCode;
    public byte flagByte;
    public long checksum;
    public int tableCount;
    public long[] metrics;
    public long[] counts;
    public long length;
    public int reserved1;
    public int size1;
    public byte[] table1;
    public int reserved2;
    public int size2;
    public byte[] table2;
    public int reserved3;
    public int size3;
    public byte[] table3;
    public int reserved4;
    public int size4;
    public byte[] table4;
    public int reserved5;
    public int reserved6;
}
