package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.BooleanBlock;

/**
 * Loads the resource with the specified ID.
 */
public class QuickMaskInfoLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1022;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        BooleanBlock resource = new BooleanBlock();
        // Needs a 16-bit value at offset 0 and a flag byte at offset 2.
        if (dataBytes.length < 3) {
            throw new ResourceException("Quick mask information resource data is corrupted", resource);
        }

        resource.setShortValue(ByteConverter2.toInt16(dataBytes, 0));
        // The flag is true only when the byte is exactly 1; values like 2 or 0xFF read as false.
        // The mask keeps 0xFF from comparing as -1.
        resource.setFlag((dataBytes[2] & 0xFF) == 1);
        return resource;
    }

}
