/*
 * Writes an image straight into the writer's underlying stream, behind a presence flag and an
 * 8-byte long that is back-patched once the image is saved. The long holds the stream length after
 * saving. read seeks to it after loading, so the next value is taken from just past the image
 * data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.SubStream;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

/// <summary>
/// Image serializer that writes the image data directly into the underlying stream.
/// </summary>

public class StreamSerializer implements ObjectSerializer {
    @Override
    public final void write(Object value, DataWriter writer) {
        writer.write(value != null);
        if (value == null) {
            return;
        }
        Image3 image = (Image3) value;
        ImageSource stream = writer.getStream();
        long offset = stream.getPosition();
        // Placeholder whose position is kept in offset so it can be overwritten. For example, if
        // the flag ends at 100, the placeholder fills 100..107 and the image ends at 508; then 508
        // is written at 100 and the stream is left at 508.
        writer.write(0L);
        image.saveToStream(new SubStream(stream, 0L));
        long length = stream.getLength();
        stream.setPosition(offset);
        writer.write(length);
        stream.setPosition(length);
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.hasValue()) {
            return null;
        }
        long length = reader.readLong();
        ImageSource stream = reader.getStream();
        try {
            return Image3.loadFromSourceAtStart(new SubStream(stream, 0L));
        } finally {
            stream.setPosition(length);
        }
    }
}
