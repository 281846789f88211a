package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.BaseRecord;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.PageLayout;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.imageoptions.CdrRasterizationOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * CDR page image.
 */
public class CdrPageImage extends VectorImage implements CdrDocumentProvider {
    private final CdrParser reader;
    private final int pageIndex;
    private int width;
    private int height;
    private boolean cached = false;

    /**
     * Initialize a new instance of the {@see CdrPageImage} class.
     *
     * @param image Owner image.
     * @param reader CDR parser.
     * @param pageIndex Page index.
     */
    CdrPageImage(CdrImage image, CdrParser reader, int pageIndex) {
        // The container is set first, so getImage works. Width and height default to the owner's
        // size, and applyPageSize may then replace them.
        setContainer(image);
        this.pageIndex = pageIndex;
        this.reader = reader;
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Loads this page with the finished flag set to true. cacheData later reselects the page
        // with false.
        this.selectPage(true);
        this.applyPageSize();
    }

    /**
     * Gets owner image.
     *
     * @return The owner image.
     */
    public final CdrImage getImage() {
        return (CdrImage)this.getContainer();
    }

    /**
     * Gets page index.
     */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Returns {@see true} if image is cached.
     *
     * @return {@see true} if image is cached.
     */
    @Override
    public boolean isCached() {
        return this.cached;
    }

    /**
     * Returns a value indicating the number of bits of memory associated with one pixel of data.
     *
     * @return The number of bits of memory associated with one pixel of data.
     */
    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    /**
     * Returns the width of the image in pixels.
     *
     * @return The image width in pixels.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Returns the height of the image in pixels.
     *
     * @return The image height in pixels.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Returns the image file format.
     *
     * @return Image file format.
     */
    @Override
    public long getFileFormat() {
        return 524288L;
    }

    /**
     * Provides default options of the container image for specified arguments.
     * @param args Options arguments.
     * @return Default options for specified arguments.
     */
    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        // Options always come from the owning CdrImage. A page without a container fails instead
        // of using defaults of its own.
        Image2 owner = this.getContainer();
        if (owner == null)
            throw new NullReferenceException("Container image is not set for CdrPageImage");
        return owner.getDefaultOptions(args);
    }

    /**
     * Renders the page.
     *
     * @param options Export options.
     * @param pageIndex Page index.
     * @param bounds Page bounds.
     * @return Rendered page.
     */
    @Override
    public PageNode renderPage(ExportOptions options, int pageIndex, Rectangle2 bounds) {
        CdrRasterizationOptions cdrRenderingOptions;
        // Without options, the page renders at its own size with default CDR rasterization
        // settings.
        if (options == null) {
            cdrRenderingOptions = new CdrRasterizationOptions();
            cdrRenderingOptions.setPageSize(Size2.fromSize(this.getSize()));
        }
        else {
            // Non-null options must carry CdrRasterizationOptions as their vector options. Any
            // other type is rejected with ArgumentException naming "options".
            cdrRenderingOptions = TypeHelper.<CdrRasterizationOptions>castTo(options.getVectorRasterizationOptions(), CdrRasterizationOptions.class);
            if (cdrRenderingOptions == null) {
                throw new ArgumentException("Specified VectorRasterizationOptions does not match CdrRasterizationOptions type.", "options");
            }
        }

        // Layout uses the pageIndex argument, not this page's own index.
        return new PageLayout(this, pageIndex).renderPage(cdrRenderingOptions, bounds);
    }

    /**
     * Provides CDR document model with information about document.
     *
     * @return CDR document model with information about document.
     */
    @Override
    public final CdrDocument getDocument() {
        return this.reader.getDocument();
    }

    /**
     * Caches the image data.
     */
    @Override
    public synchronized void cacheData() {
        // Synchronized and guarded by cached, so the page is reselected at most once even with
        // concurrent callers.
        if (!this.cached) {
            CdrImage image = this.getImage();
            if (image != null) {
                Image2[] pages = image.getPages();
                // Page 0 is always cached before any other page. The identity check stops page 0
                // from calling itself.
                if (pages[0] != this)
                    pages[0].cacheData();
            }

            this.selectPage(false);
            this.cached = true;
        }
    }

    /**
     * Same index mapping as CdrImage: from version 400, document page pageIndex + 1 is loaded.
     * Example: pageIndex 0 of a version 500 file loads document page 1.
     */
    private void selectPage(boolean isFinished) {
        this.reader.setFinished(isFinished);
        if (this.reader.getVersion() >= 400)
            this.reader.ensurePageLoaded(this.pageIndex + 1);
        else
            this.reader.ensurePageLoaded(this.pageIndex);
    }

    /**
     * Resizes image.
     *
     * @param newWidth New image width in pixels.
     * @param newHeight New image height in pixels.
     * @param resizeType Resizing type.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    /**
     * Resizes image.
     *
     * @param newWidth New raster image width.
     * @param newHeight New raster image height.
     * @param settings Resizing settings.
     */
    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        throw new NotImplementedException();
    }

    /**
     * Flips the image horizontally, vertically or both.
     *
     * @param rotateFlipType One of the RotateFlipType values.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    /**
     * Sets the palette.
     *
     * @param palette The palette.
     * @param updateColors True if indexed pixels colors should be updated to values of specified palette, otherwise - false.
     */
    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        throw new NotImplementedException();
    }

    /**
     * Saves image data to the specified stream.
     *
     * @param stream Image stream.
     */
    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    /**
     * Uses the same index mapping as selectPage. The owner's size is kept if the record is missing
     * or has a width or height of 0 or less.
     */
    private void applyPageSize() {
        BaseRecord page = this.reader.getDocument().getPage(this.reader.getVersion() >= 400 ? this.pageIndex + 1 : this.pageIndex);
        if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
            this.width = TypeHelper.toInt32(page.getWidth());
            this.height = TypeHelper.toInt32(page.getHeight());
        }
    }
}
