/*
 * Factory that reports format code 1024. canLoad defers to FormatDetector.canRead with false as
 * its second argument and does not forward the options. createInstance returns a new Loader1024 on
 * every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.detection.FormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class LoaderInfo1024 implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 1024L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options) {
        return FormatDetector.canRead(stream, false);
    }

    @Override
    public ImageLoader createInstance() {
        return new Loader1024();
    }
}
