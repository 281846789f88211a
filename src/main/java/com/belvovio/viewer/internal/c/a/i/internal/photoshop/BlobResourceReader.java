/*
 * Recognises one tagged block by its eight-byte header and turns its payload into a
 * Txt2ParsedResource. canRead consumes the first eight bytes and compares them with fixed
 * constants. read then seeks to absolute offset 8, reads a four-byte length, checks it against the
 * bytes still available, copies that many bytes and has TextStyleWriter load the resource from
 * them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.codecs.raster.imaging.errors.psd.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextStyleWriter;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Txt2ParsedResource;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;

public class BlobResourceReader implements PsdBlockReader {
    @Override
    public boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        // A short read of fewer than eight bytes leaves canRead false. The stream is advanced
        // either way, but read does not depend on this because it seeks to an absolute offset.
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && 1417180210 == resourceId;
        }
        return canRead;
    }

    @Override
    public PsdBlock read(OffsetStream stream, int length) {
        stream.seek(8L, 0);
        int blockLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        // The limit is length minus the current position, so length acts as an end offset. For
        // example, length 100 with position 12 allows at most 88 payload bytes, and a negative
        // value is rejected before any buffer is allocated.
        if (blockLength < 0 || blockLength > length - stream.getPosition()) {
            throw new PsdFormatException("Wrong data length specified for Txt2 resource");
        }
        byte[] blob = BinaryStreamHelper.readBytes(stream, blockLength);
        Txt2ParsedResource resource = new Txt2ParsedResource();
        // The data must be set before load runs, because load works from the resource rather than
        // from the stream.
        resource.setData(blob);
        new TextStyleWriter().load(resource);
        return resource;
    }
}
