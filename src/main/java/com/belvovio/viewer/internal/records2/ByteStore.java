/*
 * Wraps a ChecksumBase, which is a Crc32 unless another one is passed in, so that all checksum
 * computing and checking goes through one sink. encode hands the bytes to ByteTransformer, and
 * writeTo records byte arrays per ChunkReference in an internal dictionary. The whole-array
 * methods forward to the range methods with offset 0 and the array length.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;

public class ByteStore implements CryptoTransform {
    private final ChecksumBase sink;
    private Dictionary<ChunkReference, byte[]> blocks = new Dictionary<ChunkReference, byte[]>();

    public ByteStore() {
        this(new Crc32());
    }

    public ByteStore(ChecksumBase sink) {
        this.sink = sink;
    }

    @Override
    public boolean verifySignature(byte[] signatureBuffer, int signatureOffset, int signatureLength, long hash) {
        return sink.matchesChecksum(signatureBuffer, signatureOffset, signatureLength, hash);
    }

    @Override
    public boolean checkChecksum(byte[] buf, long hash) {
        // A null buf fails here with a NullPointerException before the sink is reached.
        return verifySignature(buf, 0, buf.length, hash);
    }

    public long digestRange(byte[] signatureBuffer, int signatureOffset, int signatureLength) {
        return sink.computeChecksum(signatureBuffer, signatureOffset, signatureLength);
    }

    @Override
    public long computeHash(byte[] buf) {
        return digestRange(buf, 0, buf.length);
    }

    @Override
    public byte[] encode(byte[] buf) {
        return ByteTransformer.transformBytes(buf);
    }

    @Override
    public void writeTo(ChunkReference od, byte[] value) {
        blocks.set_Item(od, value);
    }
}
