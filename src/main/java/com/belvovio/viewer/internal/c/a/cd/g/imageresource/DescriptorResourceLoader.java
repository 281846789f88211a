/*
 * Recognizes a descriptor-style resource block and parses it into a ShapeOriginResource.
 * createResource seeks past the 8-byte header, reads the block size and notes the position right
 * after it, then checks a descriptor-version word. It hands off to readEntries, which reads a
 * name, a class id, an entry count and that many keyed entries. Any bytes the entries did not
 * consume are then skipped, so the stream finishes at the block's end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.core.drawing.imaging.runtime.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOriginResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.core.drawing.imaging.DataStream;

public final class DescriptorResourceLoader implements RecordCodec {
    @Override
    public final boolean accepts(DataStream stream, int readerVersion) {
        boolean result = false;
        byte[] signatureData = new byte[8];
        if (stream.read(signatureData) == 8) {
            int SignatureCode = ByteConverter2.readInt(signatureData, 0);
            int ResourceCode = ByteConverter2.readInt(signatureData, 4);
            result = SignatureCode == 943868237 && 1987012459 == ResourceCode;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(DataStream stream, int readerVersion) {
        ContentHeader result = null;
        stream.seek(8, 0);

        // ResourceSize counts the bytes after this field and Position is where they begin, so
        // Position + ResourceSize marks the end of the block.
        final int ResourceSize = ByteConverter2.readInt(StreamHelper.readBytes(stream, 4L), 0);
        final long Position = stream.getPosition();
        // The first four bytes become the stored version; the second four must equal 16, otherwise
        // parsing stops with an ImagingException.
        final byte[] descriptorVersionData = StreamHelper.readBytes(stream, 8L);
        final int DescriptorVersion = ByteConverter2.readInt(descriptorVersionData, 0);
        if (ByteConverter2.readInt(descriptorVersionData, 4) != 16)
            throw new ImagingException("Wrong descriptor version specified for VogkResource.");

        final ShapeOriginResource resource = new ShapeOriginResource();
        resource.setVersion(DescriptorVersion);

        readEntries(stream, resource);

        // skip whatever is left of the resource block
        if (Position + ResourceSize > stream.getPosition()) {
            final long Remaining = Position + ResourceSize - stream.getPosition();
            StreamHelper.readBytes(stream, Remaining);
        }

        result = resource;
        return result;
    }

    private static void readEntries(DataStream stream, ShapeOriginResource resource) {
        final String Name = StreamHelper.readPascalString(stream);
        final ClassId ClassId = new ClassId(StreamHelper.readUnicodeString(stream));
        resource.setKey(Name, ClassId);

        final byte[] lengthData = StreamHelper.readBytes(stream, 4L);
        final int Length = ByteConverter2.readInt(lengthData, 0);

        final ItemList entries = new ItemList();
        // Entries are read in order into an ItemList; a count of zero or less skips the loop and
        // stores an empty array.
        for (int i = 0; i < Length; i++) {
            entries.addItem(ResourceReader.read(stream.getSourceStream().toInputStream()));
        }
        resource.setDescriptorItems((KeyedResource[]) entries.toArray(new KeyedResource[0]));
    }
}
