/*
 * Decodes resource 1061 by storing its raw bytes in a DigestProperty, after checking only that at
 * least 16 bytes are present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.DigestProperty;

public class CaptionDigestLoader implements DecoderFactory {
    public int getResourceId() {
        return 1061;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        DigestProperty resource = new DigestProperty();
        // Data shorter than 16 bytes is rejected with the unfilled resource attached to the
        // exception. Longer data is passed whole to setData, so 20 bytes pass and all 20 are
        // handed over.
        if (dataBytes.length < 16)
            throw new ResourceException("The CaptionDigest resource data is corrupted.", resource);

        resource.setData(dataBytes);
        return resource;
    }
}
