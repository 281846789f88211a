/*
 * Factory that reports format code 65536. canLoad asks MultiPassImage.isMultiPass with both the
 * stream and the options, unlike factories that ignore options. createInstance returns a new
 * MultiPassLoader, which reads the stream while holding its sync root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.multipass.MultiPassImage;

public class MultiPassLoaderInfo implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 65536L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options) {
        return MultiPassImage.isMultiPass(stream, options);
    }

    @Override
    public ImageLoader createInstance() {
        return new MultiPassLoader();
    }
}
