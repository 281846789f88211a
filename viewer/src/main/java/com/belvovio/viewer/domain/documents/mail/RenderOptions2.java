/*
 * Holds the paging, format, quality and filter settings that MailStorageRenderer reads on every
 * call. Only pagesPerStorage and the two filters affect page layout, and differsFrom compares just
 * those to decide whether cached page ranges are stale. Pages default to a range derived from
 * pageIndex, and JPEG quality defaults to 90.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.utils.ArrayUtils;

import java.util.Objects;

public class RenderOptions2
{
    private int pagesPerStorage;
    private int pageIndex;
    /**
     * Has no setter, so it stays 1 for the fallback page range.
     */
    private int pageCount = 1;
    private int[] pages = new int[0];
    private ImageFormat imageFormat;
    private String textFilter;
    private String addressFilter;
    private byte jpegQuality = 90;

    public int getPagesPerStorage()
    {
        return pagesPerStorage;
    }

    public void setPagesPerStorage(final int value)
    {
        pagesPerStorage = value;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(final int value)
    {
        pageIndex = value;
    }

    public void setPages(int[] pages) {
        this.pages = pages;
    }

    /**
     * An explicitly set non-empty array wins; otherwise ArrayUtils.createRange builds the range
     * from the 1-based pageIndex + 1 and pageCount.
     */
    public int[] getPages() {
        if (pages.length > 0)
            return pages;
        return ArrayUtils.createRange(pageIndex + 1, pageCount);
    }

    public ImageFormat getImageFormat()
    {
        return imageFormat;
    }

    public void setImageFormat(final ImageFormat value)
    {
        imageFormat = value;
    }

    public String getTextFilter()
    {
        return textFilter;
    }

    public void setTextFilter(final String value)
    {
        textFilter = value;
    }

    public String getAddressFilter()
    {
        return addressFilter;
    }

    public void setAddressFilter(final String value)
    {
        addressFilter = value;
    }

    public boolean hasFilters()
    {
        // True when either filter is non-empty, so one filter alone enables filtering.
        return !StringExtensions.isNullOrEmpty(this.textFilter) || !StringExtensions.isNullOrEmpty(this.addressFilter);
    }

    public byte getJpegQuality()
    {
        return jpegQuality;
    }

    public void setJpegQuality(final byte value)
    {
        jpegQuality = value;
    }

    /**
     * A null argument counts as different, and the same reference counts as equal without
     * comparing fields. Otherwise only pagesPerStorage and the two filters are compared, so
     * changes to page index, image format or JPEG quality are ignored.
     */
    public boolean differsFrom(final RenderOptions2 that)
    {
        if (ObjectExtensions.referenceEquals(that, null))
            return true;
        if (ObjectExtensions.referenceEquals(this, that))
            return false;
        return pagesPerStorage != that.pagesPerStorage ||
                !Objects.equals(this.textFilter, that.textFilter) ||
                !Objects.equals(this.addressFilter, that.addressFilter);
    }
}
