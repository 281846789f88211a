/*
 * Presents an icon image as a DataLoader by forwarding each call to its first page when that page
 * is a RasterImage3. The image is held weakly, so this adapter does not keep it alive. When the
 * image is gone, has no pages or has a first page of another type, queries answer false or null,
 * and load calls return without calling the processor.
 */
package com.belvovio.viewer.internal.components.graphics.imaging.internal.paging;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ico.IcoImage;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.lang.ref.WeakReference;

public class PageRawSource implements DataLoader {
    private final WeakReference<IcoImage> pageRef;

    public PageRawSource(IcoImage pageRef) {
        this.pageRef = new WeakReference<IcoImage>(pageRef);
    }

    public final RasterImage3 getFirstPage() {
        IcoImage page = this.pageRef.get();
        if (page == null) {
            return null;
        } else {
            // Checks the page count first so an image with no pages yields null instead of reading
            // element 0; tryCast yields null for a first page of another type.
            return page.getPageCount() > 0 ? TypeHelper.<RasterImage3>tryCast(page.getPages()[0], RasterImage3.class) : null;
        }
    }

    @Override
    public final boolean isRawDataAvailable() {
        RasterImage3 page = getFirstPage();
        if (page == null) {
            return false;
        } else {
            return page.isRawDataAvailable();
        }
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        RasterImage3 page = getFirstPage();
        if (page == null) {
            return null;
        } else {
            return page.getRawDataSettings();
        }
    }

    @Override
    public final void loadPartialArgb32Pixels(final Rectangle2 sourceRect, PixelProcessor processor) {
        RasterImage3 page = getFirstPage();
        if (page == null) {
            return;
        }
        page.loadPartialArgb32Pixels(sourceRect, processor);
    }

    @Override
    public final void loadRawData(final Rectangle2 area, RawDataSettings2 settings, RawDataProcessor rawDataProcessor) {
        RasterImage3 page = getFirstPage();
        if (page == null) {
            return;
        }
        page.loadRawData(area, settings, rawDataProcessor);
    }
}
