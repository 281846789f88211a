/*
 * Recognises a resource by two 32-bit signature values in its first eight bytes. It then turns the
 * resource into an ItemCollection built from a length-prefixed byte package. accepts reads those
 * eight bytes, and createResource seeks on its own before it reads the length and package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ItemCollection;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class DescriptorResourceReader implements RecordCodec {

    @Override
    public final boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];
        if (streamContainer.read(data) == data.length) {
            final int descriptorSignature = ByteConverter2.readInt32(data, 0);
            final int signature = ByteConverter2.readInt32(data, 4);

            return (descriptorSignature == 0x3842494D) && (0x73686D64 == signature);
        }
        return false;
    }

    @Override
    public final ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        streamContainer.seek(8, 0);

        int lengthOfPackage = ByteConverter2.readInt32(ResourceIo.readBytes(streamContainer, 4L), 0);
        // A negative length is rejected before allocation, so ResourceIo.readBytes never gets a
        // negative byte count.
        if (lengthOfPackage < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong descriptor resource length");
        }

        long startOfPackage = streamContainer.getPosition();

        final byte[] packageBuffer = ResourceIo.readBytes(streamContainer, lengthOfPackage);
        streamContainer.seek(startOfPackage, 0);

        ItemCollection resourceCollection = new ItemCollection(packageBuffer);

        // Leaves the stream right after the package, whatever the earlier seek back did. For
        // example, start 12 and length 100 end at 112.
        streamContainer.seek((startOfPackage + packageBuffer.length), 0);

        return resourceCollection;
    }
}
