/*
 * Reads a resource whose second signature value marks a colour descriptor, and keeps a single
 * colour as the payload of a NamedResource. accepts checks both signature values. createResource
 * then reads the size and the version and walks the descriptor items in readDescriptor. Finally it
 * seeks past the whole resource using the size, so the position does not depend on how many bytes
 * readDescriptor consumed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.values.NamedArrayValue;

public class SoCoResourceReader implements RecordCodec {

    /**
     * Holds the one key that readDescriptor looks for; an item whose key string matches it gets
     * index 0.
     */
    private static final StringIndexMap colorKey = new StringIndexMap("Clr ");

    @Override
    public final boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];

        if (streamContainer.read(data) == data.length) {
            final int signature1 = ByteConverter2.readInt32(data, 0);
            final int signature2 = ByteConverter2.readInt32(data, 4);

            return signature1 == 0x3842494D && 0x536F436F == signature2;
        }
        return false;
    }

    @Override
    public final ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        streamContainer.seek(8, 0);
        final byte[] data = ResourceIo.readBytes(streamContainer, 8L);
        int size = ByteConverter2.readInt32(data, 0);
        int version = ByteConverter2.readInt32(data, 4);

        // Only version 16 is accepted; any other value throws ImageLoadException before anything
        // is parsed.
        if (version != 16) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong descriptor version specified for SoCoResource");
        }

        NamedResource descriptor = new NamedResource();
        readDescriptor(streamContainer, descriptor);
        // The target is eight signature bytes, plus the four-byte size field, plus size bytes, so
        // size 40 gives offset 52. The version field lies inside the counted bytes.
        streamContainer.seek(8 + 4 + size, 0);
        return descriptor;
    }

    private static void readDescriptor(StreamContainer streamContainer, NamedResource descriptor) {
        byte[] buf;

        descriptor.setNameAndClassId(ResourceIo.readPascalString(streamContainer),
                new ClassId(ResourceIo.readInt32(streamContainer)));

        buf = ResourceIo.readBytes(streamContainer, 4L);
        int count = ByteConverter2.readInt32(buf, 0);

        for (int i = 0; i < count; i++) {
            KeyedResource item = ResourceReader.read(streamContainer.getBuffer().toInputStream());
            // Items ResourceReader cannot parse are skipped. Only the colour key sets the payload,
            // and a later matching item overwrites an earlier one.
            if (item == null) {
                continue;
            }
            switch (colorKey.indexOf(item.getKey().getClassIdString())) {
            case 0:
                descriptor.setPayload(GradientConverter.readColor((NamedArrayValue) item).getColor());
                break;
            default:
                break;
            }
        }
    }
}
