/*
 * Opens a CDR or CMX vector image from the document stream, rejecting any other image format, and
 * exposes its pages for counting, sizing, listing and saving. The loaded image is kept as the
 * document instance: createDocument loads it, the page methods cast it to PagedImage or
 * ImageContainer and index its pages from 1, and close disposes it. Before a page of a CDR or CMX
 * instance is saved, rasterization options sized to the whole image are attached to the export
 * options.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.ImageSize;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.ImageContainer;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.bundled.libs.imaging.vector.BasicAllocator;
import com.belvovio.viewer.internal.bundled.libs.imaging.vector.CellType;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrImage;
import com.belvovio.viewer.internal.bundled.libs.imaging.formats.cmx.CmxImage;
import com.belvovio.viewer.internal.drawing3.ImageFormatFlags;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class implements behavior of document of type CDR
 */
public class CdrDocument extends PagedDocument2 {

    private boolean isCdrInstance() {
        return this.getInstance() instanceof CdrImage;
    }

    private boolean isCmxInstance() {
        return this.getInstance() instanceof CmxImage;
    }

    /**
     * True for either vector format; savePage uses this to decide whether rasterization options
     * are needed.
     */
    public boolean isVectorInstance() {
        return this.isCdrInstance() || this.isCmxInstance();
    }

    /**
     * pageNumber is 1-based: page 1 is element 0 of getPages(), and a number outside 1 to the page
     * count raises ArrayIndexOutOfBoundsException.
     */
    public void savePage(int pageNumber, OutputStream stream, ExportOptions exportOptions) {
        if(this.isVectorInstance()) {
            // The ExportOptions passed in is changed in place, so the caller's object still holds
            // these rasterization settings after the call.
            exportOptions.setVectorRasterizationOptions(this.createRasterizationOptions());
        }

        PagedImage image = ((PagedImage) this.getInstance());
        image.getPages()[pageNumber - 1].save(stream, exportOptions);
    }

    /**
     * Picks BasicAllocator for a CDR instance and CellType for a CMX one; any other instance
     * raises IllegalStateException before any size is read.
     */
    public ShapeRenderTarget createRasterizationOptions() {
        ShapeRenderTarget imageOptions = null;
        if(this.isCdrInstance()) {
            imageOptions = new BasicAllocator();
        } else {
            if(!this.isCmxInstance()) {
                throw new IllegalStateException("For CorelDraw only.");
            }

            imageOptions = new CellType();
        }

        // The page size comes from the whole image, not from one page, so every saved page gets
        // the same target size; an image 800 wide and 600 high gives SizeF2(800, 600).
        Size2 imageSize = ((PagedImage) this.getInstance()).getSize();
        ((ShapeRenderTarget) imageOptions).setPageSize(new SizeF2(imageSize.getWidth(), imageSize.getHeight()));
        return (ShapeRenderTarget) imageOptions;
    }

    @Override
    protected int countPages() {
        return ((PagedImage) this.getInstance()).getPages().length;
    }

    @Override
    public ImageSize getPageSize(int pageNumber) {
        Image2 image2 = ((PagedImage) this.getInstance()).getPages()[pageNumber - 1];
        return new ImageSize(image2.getWidth(), image2.getHeight());
    }

    public PagedImage loadCdr(BaseViewOptions viewOptions) {
        try (InputStream stream = this.getDocumentStream()) {

            Image2 image2 = Image2.load(stream);
            // only the CDR and CMX format codes are accepted
            if(image2.getFileFormat() != 524288L && image2.getFileFormat() != 1048576L) {

                // The rejected format's flag name is upper-cased with Locale.ROOT, so the message
                // does not depend on the default locale, and then fills the {0} slot.
                String format = ImageFormatFlags.getName(ImageFormatFlags.class, image2.getFileFormat())
                        .toUpperCase(Locale.ROOT);
                String msg = StringExtensions.format("Failed to load Image! Format is not Cdr/Cmx. Actual file format is: {0}. Please change " +
                                "file extension and try one more time.",
                        format);
                // This exception is not an IOException, so it leaves the method unwrapped, while
                // try-with-resources still closes the stream.
                throw new BelvoVioViewerException(msg);
            }

            return ((PagedImage) image2);

        } catch (IOException exc) {
            ViewerLogger.error(exc, "be0209b9d462");
            // An IOException, including one raised while closing the stream, is rethrown wrapped
            // in BelvoVioViewerException.
            throw new BelvoVioViewerException(exc);
        }
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> list = this.getPages2();
        return CacheableFactory.getInstance().newViewInfo(this.getFileType(), list);
    }

    private List<Page> getPages2() {
        List<Page> resultList = new ArrayList<>();
        ImageContainer imageInstance = (ImageContainer) this.getInstance();
        // Page numbers start at 1 and rise by one for each entry of getPages(), and each page
        // carries its own width and height; a three-page image yields pages 1, 2 and 3.
        int i = 1;
        Image2[] pages = imageInstance.getPages();
        for (Image2 image : pages) {
            resultList.add(CacheableFactory.getInstance().newPage(i, true, image.getWidth(), image.getHeight()));
            ++i;
        }

        return resultList;
    }

    @Override
    public void close() {
        // Clearing the instance after dispose means a repeated close skips disposal; super.close
        // runs in both cases.
        if(this.getInstance() != null) {
            ((PagedImage) this.getInstance()).dispose();
            this.setInstance(null);
        }

        super.close();
    }

    @Override
    public Image2 createDocument(BaseViewOptions options) {
        return loadCdr(options);
    }

    /**
     * Without a logger, NullLogger.INSTANCE is passed to the base class.
     */
    public CdrDocument() {
        super(NullLogger.INSTANCE);
    }

    public CdrDocument(ILogger logger) {
        super(logger);
    }
}
