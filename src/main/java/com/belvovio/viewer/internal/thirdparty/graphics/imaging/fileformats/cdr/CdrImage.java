package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.imageloadoptions.CdrLoadOptions;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.imageoptions.CdrRasterizationOptions;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.diagnostics.AccessVerifier;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements access to Corel Draw image data.
 */
public class CdrImage extends PagedImage implements CdrDocumentProvider {
    // Parser
    private final CdrParser reader;

    // Document
    private final CdrDocument document;
    
    // Image size
    private final int width;
    private final int height;

    // Page images
    private final int pageCount;
    private final CdrPageImage[] pages;
    private final CdrPageImage firstPage;

    /**
     * Field initializers run before the constructor body, so the pool already exists when the
     * constructor sets its memory limit.
     */
    public MemoryManager streamPool = getMemoryContext().createMemoryManager();

    /**
     * Initialize a new instance of the {@see CdrImage} class.
     *
     * @param sourceStream Corel Draw image stream.
     * @param loadOptions Image load options.
     */
    public CdrImage(InputStream sourceStream, LoadOptions2 loadOptions) {
        this(Stream2.fromJava(sourceStream), loadOptions);
    }

    /**
     * The memory limit is set before the parser is built, because the parser is handed this pool.
     */
    public CdrImage(Stream2 sourceStream, LoadOptions2 loadOptions) {
        // Without load options the hint is 0, and that value is passed on as the pool's memory
        // limit.
        int bufferSizeHint = loadOptions != null ? loadOptions.getBufferSizeHint() : 0;
        this.streamPool.setMemoryLimit(bufferSizeHint);
        this.reader = new CdrParser(sourceStream, streamPool, TypeHelper.castTo(loadOptions, CdrLoadOptions.class));
        this.reader.parseDocument();

        CdrDocument doc = this.reader.getDocument();
        this.document = doc;

        // Document page size, truncated to int. Each page starts from this size, and its own page
        // record may replace it.
        this.height = TypeHelper.toInt32(doc.getPageHeight());
        this.width = TypeHelper.toInt32(doc.getPageWidth());
        // From version 400 the document holds one extra page record that is not exposed. Page i of
        // this image is document page i + 1. Example: a version 500 file with getPageCount() 3
        // gives 2 pages.
        if (doc.getVersion() < 400)
            this.pageCount = doc.getPageCount();
        else
            this.pageCount = doc.getPageCount() - 1;
        // Empty documents are rejected here, so pages[0] and firstPage are always set once
        // construction succeeds.
        if (this.pageCount <= 0) {
            throw new IndexOutOfRangeException("CDR document contains no pages.");
        }

        this.pages = new CdrPageImage[this.pageCount];
        // Each CdrPageImage constructor makes the parser load its page, so pages are loaded in
        // index order.
        for (int page = 0; page < this.pageCount; page++) {
            this.pages[page] = new CdrPageImage(this, this.reader, page);
            // The pages share this image's pool. releaseManagedResources disposes it here, not in
            // the pages.
            this.pages[page].setMemoryManager(this.streamPool, false);
        }
        this.firstPage = this.pages[0];
    }

    /**
     * Returns the first page image.
     * 
     * @return The first page image, or null if there are no pages.
     */
    @Override
    @Deprecated
    public Image2 getRasterPage() {
        if (this.pages.length > 0) {
            verifyAccess(AccessVerifier.callerMethodName());
            return this.pages[0];
        }

        return null;
    }

    /**
     * Returns {@see true} if image is cached.
     *
     * @return {@see true} if image is cached.
     */
    @Override
    public boolean isCached() {
        // The image counts as cached when its first page is. Other pages track their own state.
        return this.firstPage != null && this.firstPage.isCached();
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
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Returns the height of the image in pixels.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Returns count of pages in document.
     * @return count of pages in document.
     */
    @Override
    public final int getPageCount() {
        verifyAccess(AccessVerifier.callerMethodName());
        return this.pageCount;
    }

    /**
     * Provides document page images.
     * @return Document page images collection.
     */
    @Override
    public final Image2[] getPages() {
        verifyAccess(AccessVerifier.callerMethodName());
        // Returns the internal array itself, so changes a caller makes to it affect this image.
        return this.pages;
    }

    /**
     * Provides CDR document model with information about document.
     *
     * @return CDR document model with information about document.
     */
    @Override
    public final CdrDocument getDocument() {
        verifyAccess(AccessVerifier.callerMethodName());
        return this.document;
    }

    /**
     * Returns the image file format.
     *
     * @return Image file format.
     */
    @Override
    public long getFileFormat() {
        // Same value as CdrPageImage.getFileFormat; keep the two in step.
        return 524288L;
    }

    /**
     * Gets the image page exporting action.
     * Note: returns null because CdrImage does not support batch export mode.
     *
     * @return Always returns null.
     */
    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    /**
     * Sets the image page exporting action.
     * Note: throws exception because CdrImage does not support batch export mode.
     *
     * @param value Any value.
     */
    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("CdrImage does not support batch export mode.");
    }

    /**
     * Provides default options for specified arguments.
     * Expects three arguments: background color, page width and page height;
     * otherwise the base implementation is used.
     *
     * @param args Options arguments.
     * @return Default options for specified arguments.
     */
    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        // A wrong argument count, or any argument that fails to convert, falls back to the base
        // defaults instead of throwing.
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        }

        Color2 bgColor = new Color2();
        try {
            TypeHelper.<Color2>cast(args[0], Color2.class).copyTo(bgColor);
        }
        catch (RuntimeException ignored) {
            return super.getDefaultOptions(args);
        }

        int pageWidth;
        try {
            pageWidth = Convert2.toInt32(args[1]);
        }
        catch (RuntimeException ignored) {
            return super.getDefaultOptions(args);
        }

        int pageHeight;
        try {
            pageHeight = Convert2.toInt32(args[2]);
        }
        catch (RuntimeException invalidCastException) {
            return super.getDefaultOptions(args);
        }

        // Example: args {color, 800, 600} give CdrRasterizationOptions with that background and an
        // 800 × 600 page.
        CdrRasterizationOptions options = new CdrRasterizationOptions();
        options.setBackgroundColor(bgColor);
        options.setPageWidth(pageWidth);
        options.setPageHeight(pageHeight);
        return options;
    }

    /**
     * Caches the image data.
     */
    @Override
    public void cacheData() {
        // Caching the first page is enough here, because CdrPageImage.cacheData on any page caches
        // page 0 first.
        if (this.firstPage != null) {
            this.firstPage.cacheData();
        }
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
    protected void saveData(OutputStream stream) {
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
     * Release managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The parser is disposed before the pool it was given, then the base resources are
        // released.
        reader.dispose();
        streamPool.dispose();
        super.releaseManagedResources();
    }
}
