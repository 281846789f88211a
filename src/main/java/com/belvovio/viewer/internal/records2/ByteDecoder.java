/*
 * Contract for decoders that report a minimum and maximum size and decode a byte block by a fast
 * or a safe path.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DecodeResult;

interface ByteDecoder {
    int getMinSize();

    int getMaxSize();

    DecodeResult decodeFast(byte[] input, boolean finalBlock);

    DecodeResult decodeSafe(byte[] input, boolean finalBlock);
}
