package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IntArrayBlock;

/**
 * Loads the resource with the specified ID.
 */
public class LayerSelectionLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1069;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        IntArrayBlock resource = new IntArrayBlock();
        // The first 2 bytes hold the count as a signed 16-bit value.
        if (dataBytes.length < 2) {
            throw new ResourceException("The Layer selection resource data is corrupted.", resource);
        }

        resource.setCount(ByteConverter2.toInt16(dataBytes, 0));
        // Rejects a negative count or 4-byte entries that don't fit after the count. Trailing
        // bytes are allowed, e.g. a count of 3 needs at least 2 + 12 = 14 bytes.
        if (resource.getCount() < 0 || (long) resource.getCount() * 4 > dataBytes.length - 2) {
            throw new ResourceException("The Layer selection resource data is corrupted.", resource);
        }

        resource.setValues(new int[resource.getCount()]);

        for (int i = 0; i < resource.getCount(); i++) {
            resource.getValues()[i] = ByteConverter2.toInt32(dataBytes, 2 + i * 4);
        }

        return resource;
    }

}
