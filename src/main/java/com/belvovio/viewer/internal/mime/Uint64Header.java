/*
 * StrokeStyle that reads value as an unsigned 64-bit number from offset 0 of bytes, not from
 * position.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class Uint64Header extends StrokeStyle {
    long value;

    public Uint64Header(byte[] bytes, long position) {
        super(bytes, position);
        value = ByteConverter2.toUInt64(bytes, (int) 0);
    }
}
