/*
 * Holds EPUB export settings: a page size copied from the default page size, margins, and page
 * range counters. The constructor marks the exporter type as EPUB.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

public final class EpubSaveOptions extends ExporterBase {
    private SizeF2 pageSize = new SizeF2(PageSize2.getDefaultPageSize().getWidth(), PageSize2.getDefaultPageSize().getHeight());
    /**
     * Defaults to 90, 72, 90, 72 in the order of the `Rectangle2` constructor.
     */
    private Rectangle2 margins = new Rectangle2(90.0D, 72.0D, 90.0D, 72.0D);
    private int startPage = 0;
    private int pageCount = 0;

    SizeF2 getPageSize() {
        return this.pageSize;
    }

    public Rectangle2 getMargins() {
        return this.margins;
    }

    public final void setMargins(Rectangle2 value) {
        this.margins = value;
    }

    public EpubSaveOptions() {
        this.type = DocumentFormat.EPUB;
    }

    /**
     * Returns the page count field, which starts at 0.
     */
    public int getPageCountValue() {
        return this.pageCount;
    }
}
