/*
 * Decodes resource 1047 into a ShortProperty holding the 16-bit value in its two data bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.ShortProperty;

public class TransparencyIndexResourceLoader implements DecoderFactory {
    public int getResourceId() {
        return 1047;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        ShortProperty resource = new ShortProperty();

        // Here the check is for an exact length, not a minimum, so both 1 byte and 3 bytes are
        // rejected.
        if (dataBytes.length != 2)
            throw new ResourceException("The transparency index resource is corrupted.", resource);

        // The value is read with toInt16 rather than toUInt16, as the only word at offset 0.
        resource.setValue(ByteConverter2.toInt16(dataBytes, 0));
        return resource;
    }
}
