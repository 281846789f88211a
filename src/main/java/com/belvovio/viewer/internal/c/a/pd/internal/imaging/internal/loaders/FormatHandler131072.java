/*
 * Factory for format code 131072. canLoad hands the underlying base stream to
 * OdgDocumentReader.tryLoadOdg with that same code and returns its answer. createInstance supplies
 * an ObjectType loader for streams that pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;

public class FormatHandler131072 implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 131072L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions imageOptions) {
        return OdgDocumentReader.tryLoadOdg(stream.getBaseStream(), 131072L, null);
    }

    @Override
    public ImageLoader createInstance() {
        return new ObjectType();
    }
}
