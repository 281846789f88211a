/*
 * Stores the raw bytes of resource 1013 in a Bytes72Property after checking that at least 72 bytes
 * are present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.Bytes72Property;

public class HalftoneInfoLoader implements DecoderFactory {
    public int getResourceId() {
        return 1013;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        Bytes72Property resource = new Bytes72Property();
        // Exactly 72 bytes or more pass, and longer data is handed to setData whole; 71 bytes
        // throw with the unfilled resource attached.
        if (dataBytes.length < 72)
            throw new ResourceException("The Color halfrone information resource data is corrupted.", resource);

        resource.setData(dataBytes);
        return resource;
    }
}
