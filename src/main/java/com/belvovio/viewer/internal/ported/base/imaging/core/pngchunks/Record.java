/*
 * Base for the chunk builders in this package. Each subclass's buildBytes returns the type code
 * followed by the chunk data. writeTo turns that into the framed form: a length field, the body,
 * then a CRC-32 of the body.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

public abstract class Record {
    public void writeTo(com.belvovio.viewer.internal.c.a.e.a.png.PngOutputStream output) {
        com.belvovio.viewer.internal.ported.base.imaging.system.io.MemoryStream stream = new com.belvovio.viewer.internal.ported.base.imaging.system.io.MemoryStream(
                buildBytes());
        com.belvovio.viewer.internal.ported.base.imaging.core.checksum.Crc32 crc32 = new com.belvovio.viewer.internal.ported.base.imaging.core.checksum.Crc32();

        // the chunk length does not count the 4-byte chunk type
        long realChunkLength = stream.getLength() - 4;
        // The checksum covers the type code and the data but not the length field written before
        // them.
        int checksum = crc32.calculate(stream);

        // Fields go out in a fixed order: length, then body, then checksum.
        output.writeInt(com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt32((Object)realChunkLength, 11));
        output.write(stream.toArray(), 0, com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToInt32((Object)stream.getLength(), 11));
        output.writeInt(com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt32((Object)checksum, 9));
    }

    protected abstract byte[] buildBytes();
}
