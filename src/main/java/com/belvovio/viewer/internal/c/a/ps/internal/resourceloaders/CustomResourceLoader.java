/*
 * Loads a descriptor block with a matching key into a MetadataResource that keeps the raw body
 * bytes along with its parsed name, class id and entries. The body length sits at offset 12, after
 * a four-byte field at offset 8 that is skipped. load buffers the body and reparses it from its
 * start through readCustomBody. It then sets the stream to the end of the declared body.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ResourceFormatException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.MetadataResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.Resource;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class CustomResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 stream, int version) {
        byte[] header = new byte[8];
        boolean result = false;

        if (stream.read(header) == 8) {
            int signature = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            // "8BIM" signature followed by the resource key
            result = signature == 0x3842494D && 0x63757374 == type;
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int version) {
        stream.seek(8, 0);

        byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 8);
        // The eight bytes read from offset 8 hold a skipped field and then the length, so the
        // length is taken from index 4 and the body starts at offset 16.
        int length = BigEndianBytes.readInt(tmp, 4);

        long startPosition = stream.getPosition();

        byte[] descriptorBytes = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, length);

        // Rewinds after buffering, so the version and the fields are parsed from the stream rather
        // than from descriptorBytes.
        stream.seek(startPosition, 0);

        tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);

        int descriptorVersion = BigEndianBytes.readInt(tmp, 0);
        // Any version other than 16 throws before the resource object is created.
        if (descriptorVersion != 16) {
            throw new ResourceFormatException("Wrong descriptor version specified for Cust resource");
        }

        MetadataResource metadataResource = new MetadataResource(descriptorBytes);

        MetadataResource[] container = {metadataResource};

        readCustomBody(stream, container);
        metadataResource = container[0];
        // Leaves the stream at the declared end, e.g. 16 + 64 = 80, however many bytes the entries
        // consumed.
        stream.seek(startPosition + descriptorBytes.length, 0);
        return metadataResource;
    }

    /**
     * Sets the name and class id on the resource before reading the entry count. It then appends
     * each entry read from the underlying stream in file order. A count of zero or less appends
     * nothing.
     */
    private static void readCustomBody(StreamContainer2 stream, MetadataResource[] metadataResource) {
        String name = PsdStreamHelper.readUnicodeString(stream);
        ClassIdentifier header = new ClassIdentifier(PsdStreamHelper.readClassId(stream));
        metadataResource[0].setNameAndHeader(name, header);

        byte[] tmp = PsdStreamHelper.readBytes(stream, 4);
        int count = BigEndianBytes.readInt(tmp, 0);

        for (int i = 0; i < count; i++) {
            Resource res = ResourceReader.loadFromStream(stream.getStream());
            metadataResource[0].addEntry(res);
        }
    }
}
