/*
 * Loader that wraps the offset stream itself in a new OtgImage and ignores the options. Unlike
 * RawLoader, it passes the OffsetStream rather than its base stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.OtgImage;

public class StreamLoader implements ImageLoader {
    @Override
    public final FloatValue load(OffsetStream stream, ImageDataOptions options) {
        return new OtgImage(stream);
    }
}
