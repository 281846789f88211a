/*
 * Factory that reports format code 2 and accepts streams that BmpHeader.isBmp recognises, without
 * consulting the options. Each createInstance call returns a new BmpLoader; the factory holds no
 * state of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;

public class BmpLoaderInfo implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 2L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options) {
        return BmpHeader.isBmp(stream);
    }

    @Override
    public ImageLoader createInstance() {
        return new BmpLoader();
    }
}
