/*
 * Base for the PNG chunk writers. Each subclass builds a body made of the 4-byte type followed by
 * its data. writeTo frames that body as a length field, the body itself and a CRC on the output
 * stream.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.imaging.engine.port.internal.checksum.Crc32;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.imaging.engine.port.internal.png2.PngOutputStream;

public abstract class Chunk {
    public void writeTo(PngOutputStream s) {
        MemoryStream2 buffer = new MemoryStream2(encodeBody());

        Crc32 crc = new Crc32();
        // the body starts with the 4-byte chunk type, which the length field excludes
        long length = buffer.getLength() - 4L;
        // The CRC covers the type bytes as well as the data, as PNG requires. For example,
        // EndChunk's 4-byte body gives length 0 and a 12-byte chunk in total.
        int crcValue = crc.compute(buffer);

        s.writeUInt32(TypeCast.toUInt32(length, 11));
        s.write(buffer.toArray(), 0, TypeCast.toInt32(Long.valueOf(buffer.getLength()), 11));
        s.writeUInt32(TypeCast.toUInt32(crcValue, 9));
    }

    /**
     * Implementations must put the type in the first four bytes, because writeTo subtracts 4 from
     * the body size to get the length field.
     */
    protected abstract byte[] encodeBody();
}
