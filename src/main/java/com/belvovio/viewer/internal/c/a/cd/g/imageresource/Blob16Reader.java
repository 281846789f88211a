/*
 * Matches a record whose first 8 bytes hold two fixed int32 tags, then leaves all parsing to
 * EmbeddedResourceFactory, which is built with 16. Blob32Reader has the same shape but uses 32 and
 * a different second tag. createResource adds nothing to the inherited parsing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class Blob16Reader extends EmbeddedResourceFactory implements RecordCodec {
    public Blob16Reader() {
        // The 16 is handed to the shared factory, and its meaning is set there.
        super(16);
    }

    @Override
    public boolean accepts(StreamContainer stream, int streamLength) {
        byte[] format = new byte[8];
        if ((stream.read(format) == 8)) {
            int tag = ByteConverter2.toInt32(format, 0);
            int descriptorTag = ByteConverter2.toInt32(format, 4);
            // The first tag is the same constant that the neighbouring readers check, and the
            // second tag selects this reader.
            return (tag == 943868237) && (1282552118 == descriptorTag);
        } else {
            return false;
        }
    }

    @Override
    public ContentHeader createResource(StreamContainer stream, int streamLength) {
        return super.createResource(stream, streamLength);
    }
}
