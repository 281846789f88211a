/*
 * Decodes resource 1040 into a BooleanProperty. The flag is true only when the first data byte
 * equals 1; any other value, such as 2 or 255, gives false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.BooleanProperty;

public class BooleanResourceLoader implements DecoderFactory {
    public int getResourceId() {
        return 1040;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        BooleanProperty bp = new BooleanProperty();
        // There is no length check, so an empty array throws ArrayIndexOutOfBoundsException here.
        bp.setFlag((dataBytes[0] & 0xFF) == 1);
        return bp;
    }
}
