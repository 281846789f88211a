/*
 * Reads a version int followed by a graphics path into an image header.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageHeader;

class ReferenceReader {
    public static ImageHeader readReference(RecordReader reader) {
        // The version must be read first, since the path starts right after it in the stream.
        ImageHeader image = new ImageHeader();
        image.setVersion(reader.readInt()); // Version
        image.setPayload(GraphicsPathReader.readGraphicsPath(reader)); // Path data
        return image;
    }
}
