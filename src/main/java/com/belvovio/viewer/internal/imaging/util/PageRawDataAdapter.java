/*
 * Forwards every RasterDataLoader call unchanged to the Context's raw data loader, fetching that
 * loader anew on each call. The Context must still be reachable: once collected, pageRef.get()
 * returns null and the call throws NullPointerException.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.embedded.imaging.core.PartialPixelLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.PartialRawDataLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.RasterDataLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.RawDataSettings;
import com.belvovio.viewer.internal.embedded.imaging.core.Rectangle;
import com.belvovio.viewer.internal.pages.raster.Context;

import java.lang.ref.WeakReference;

public class PageRawDataAdapter implements RasterDataLoader {
    /**
     * A weak reference, so the adapter alone does not keep the Context alive.
     */
    private final WeakReference<Context> pageRef;

    public PageRawDataAdapter(Context page) {
        this.pageRef = new WeakReference<Context>(page);
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.pageRef.get().getRawDataLoader().isRawDataAvailable();
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        return this.pageRef.get().getRawDataLoader().getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle rectangle, PartialPixelLoader callback) {
        this.pageRef.get().getRawDataLoader().loadPartialArgb32Pixels(rectangle, callback);
    }

    @Override
    public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, PartialRawDataLoader
            callback) {
        this.pageRef.get().getRawDataLoader().loadRawData(rectangle, rawDataSettings, callback);
    }

}
