package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2Resource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2ResourceUpdater;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Class is responsible of reading Txt2 data resource
 */
public class TypeToolObjectReader implements RecordCodec {

    /**
     * Checks whether PSD document has Txt2 resource and can be processed
     *
     * @param streamContainer the {@link com.belvovio.viewer.internal.codepages.StreamContainer}
     * @param imageResourceId resource id
     * @return true if processing can be done
     */
    @Override
    public boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];

        if (streamContainer.read(data) == data.length) {
            final int signature1 = ByteConverter2.readInt32(data, 0);
            final int signature2 = ByteConverter2.readInt32(data, 4);

            return signature1 == 0x3842494D && 0x54787432 == signature2;
        }

        return false;
    }

    /**
     * Creates specific image resource.
     * Always Txt2 resource in given case
     *
     * @param streamContainer the {@link com.belvovio.viewer.internal.codepages.StreamContainer}
     * @param imageResourceId resource id
     * @return the Txt2 resource read
     */
    @Override
    public ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        streamContainer.seek(8L, 0);

        byte[] lenData = ResourceIo.readBytes(streamContainer, 4L);
        int size = ByteConverter2.readInt32(lenData, 0);
        if (size < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong Txt2 resource length");
        }
        byte[] data = ResourceIo.readBytes(streamContainer, size);

        Txt2Resource resource = new Txt2Resource();
        resource.setData(data);
        new Txt2ResourceUpdater().initialize(resource);

        return resource;
    }
}
