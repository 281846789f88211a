/*
 * Builds a chunk body of only the fixed four-byte type code, so Record.writeTo writes a chunk
 * length of zero.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class HeaderRecord extends Record {
    @Override
    protected byte[] buildBytes() {
        byte[] data = new byte[4];
        ByteConverter.writeLong(1229278788L, data, 0);
        return data;
    }
}
