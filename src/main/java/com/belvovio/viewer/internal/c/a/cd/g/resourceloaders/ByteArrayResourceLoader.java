/*
 * Wraps the data of resource 1025 unchanged in a StreamObject; this loader reads no bytes and
 * checks no length itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.StreamObject;

public final class ByteArrayResourceLoader implements DecoderFactory {
    public final int getResourceId() {
        return 1025;
    }

    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        return new StreamObject(dataBytes);
    }
}
