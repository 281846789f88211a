package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.ShortArrayBlock;

/**
 * Loads the resource with the specified ID.
 */
public class LayerGroupLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1026;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        ShortArrayBlock resource = new ShortArrayBlock();
        // Each entry takes 2 bytes. An odd trailing byte is dropped by the integer division, e.g.
        // 7 bytes give 3 entries. Empty input gives an empty array, since there is no length
        // check.
        resource.setValues(new short[dataBytes.length / 2]);

        for (int i = 0; i < resource.getValues().length; i++) {
            resource.getValues()[i] = ByteConverter2.toInt16(dataBytes, i * 2);
        }

        return resource;
    }

}
