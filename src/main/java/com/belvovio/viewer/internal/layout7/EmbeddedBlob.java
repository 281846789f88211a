/*
 * Wraps a byte array read from a binary stream as a size followed by exactly that many bytes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class EmbeddedBlob extends ByteArrayValue
{
    EmbeddedBlob(byte[] blob) { super(blob); }

    static EmbeddedBlob fromStream(BinaryReader rd) throws Exception
    {
        byte[] blob = rd.readBytes(rd.readSize());
        return new EmbeddedBlob(blob);
    }
}
