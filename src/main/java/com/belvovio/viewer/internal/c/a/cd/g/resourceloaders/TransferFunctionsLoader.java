/*
 * Stores the raw bytes of resource 1016 in a Bytes112Property after checking that at least 112
 * bytes are present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.Bytes112Property;

public class TransferFunctionsLoader implements DecoderFactory {
    public int getResourceId() {
        return 1016;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        Bytes112Property resource = new Bytes112Property();
        // Fewer than 112 bytes throws with the unfilled resource attached; 112 or more are handed
        // to setData whole.
        if (dataBytes.length < 112)
            throw new ResourceException("The Color transfer functions resource data is corrupted.", resource);

        resource.setData(dataBytes);
        return resource;
    }
}
