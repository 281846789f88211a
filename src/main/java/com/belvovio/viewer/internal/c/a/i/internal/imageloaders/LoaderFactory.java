/*
 * Decides whether a stream can be loaded through a detected provider, then hands the detection
 * result to a new ProviderLoader. canLoad caches what ProviderImage.detect returns and
 * createInstance consumes that cache, so the two are meant to be called in that order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.common.api.imaging.ByteRecord;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.common.api.imaging.LicenseType;
import com.belvovio.viewer.internal.common.api.imaging.formats.provider.ProviderImage;
import com.belvovio.viewer.internal.common.api.imaging.internal.providers.ProviderInfo;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class LoaderFactory implements ByteRecord {
    private Stream2 lastSource;
    private ProviderInfo cachedInstance;

    @Override
    public long getSupportedFormat() {
        return 16384L;
    }

    @Override
    public boolean canLoad(LicenseType stream, Binding loadOptions) {
        if (lastSource == null || cachedInstance == null || lastSource != stream.getBaseStream()) {
            cachedInstance = ProviderImage.detect(stream);
        }
        // Succeeds only when detection returned info with a page count of at least one.
        return cachedInstance != null && cachedInstance.getPageCount() > 0;
    }

    @Override
    public ImageLoader createInstance() {
        ProviderInfo value = cachedInstance;
        // Clearing both fields makes the next canLoad detect afresh; without a prior canLoad, a
        // loader with no source is returned.
        cachedInstance = null;
        lastSource = null;
        return value != null ? new ProviderLoader(value) : new ProviderLoader();
    }
}
