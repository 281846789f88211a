/*
 * Holds the four header fields shared by the 16-bit and 32-bit clipboard header forms. Each
 * subclass fills them in readHeader and returns how many bytes it consumed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

abstract class ClipboardHeaderRecord {
    int maxRecordSize;
    int objectCount;
    int type;
    int version;

    abstract int readHeader(byte[] data, int i) throws CodecException;

    ClipboardHeaderRecord() {
    }
}
