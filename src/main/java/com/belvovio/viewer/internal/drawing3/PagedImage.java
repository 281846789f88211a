/*
 * Presents a multi-page image as one image whose size, bit depth and cache state come from its
 * first page, with zero or false when there are no pages. Operations that change pixels or
 * palette, and saving, are applied in order to the first getPageCount() entries of getPages().
 * Rendering is delegated to the subclass's raster page. An optional PageExportingAction is
 * notified of exported pages, and its presence decides whether an exported page is disposed
 * afterwards.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PagedImage extends VectorImage implements ImageContainer {
    private PageExportingAction pageExportingAction;

    @Override
    public boolean isCached() {
        Image2[] pages = getPages();
        // A null or empty page array yields false rather than an error.
        return pages != null && pages.length > 0 && pages[0].isCached();
    }

    @Override
    public int getBitsPerPixel() {
        Image2[] pages = getPages();
        // Only page 0 is consulted for the bit depth.
        return pages != null && pages.length > 0 ? pages[0].getBitsPerPixel() : 0;
    }

    @Override
    public int getWidth() {
        Image2[] pages = getPages();
        return pages != null && pages.length > 0 ? pages[0].getWidth() : 0;
    }

    @Override
    public int getHeight() {
        Image2[] pages = getPages();
        return pages != null && pages.length > 0 ? pages[0].getHeight() : 0;
    }

    @Deprecated
    public abstract Image2 getRasterPage();

    @Override
    public PageExportingAction getPageExportingAction() {
        return pageExportingAction;
    }

    @Override
    public void setPageExportingAction(final PageExportingAction value) {
        pageExportingAction = value;
    }

    @Override
    public PageNode renderPage(ExportOptions options, int pageNumber, Rectangle2 bounds) {
        // Fails fast on an image without pages; otherwise the raster page renders with the page
        // number and bounds passed through unchanged.
        if (getPageCount() == 0) {
            throw new IndexOutOfRangeException("Page with index 0 not found");
        }

        return getRasterPage().renderPage(options, pageNumber, bounds);
    }

    @Override
    public void cacheData() {
        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            pages[0].cacheData();
        }
    }

    @Override
    public void resize(final int width, final int height, final int interpolationMode) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();
        // Relies on getPages() holding at least getPageCount() entries; each page is resized on
        // its own to the same target size.
        for (int i = 0; i < pageCount; i++) {
            pages[i].resize(width, height, interpolationMode);
        }
    }

    @Override
    public void resize(final int width, final int height, final ResizeSettings settings) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();
        for (int i = 0; i < pageCount; i++) {
            pages[i].resize(width, height, settings);
        }
    }

    @Override
    public void rotateFlip(final int rotateFlip) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        for (int i = 0; i < pageCount; i++) {
            pages[i].rotateFlip(rotateFlip);
        }
    }

    @Override
    public void setPalette(final Palette value, final boolean updateSelf) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();
        for (int i = 0; i < pageCount; i++) {
            pages[i].setPalette(value, updateSelf);
        }
    }

    @Override
    public void propagateSyncRoot(Object value) {
        super.propagateSyncRoot(value);
        // The root is read back after the base class call, so pages receive whatever getSyncRoot
        // returns at that point, not necessarily the argument.
        Object newSyncRoot = getSyncRoot();
        Image2[] pages = getPages();
        // Walks every entry of the array rather than the first getPageCount() entries.
        for (final Image2 item : pages) {
            item.propagateSyncRoot(newSyncRoot);
        }
    }

    @Override
    public boolean visit(final UsageCounter usageCounter) {
        if (!super.visit(usageCounter)) {
            return false;
        }

        Image2[] pages = getPages();
        // A missing page array counts as a failed visit even though the base class accepted it.
        if (pages == null) {
            return false;
        }

        for (final Image2 page : pages) {
            // The pages' own results are ignored; once the page array exists the visit reports
            // true.
            page.visit(usageCounter);
        }

        return true;
    }

    public final void notifyPageExporting(final int pageIndex, final Image2 page) {
        PageExportingAction action = getPageExportingAction();
        if (action != null) {
            action.onPageExporting(pageIndex, page);
        }
    }

    /**
     * Pages are disposed only while an export action is set; with none, the page stays with the
     * caller.
     */
    public final void disposeExportedPage(final int pageIndex, final Image2 page) {
        if (getPageExportingAction() != null) {
            page.dispose();
        }
    }

    @Override
    protected void saveData(final Stream2 stream) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();
        // Pages are written one after another to the same stream in index order.
        for (int i = 0; i < pageCount; i++) {
            pages[i].saveToStream(stream);
        }
    }

    @Override
    public DisposableHolder[] getEmbeddedImages() {
        int pageCount = getPageCount();
        List<DisposableHolder> results = new ArrayList<DisposableHolder>(pageCount);
        Image2[] pages = getPages();
        for (int i = 0; i < pageCount; i++) {
            // Pages that are not VectorImage contribute nothing; the others add all their embedded
            // images in page order.
            VectorImage page = TypeHelper.tryCast(pages[i], VectorImage.class);
            if (page != null) {
                Collections.addAll(results, page.getEmbeddedImages());
            }
        }

        return results.toArray(new DisposableHolder[0]);
    }

    @Override
    protected void releaseManagedResources() {
        // The action is dropped before the base cleanup so the disposed image no longer refers to
        // it.
        this.pageExportingAction = null;
        super.releaseManagedResources();
    }
}
