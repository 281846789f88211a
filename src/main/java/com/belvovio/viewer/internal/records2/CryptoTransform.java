/*
 * Declares operations over byte buffers: signature and checksum checks, hashing to a long,
 * encoding, and writing a result to a chunk reference.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

public interface CryptoTransform {
    boolean verifySignature(byte[] buffer, int headerSize, int offset, long resourceId);

    boolean checkChecksum(byte[] bytes, long pointer);

    long computeHash(byte[] data);

    byte[] encode(byte[] data);

    void writeTo(ChunkReference position, byte[] result);
}
