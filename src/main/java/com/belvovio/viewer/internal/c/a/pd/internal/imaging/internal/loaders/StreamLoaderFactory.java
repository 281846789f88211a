/*
 * Loads a stream by wrapping the whole OffsetStream in a new OdgImage; the options argument is not
 * used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.OdgImage;

final class StreamLoaderFactory implements ImageLoader {
    @Override
    public final FloatValue load(OffsetStream offsetStream, ImageDataOptions ros) {
        return new OdgImage(offsetStream);
    }
}
