/*
 * Base for paged vector drawings. The constructor opens the stream once through an ImageLoader
 * with the subclass's format code, then caches the root record, size and page count; the getters
 * return these without reloading. Subclasses build their page objects from the public loader after
 * this constructor returns, and getRasterPage and getRecords both read the first entry of
 * getPages. Most getters check the licence first, but getWidth and getHeight do not.
 */
package com.belvovio.viewer.internal.rendering.page2;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.diagnostics.CallerInfo;
import com.belvovio.viewer.internal.core.engine.imaging.internal.images.ImageLoader;
import com.belvovio.viewer.internal.rendering.internal.images.PageImage;
import com.belvovio.viewer.internal.core.engine.imaging.internal.images.RasterProvider;

public abstract class VectorImageBase extends PagedImage implements RasterProvider {
    /**
     * Holds the load options as given, which may be null.
     */
    public LoadOptions2 fileSource;
    private final int height;

    public final ImageLoader loader;
    private final int pageCount;
    
    private final com.belvovio.viewer.internal.text.style2.DocumentProperties rootRecord;
    private final int width;

    public VectorImageBase(OffsetStream baseStream) {
        this(baseStream, null);
    }

    public VectorImageBase(OffsetStream baseStream, LoadOptions2 loadOptions) {
        this.fileSource = loadOptions;
        propagateSyncRoot(baseStream);

        // Open the document once and cache its root record, dimensions and page count.
        loader = new ImageLoader(loadOptions);
        // getFileFormat is a virtual call made before subclass constructors run, so overrides must
        // return a value that needs no subclass state.
        loader.open(baseStream.getBaseStream(), getFileFormat());

        rootRecord = loader.getRootRecord();
        width = loader.getWidth();
        height = loader.getHeight();
        pageCount = loader.getPageCount();
    }

    @Override
    @Deprecated
    public Image2 getRasterPage() {
        Image2 rasterImage = null;
        // With no pages this returns null without a licence check; otherwise it returns the first
        // page from getPages.
        if (pageCount > 0) {
            ensureLicensed(CallerInfo.callerMethodName());

            rasterImage = getPages()[0];
        }

        return rasterImage;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getPageCount() {
        // The licence is checked on every call, including each pass of the subclass constructor
        // loops that size and fill their page arrays.
        ensureLicensed(CallerInfo.callerMethodName());

        return pageCount;
    }

    public final com.belvovio.viewer.internal.text.style2.DocumentProperties getRootRecord() {
        ensureLicensed(CallerInfo.callerMethodName());

        return rootRecord;
    }

    @Override
    public final TreeNode[] getRecords() {
        ensureLicensed(CallerInfo.callerMethodName());

        final Image2[] pages = getPages();

        // A null or empty page array gives null; otherwise the first page must be a PageImage, or
        // the cast throws ClassCastException.
        if (pages == null || pages.length <= 0) {
            return null;
        }

        return ((PageImage) pages[0]).getRecords();
    }

    @Override
    public void resize(int width, int height, ResizeSettings options) {
        super.resize(width, height, options);
    }

    @Override
    public void resize(int width, int height, int maxSide) {
        super.resize(width, height, maxSide);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }
}
