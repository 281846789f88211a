/*
 * Recognizes a resource block by its eight-byte header and parses it into a BlackAndWhiteResource.
 * createResource first reads the whole payload to learn where the block ends. It then seeks back
 * to absolute offset 12 and parses: a descriptor version that must equal 16, a Pascal-string name,
 * a Unicode class id, an entry count and that many entries. Finally it seeks to the block's end,
 * however many bytes the entries consumed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.core.drawing.imaging.runtime.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.core.drawing.imaging.DataStream;

public class NamedResourceLoader implements RecordCodec {
    @Override
    public final boolean accepts(DataStream stream, int readerVersion) {
        boolean result = false;

        byte[] signatureData = new byte[8];
        if (stream.read(signatureData) == 8) {
            int SignatureCode = ByteConverter2.readInt(signatureData, 0);
            int ResourceCode = ByteConverter2.readInt(signatureData, 4);
            result = SignatureCode == 943868237 && 1651275624 == ResourceCode;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(DataStream stream, int readerVersion) {
        stream.seek(8, 0);

        final int ResourceSize = ByteConverter2.readInt(StreamHelper.readBytes(stream, 4L), 0);
        final long Position = stream.getPosition();
        // The payload read here only measures the block; its length sets the final position. For
        // example, Position 12 with 40 payload bytes ends the stream at offset 52.
        final byte[] resourceData = StreamHelper.readBytes(stream, ResourceSize);
        // go back to the descriptor version right after the size field
        stream.seek(8 + 4, 0);

        final int DescriptorVersion = ByteConverter2.readInt(StreamHelper.readBytes(stream, 4L), 0);

        if (DescriptorVersion != 16) {
            throw new ImagingException("Wrong descriptor version specified for Blwh resource");
        }

        String blackAndWhiteName = null;
        ClassId blackAndWhiteClassID = null;
        final BlackAndWhiteResource resource = new BlackAndWhiteResource();

        // One-element arrays act as out parameters, so readNamedEntries can hand back the name and
        // class id it reads.
        String[] param1 = new String[]{blackAndWhiteName};
        ClassId[] param2 = new ClassId[]{blackAndWhiteClassID};
        readNamedEntries(stream, param1, param2, resource);
        blackAndWhiteName = param1[0];
        blackAndWhiteClassID = param2[0];

        stream.seek(Position + resourceData.length, 0);
        return resource;
    }

    private static void readNamedEntries(DataStream stream, String[] name, ClassId[] classId, BlackAndWhiteResource resource) {
        name[0] = StreamHelper.readPascalString(stream);
        classId[0] = new ClassId(StreamHelper.readUnicodeString(stream));
        final int Length = ByteConverter2.readInt(StreamHelper.readBytes(stream, 4L), 0);

        // Each entry is passed to replaceResource one at a time; a count of zero or less adds
        // nothing.
        for (int i = 0; i < Length; ++i) {
            resource.replaceResource(ResourceReader.read(stream.getSourceStream().toInputStream()));
        }
    }
}
