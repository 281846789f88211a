/*
 * Recognizes a resource block by its eight-byte header and wraps its length-prefixed payload in a
 * BytesResource. The block must start at offset 0, because createResource seeks to absolute offset
 * 8 whatever accepts consumed. It then takes a 4-byte length and reads that many bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BytesResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.core.drawing.imaging.DataStream;

public class ByteArrayResourceLoader implements RecordCodec {
    @Override
    public final boolean accepts(DataStream stream, int readerVersion) {
        boolean result = false;

        byte[] signatureData = new byte[8];
        if (stream.read(signatureData) == 8) {
            int SignatureCode = ByteConverter2.readInt(signatureData, 0);
            int ResourceCode = ByteConverter2.readInt(signatureData, 4);
            result = SignatureCode == 943868237 && 1987276147 == ResourceCode;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(DataStream stream, int readerVersion) {
        stream.seek(8, 0);
        // The layout is header (8 bytes), length (4 bytes), payload; for example, a length field
        // of 20 makes the next call read bytes 12 through 31.
        final int buffersize = ByteConverter2.readInt(StreamHelper.readBytes(stream, 4L), 0);
        final byte[] buffer = StreamHelper.readBytes(stream, buffersize);

        return new BytesResource(buffer);
    }
}
