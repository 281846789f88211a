/*
 * Decodes resource 1044 into an IntProperty holding the 32-bit value in its first four bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IntProperty;

public class DocumentIdsLoader implements DecoderFactory {
    public int getResourceId() {
        return 1044;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        IntProperty resource = new IntProperty();
        // Fewer than 4 bytes is rejected with the unfilled resource attached to the exception.
        if (dataBytes.length < 4)
            throw new ResourceException("The Document specific ids resource data is corrupted.", resource);

        // Only offset 0 is read, so with 6 bytes the last 2 are ignored.
        resource.setValue(ByteConverter2.toInt32(dataBytes, 0));
        return resource;
    }
}
