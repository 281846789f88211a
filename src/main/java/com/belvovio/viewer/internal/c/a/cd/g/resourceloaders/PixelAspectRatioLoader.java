package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IntDoubleBlock;

/**
 * Loads the resource with the specified ID.
 */
public class PixelAspectRatioLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1064;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        IntDoubleBlock resource = new IntDoubleBlock();
        // A 4-byte integer at offset 0 is followed by an 8-byte double at offset 4, so 12 bytes is
        // the minimum and later bytes are ignored.
        if (dataBytes.length < 12) {
            throw new ResourceException("The PixelAspectRatio resource data is corrupted.", resource);
        }

        resource.setIntValue(ByteConverter2.toInt32(dataBytes, 0));
        // The double starts right after the integer, with no padding.
        resource.setDoubleValue(ByteConverter2.toDouble(dataBytes, 4));
        return resource;
    }

}
