package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.ByteArrayBlock;

/**
 * Loads the resource with the specified ID as raw bytes.
 */
public class RawDataLoader implements DecoderFactory {
    /**
     * Returns the ID of the resource handled by this loader; its bytes are kept unparsed.
     */
    public int getId() {
        return 1072;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        ByteArrayBlock resource = new ByteArrayBlock();
        // No length check is made, so empty data is accepted.
        resource.setData(dataBytes);
        return resource;
    }

}
