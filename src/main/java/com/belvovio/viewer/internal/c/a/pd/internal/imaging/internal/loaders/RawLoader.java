/*
 * Loader that passes the stream's underlying base stream and the options straight to a new
 * CdrImage and returns it, without seeking or checking the data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.cdr.CdrImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class RawLoader implements ImageLoader {
    @Override
    public final FloatValue load(OffsetStream stream, ImageDataOptions options) {
        return new CdrImage(stream.getBaseStream(), options);
    }
}
