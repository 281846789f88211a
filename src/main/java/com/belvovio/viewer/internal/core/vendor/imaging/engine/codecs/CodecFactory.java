/*
 * Contract for building a TiffTagEntry from a value count; CodecRegistry holds one implementation
 * per format code.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.codecs;

import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;

public interface CodecFactory {

    TiffTagEntry createCodec(int count);

}
