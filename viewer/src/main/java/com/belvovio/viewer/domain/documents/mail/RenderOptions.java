/*
 * Mutable set of rendering options. The constructor sets the defaults: antialiasing on, one page,
 * no explicit pages, quality 90 and a new TextOptions. The page selection is either an explicit
 * array or a start index plus a count, and getPageNumbers resolves which one applies.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.TextOptions;
import com.belvovio.viewer.utils.ArrayUtils;

public class RenderOptions {

    private boolean antialias;
    private int pageIndex;
    private int pageCount;
    private int[] pages;
    private boolean renderToSinglePage;
    private boolean adaptWidth;
    private ImageFormat imageFormat;
    private byte quality;
    private TextOptions textOptions;

    /**
     * renderToSinglePage and adaptWidth stay false, pageIndex stays 0 and imageFormat stays null.
     */
    public RenderOptions() {
        this.antialias = true;
        this.pageCount = 1;
        this.pages = new int[0];
        this.quality = 90;
        this.textOptions = new TextOptions();
    }

    public boolean isAntialias() {
        return antialias;
    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    public TextOptions getTextOptions() {
        return textOptions;
    }

    public void setTextOptions(TextOptions textOptions) {
        this.textOptions = textOptions;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isRenderToSinglePage() {
        return renderToSinglePage;
    }

    public void setRenderToSinglePage(boolean renderToSinglePage) {
        this.renderToSinglePage = renderToSinglePage;
    }

    public boolean isAdaptWidth() {
        return adaptWidth;
    }

    public void setAdaptWidth(boolean adaptWidth) {
        this.adaptWidth = adaptWidth;
    }

    /**
     * An empty array makes getPageNumbers fall back to pageIndex and pageCount.
     */
    public void setPages(int[] pages) {
        this.pages = pages;
    }

    /**
     * A non-empty pages array is returned as stored, not copied. Otherwise ArrayUtils.createRange
     * receives pageIndex + 1 and pageCount; pageIndex 2 and pageCount 2 pass 3 and 2.
     */
    public int[] getPageNumbers() {
        return this.pages.length > 0
                ? this.pages
                : ArrayUtils.createRange(this.pageIndex + 1, this.pageCount);
    }

    public ImageFormat getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    public byte getQuality() {
        return quality;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

}
