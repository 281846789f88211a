package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.MixedValuesBlock;

/**
 * Loads the resource with the specified ID.
 */
public class PrintFlagsLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 10000;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        MixedValuesBlock resource = new MixedValuesBlock();
        // The fields are a 16-bit value at 0, one byte at 2, a 32-bit value at 4 and a 16-bit
        // value at 8, so the last field ends at byte 10.
        if (dataBytes.length < 10) {
            throw new ResourceException("The PrintFlags resource data is corrupted.", resource);
        }

        resource.setFirstShort(ByteConverter2.toInt16(dataBytes, 0));
        resource.setByteValue(dataBytes[2]);
        // Byte 3 is never read; the integer starts at offset 4.
        resource.setIntValue(ByteConverter2.toInt32(dataBytes, 4));
        resource.setSecondShort(ByteConverter2.toInt16(dataBytes, 8));
        return resource;
    }

}
