package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.FloatTripleBlock;

/**
 * Loads the resource with the specified ID.
 */
public class PrintScaleLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1062;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        FloatTripleBlock resource = new FloatTripleBlock();
        // A 16-bit value followed by three 4-byte floats needs 2 + 3 × 4 = 14 bytes. The floats
        // start at offsets 2, 6 and 10, not on 4-byte boundaries.
        if (dataBytes.length < 14) {
            throw new ResourceException("The PrintScale resource data is corrupted.", resource);
        }

        resource.setShortValue(ByteConverter2.toInt16(dataBytes, 0));
        resource.setFloatValue1(ByteConverter2.toSingle(dataBytes, 2));
        resource.setFloatValue2(ByteConverter2.toSingle(dataBytes, 6));
        resource.setFloatValue3(ByteConverter2.toSingle(dataBytes, 10));
        return resource;
    }

}
