/*
 * Positional byte access to a buffer: single-byte reads and writes, a four-byte write, the length,
 * and the Buffer itself.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.nio.Buffer;

interface ByteAccessor
{
    byte getByte(int position);

    int getLength();

    byte readByte(int position);

    byte peekByte(int position);

    byte fetchByte(int position);

    void setByte(int position, byte value);

    void setQuad(int position, byte value0, byte value1, byte value2, byte value3);

    Buffer getBuffer();
}
