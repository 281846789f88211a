package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.ShortValueBlock;

/**
 * Loads the resource with the specified ID.
 */
public class LayerStateLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1024;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        ShortValueBlock resource = new ShortValueBlock();
        // The state is one signed 16-bit value at offset 0, so fewer than 2 bytes is rejected and
        // later bytes are ignored. A null array throws NullPointerException on the length read.
        if (dataBytes.length < 2) {
            throw new ResourceException("The Layer state resource data is corrupted.", resource);
        }

        resource.setValue(ByteConverter2.toInt16(dataBytes, 0));
        return resource;
    }

}
