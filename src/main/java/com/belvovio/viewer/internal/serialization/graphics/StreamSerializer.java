package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.core.imaging.drawing.common.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.io.cache.SubStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

// A serialization codec for RasterImage2 objects, copying image byte data inline.
public class StreamSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        RasterImage2 image = (RasterImage2) value;
        // Reserves space for the image length, then writes the image bytes through a sub-stream.
        OutputSink baseStream = writer.getBaseStream();
        long offsetMark = baseStream.getPosition();
        // An 8-byte placeholder is written here and overwritten once the image bytes are known.
        writer.writeLong(0);
        image.writeTo(new SubStream(baseStream, 0));

        // Back-patches the total element length once the image bytes are written.
        long finalPosition = baseStream.getLength();
        baseStream.setPosition(offsetMark);
        writer.writeLong(finalPosition);
        // The position returns to the end so later fields append after the image.
        baseStream.setPosition(finalPosition);
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // Reads the stored end position, opens the image, then moves past its bytes.
        long returnPosition = reader.readLong();
        OutputSink baseStream = reader.getStream();
        try {
            return RasterImage2.openFromStart(new SubStream(baseStream, 0));
        } finally {
            // This runs even when opening fails, so the next read always starts past the image
            // bytes.
            baseStream.setPosition(returnPosition);
        }
    }
}
