package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.FileName;
import com.belvovio.viewer.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rendering settings. Defaults are firstPage 0, lastPage 1, no explicit pages, JPEG quality 90, 10
 * items per page and not flattened. Image format and file name stay null until set. No setter
 * checks the range of its value.
 */
public class ImageRenderOptions
{
    private ImageFormat imageFormat;
    private int firstPage;
    private int lastPage;
    private int[] pages;
    private FileName fileName;
    private int jpegQuality;
    private int itemsPerPage;
    private boolean flattened;

    /// Initializes a new instance with the default settings.
    public ImageRenderOptions()
    {
        this.setLastPage(1);
        this.setPages(new int[0]);
        this.setJpegQuality(90);
        this.setItemsPerPage(10);
    }

    /// Gets or sets the format of output image file.
    ///
    /// Value:
    /// A ImageFormat value specifying the format of output image.
    public final ImageFormat getImageFormat()
    {
        return this.imageFormat;
    }

    public final void setImageFormat(ImageFormat value)
    {
        this.imageFormat = value;
    }

    /// Gets or sets the first page of the document to be rendered.
    /// The first page has a zero index.
    /// The default value is 0.
    public final int getFirstPage()
    {
        return this.firstPage;
    }

    public final void setFirstPage(int value)
    {
        this.firstPage = value;
    }


    /// Gets or sets the number of items per page.
    public int getItemsPerPage()
    {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage)
    {
        this.itemsPerPage = itemsPerPage;
    }

    public boolean isFlattened()
    {
        return flattened;
    }

    public void setFlattened(boolean flattened)
    {
        this.flattened = flattened;
    }

    /// Gets or sets the last page of the document to be rendered.
    /// The first page has a zero index.
    /// The default value is 1.
    public final int getLastPage()
    {
        return this.lastPage;
    }

    public final void setLastPage(int value)
    {
        this.lastPage = value;
    }

    /// Gets or sets the pages of the document intended to be rendered.
    /// The first page has a zero index.
    public final int[] getPages()
    {
        return this.pages;
    }

    /**
     * Get enumeration of page numbers
     *
     * @return If Pages is not empty returns Pages, otherwise returns a range built from FirstPage + 1 and LastPage
     */
    public final Iterable<Integer> getPageNumbers()
    {
        // Explicit pages take precedence. Otherwise the zero-based firstPage is shifted by one, so
        // the defaults build the range from 1 and 1. Pages must not be null, because its length is
        // read here.
        int[] result = getPages();
        if (result.length == 0)
            result = ArrayUtils.createRange(getFirstPage() + 1, getLastPage());
        // Boxing.
        List<Integer> list = new ArrayList<>(result.length);
        for (int i : result)
            list.add(i);
        return list;
    }

    /**
     * Stores the given array itself, and getPages returns that same array. Pass an empty array,
     * not null, to fall back to the first/last range.
     */
    public final void setPages(int[] value)
    {
        this.pages = value;
    }

    /// Gets or sets the output file name.
    public FileName getFileName()
    {
        return fileName;
    }

    public void setFileName(FileName fileName)
    {
        this.fileName = fileName;
    }

    /// Gets or sets image quality.
    public final int getJpegQuality()
    {
        return this.jpegQuality;
    }

    public final void setJpegQuality(int value)
    {
        this.jpegQuality = value;
    }
}
