/*
 * Reads one generic resource block at the current position into a RawRecord holding its type, id
 * and raw bytes. accepts returns false for every stream. createResource saves the position and
 * reads a 4-byte type, continuing only for two accepted type constants. Otherwise it restores the
 * saved position and returns null, leaving the stream as it was.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.RawRecord;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.core.drawing.imaging.DataStream;

public class VersionedResourceLoader implements RecordCodec {
    @Override
    public final boolean accepts(DataStream stream, int readerVersion) {
        return false;
    }

    @Override
    public final ContentHeader createResource(DataStream reader, int readerVersion) {
        long positionSave = reader.getPosition();
        long blockSize;

        int Type = ByteConverter2.readInt(StreamHelper.readBytes(reader, 4L), 0);
        if (Type == 943868237 || Type == 943863348) {

            final int ImageResourceId = ByteConverter2.readInt(StreamHelper.readBytes(reader, 4L), 0);

            final RawRecord resource = new RawRecord(Type, ImageResourceId);

            // version 2 stores the block size of known types as a 64-bit value
            if (ContentHeader.containsKnownType(ImageResourceId) && readerVersion == 2) {
                blockSize = (long) ByteConverter2.readLong(StreamHelper.readBytes(reader, 8L), 0);
            } else {
                blockSize = (long) ByteConverter2.readInt(StreamHelper.readBytes(reader, 4L), 0);
            }

            // The size is narrowed to int for the read, and exactly that many bytes are copied
            // after the type, id and size fields, with nothing skipped after them.
            byte[] data = StreamHelper.readBytes(reader, (int) blockSize);
            resource.setData(data);

            return resource;
        } else {
            reader.seek(positionSave, 0);
        }

        return null;
    }
}
