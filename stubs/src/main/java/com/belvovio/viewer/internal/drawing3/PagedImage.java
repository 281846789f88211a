// Stand-in for an absent class of the bundled engine: an image of several pages (TIFF pages, GIF frames,
// CDR pages); each page is an image of its own. Saving to PDF writes every page (or those the options
// select) through PDFBox; saving to a raster format writes the first page.
package com.belvovio.viewer.internal.drawing3;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class PagedImage extends Image implements ImageContainer {

    protected Image[] pages = new Image[0];

    protected PagedImage(final Image[] pages, final long fileFormat) {
        setPages(pages);
        this.fileFormat = fileFormat;
    }

    protected final void setPages(final Image[] pages) {
        this.pages = pages;
        if (pages.length > 0) {
            this.width = pages[0].getWidth();
            this.height = pages[0].getHeight();
            this.bitmap = pages[0].bitmap;
        }
    }

    @Override
    public Image2[] getPages() {
        return this.pages;
    }

    public int getPageCount() {
        return this.pages.length;
    }

    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        if (this.pages.length > 0 && this.pages[0] != this) {
            return this.pages[0].render(targetWidth, targetHeight);
        }
        return super.render(targetWidth, targetHeight);
    }

    @Override
    public void save(final OutputStream stream, final ExportOptions options) {
        if ("pdf".equals(options.getOutputKind()) && !(options instanceof com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions)) {
            try {
                ImageCodec.writePdf(this.pages, options.getMultiPageOptions(), options, stream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return;
        }
        super.save(stream, options);
    }

    @Override
    public void dispose() {
        for (Image page : this.pages) {
            page.dispose();
        }
        super.dispose();
    }
}
