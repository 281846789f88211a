/*
 * Pairs a bitmap header check with PaletteLoader under format code 2. canLoad accepts the stream
 * exactly when BmpHeader.isValidBitmap does, and createInstance returns a new PaletteLoader on
 * every call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;

public class HeaderLoaderFactory implements LoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 2L;
    }

   
    @Override
    public final boolean canLoad(StreamContainer2 imageStream, ImageLoadOptions loadOptions) {
        return BmpHeader.isValidBitmap(imageStream);
    }

    @Override
    public final Loader createInstance() {
        return new PaletteLoader();
    }
}
