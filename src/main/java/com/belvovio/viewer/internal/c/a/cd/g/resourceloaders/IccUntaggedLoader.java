package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.SingleByteBlock;

/**
 * Loads the resource with the specified ID.
 */
public class IccUntaggedLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1041;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        SingleByteBlock resource = new SingleByteBlock();
        // Only the first byte is read, so at least one is required and any further bytes are
        // ignored. The byte is passed as a signed Java byte, without masking.
        if ((dataBytes.length) < 1) {
            throw new ResourceException("The IccUntagged resource data is corrupted.", resource);
        }

        resource.setValue(dataBytes[0]);
        return resource;
    }

}
