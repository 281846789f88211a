/*
 * Wraps data unchanged in a BytesProperty. Unlike the other loaders here, it declares no resource
 * id and checks nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.BytesProperty;

public class RawResourceLoader implements DecoderFactory {
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        return new BytesProperty(dataBytes);
    }
}
