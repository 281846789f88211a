/*
 * Returns a new LongTagValue built from the given value count. CodecRegistry registers this
 * factory under format code 4 and calls it through CodecFactory.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories;

import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecs.CodecFactory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.values2.LongTagValue;

public class Format4Factory implements CodecFactory {

    @Override
    public final TiffTagEntry createCodec(int count) {
        return new LongTagValue(count);
    }
}
