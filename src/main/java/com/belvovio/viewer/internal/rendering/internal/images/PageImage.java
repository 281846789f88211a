/*
 * Presents one page of a multi-page container as a vector image whose drawing records are loaded
 * on demand. The constructor takes the page size from the container and attaches the given image
 * data. `cacheData` loads the records for `pageIndex` from the container, and `getRecords` hands
 * them out after a caller check. `rasterize` builds rasterization options, either defaulted to the
 * page size or taken from the export options, and passes them to a new `OdgPageRenderer` for this
 * page. Resizing, rotating, palette changes, saving and bit depth are not supported and throw
 * `NotImplementedException`.
 */
package com.belvovio.viewer.internal.rendering.internal.images;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.rendering.page2.VectorImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.odgexport.OdgPageRenderer;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.options.ParseException2;

public abstract class PageImage extends VectorImage implements AdaptiveResampler {
    /**
     * Source of this page's size, its records, its default export options and the lock used while
     * loading.
     */
    private final AntiDiagonalPaintContext container;
    private final int pageIndex;
    private final int width;
    private final int height;
    /**
     * Stays null until `cacheData` runs; `isCached` reports exactly whether this field is
     * non-null.
     */
    private TreeNode[] records;

    public PageImage(AntiDiagonalPaintContext container, int pageIndex, VectorImageBase imageData) {
        this.container = container;
        this.pageIndex = pageIndex;
        // Width and height are read once here, so later changes to the container's size do not
        // reach this page.
        width = this.container.getWidth();
        height = this.container.getHeight();
        attach(imageData);
    }

    @Override
    public boolean isCached() {
        return records != null;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    /**
     * Returns the width of the image
     *
     * @return The width of the image
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the image
     *
     * @return The height of the image
     */
    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public TreeNode[] getRecords() {
        // Runs the caller check before returning; if `cacheData` has not been called yet, the
        // result is null.
        checkCaller(LicenseGuard.callerMethodName());
        return records;
    }

    @Override
    public void cacheData() {
        // The null test lets repeated calls skip both the lock and the load once records exist.
        if (!isCached()) {
            // The lock comes from the container's data stream container, so loads for pages of the
            // same container run one at a time.
            synchronized (this.getContainer().getDataStreamContainer().getSyncRoot()) {
                records = container.loadRecords(pageIndex);
            }
        }
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipOption) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(Palette palette, boolean makeTransparent) {
        throw new NotImplementedException();
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        // Default options come from the container, so a page without one fails here with a message
        // instead of a plain null dereference.
        if (getContainer() == null) {
            throw new NullReferenceException("Container image is not set for OdPageImage");
        }
        return getContainer().getDefaultOptions(args);
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    @Override
    public PageNode rasterize(ExportOptions exportOptions, int pageNumber, Rectangle2 bounds) {
        ParseException2 vectorOptions;
        // With no export options, a fresh options object is sized to this page, e.g. a 800x600
        // page yields an 800x600 page size.
        if (exportOptions == null) {
            vectorOptions = new ParseException2();
            vectorOptions.setPageSize(Size2.fromSize(getSize()));
        } else {
            vectorOptions = TypeHelper.castTo(exportOptions.getVectorRasterizationOptions(), ParseException2.class);
        }

        // Also reached when the supplied vector rasterization options are not a `ParseException2`
        // and the cast yields null.
        if (vectorOptions == null) {
            throw new ArgumentException("options is not OdRasterizationOptions", "VectorRasterizationOptions");
        }
        // A new renderer is built for each call, bound to this image and the requested page
        // number.
        OdgPageRenderer renderer = new OdgPageRenderer(this, pageNumber);
        return renderer.rasterizePage(vectorOptions, bounds);
    }
}
