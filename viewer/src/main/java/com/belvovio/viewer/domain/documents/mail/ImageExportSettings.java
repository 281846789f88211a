/*
 * Mutable holder for image export settings: zoom, page selection, image format, output file name,
 * prefix, suffix and quality. The page selection is either an explicit page array or a start index
 * plus a count, and getPageNumbers resolves which one applies. hasFileName and hasPrefixOrSuffix
 * report whether the name strings are set.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.utils.ArrayUtils;

public class ImageExportSettings {

    private int zoom;
    private int pageIndex;
    private int pageCount;
    private int[] pages;
    private ImageFormat imageFormat;
    private String fileName;
    private String prefix;
    private String suffix;
    private byte quality;

    /**
     * Create image export settings.
     * - Page count: 1
     * - No explicit pages
     * - Quality: 90
     */
    public ImageExportSettings() {
        // Apart from the documented defaults, zoom and pageIndex stay 0, and imageFormat,
        // fileName, prefix and suffix stay null.
        setPageCount(1);
        setPages(new int[0]);
        setQuality((byte) 90);
    }

    public final int getZoom() {
        return zoom;
    }

    public final void setZoom(int val) {
        zoom = val;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int val) {
        pageIndex = val;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int val) {
        pageCount = val;
    }

    public final int[] getPages() {
        return pages;
    }

    /**
     * A non-empty pages array always wins. Otherwise ArrayUtils.createRange receives pageIndex + 1
     * and pageCount, so with the defaults it receives 1 and 1. Both branches box the ints into a
     * generic list.
     */
    public final Iterable<Integer> getPageNumbers() {
        if (this.getPages().length > 0) {
            return Array.toGenericList(Array.boxing(this.getPages()));
        } else {
            return Array.toGenericList(Array.boxing(ArrayUtils.createRange(this.getPageIndex() + 1, this.getPageCount())));
        }
    }

    /**
     * Stores the caller's array itself, so later changes to that array change the resolved page
     * numbers.
     */
    public final void setPages(int[] val) {
        pages = val;
    }

    public final ImageFormat getImageFormat() {
        return imageFormat;
    }

    public final void setImageFormat(ImageFormat val) {
        imageFormat = val;
    }

    public final boolean hasFileName() {
        return !StringExtensions.isNullOrEmpty(this.getFileName());
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String val) {
        fileName = val;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String val) {
        prefix = val;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String val) {
        suffix = val;
    }

    /**
     * True when at least one of the two strings is non-null and non-empty.
     */
    public final boolean hasPrefixOrSuffix() {
        return !StringExtensions.isNullOrEmpty(this.getPrefix()) || !StringExtensions.isNullOrEmpty(this.getSuffix());
    }

    public final byte getQuality() {
        return quality;
    }

    public final void setQuality(byte val) {
        quality = val;
    }
}
