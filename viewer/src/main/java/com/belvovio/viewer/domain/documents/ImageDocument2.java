/*
 * Loads a raster image from the document stream and reports its page count and page sizes from the
 * image's pages. createDocument hands off to loadDocument, which reads the stream once and casts
 * the result to MultiPageRasterImage. countPages, getPageSize and close cast the instance the same
 * way, so they depend on that load having run first.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.domain.documents.mail.ImageSize;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.pages.raster.MultiPageRasterImage;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Raster image document. Every cast to MultiPageRasterImage relies on createDocument returning the loaded raster
 * image.
 */
public class ImageDocument2 extends PagedDocument2
{
    public ImageDocument2()
    {
        super(NullLogger.INSTANCE);
    }

    public ImageDocument2(ILogger logger)
    {
        super(logger);
    }

    /**
     * Gets the number of pages in document.
     *
     * @return Page count
     */
    @Override
    protected int countPages()
    {
        // A null pages array counts as zero pages instead of failing.
        return ((MultiPageRasterImage) getInstance()).getPages() == null
                ? 0
                : ((MultiPageRasterImage) getInstance()).getPages().length;
    }

    protected MultiPageRasterImage loadDocument(BaseViewOptions options)
    {
        try (InputStream src = getStream())
        {
            // Try-with-resources closes the stream whether loading succeeds or throws. A loaded
            // image that is not a MultiPageRasterImage fails here with ClassCastException.
            return (MultiPageRasterImage) Image.load(src);
        }
        catch (IOException e)
        {
            ViewerLogger.warning(e, "f09a23d3f20e");
            // The checked IOException is logged and rethrown unchecked, so callers of
            // createDocument see IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ImageSize getPageSize(int pageNumber)
    {
        // pageNumber is 1-based, so page 1 reads array index 0.
        Image page = ((MultiPageRasterImage) getInstance()).getPages()[pageNumber - 1];
        return new ImageSize(page.getWidth(), page.getHeight());
    }


    /**
     * Releases the underlying document.
     */
    @Override
    public void close()
    {
        if (getInstance() != null)
        {
            ((MultiPageRasterImage) getInstance()).dispose();
            // Clearing the instance keeps a second close from disposing the same image again.
            setInstance(null);
        }

        super.close();
    }

    @Override
    protected Image createDocument(BaseViewOptions options) {
        return loadDocument(options);
    }
}
