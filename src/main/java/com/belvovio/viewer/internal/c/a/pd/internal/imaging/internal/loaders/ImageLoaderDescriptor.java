/*
 * Decides whether a stream can be loaded by parsing it with SvgImage2.parseDocument, and hands the
 * parsed result to the loader it creates. canLoad and createInstance share the cachedImage field,
 * so createInstance receives parsed data only when it is called after a canLoad that produced it.
 * It then clears the field, so the next check parses afresh.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ImageLoaderDescriptor implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 16384;
    }

    private Stream2 streamKey;
    private DrawingSettings cachedImage;
    @Override
    public boolean canLoad(OffsetStream requestedStream, ImageDataOptions ros) {
        // Parses again whenever there is no key, no cached result or a different base stream. A
        // null parse result, or one whose length is 0, makes canLoad return false.
        if (streamKey == null || cachedImage == null || streamKey != requestedStream.getBaseStream()) {
            cachedImage = SvgImage2.parseDocument(requestedStream);
        }

        return cachedImage != null && cachedImage.getLength() > 0;
    }

    @Override
    public ImageLoader createInstance() {
        final DrawingSettings ufast2 = cachedImage;
        cachedImage = null;
        streamKey = null;

        // When no cached result is present, the loader is built without preparsed data.
        return ufast2 != null ? new ConfiguredLoader(ufast2) : new ConfiguredLoader();
    }
}
