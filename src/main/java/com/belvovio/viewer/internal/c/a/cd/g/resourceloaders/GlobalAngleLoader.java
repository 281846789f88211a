package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IntPropertyC;

/**
 * Loads the resource with the specified ID.
 */
public class GlobalAngleLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1037;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        IntPropertyC resource = new IntPropertyC();
        // The angle is one 4-byte integer at offset 0, so fewer than 4 bytes is rejected and any
        // bytes after the fourth are ignored. A null array throws NullPointerException on the
        // length read.
        if (dataBytes.length < 4) {
            throw new ResourceException("The Global angle resource data is corrupted.", resource);
        }

        resource.setValue(ByteConverter2.toInt32(dataBytes, 0));
        return resource;
    }

}
