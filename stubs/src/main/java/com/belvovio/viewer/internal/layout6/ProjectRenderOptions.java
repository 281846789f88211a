// Stand-in for an absent part of the bundled engine: what a project is rendered with (page width, time
// scale, date range, pages, font, output format).
package com.belvovio.viewer.internal.layout6;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ProjectRenderOptions {

    private int pageWidthIndex;
    private int timeScale = 1;
    private Date from;
    private Date to;
    private List<Integer> pages = new ArrayList<>();
    private String fontName;

    /** "png", "jpeg", "html" or "pdf". */
    public abstract String getOutputKind();

    /** Sets the page size index. */
    public void setPageWidthIndex(final int pageWidthIndex) {
        this.pageWidthIndex = pageWidthIndex;
    }

    public int getPageWidthIndex() {
        return this.pageWidthIndex;
    }

    /** Sets the time scale: 1 days, 10 thirds of months, 30 months. */
    public void setTimeScale(final int timeScale) {
        this.timeScale = timeScale;
    }

    public int getTimeScale() {
        return this.timeScale;
    }

    /** Sets the first date shown. */
    public void setFrom(final Date from) {
        this.from = from;
    }

    public Date getFrom() {
        return this.from;
    }

    /** Sets the last date shown. */
    public void setTo(final Date to) {
        this.to = to;
    }

    public Date getTo() {
        return this.to;
    }

    /** Sets the pages (one-based) to render. */
    public void setPages(final List<Integer> pages) {
        this.pages = pages;
    }

    /** The pages (one-based) to render; empty renders all. */
    public List<Integer> getPages() {
        return this.pages;
    }

    /** Sets the default font. */
    public void setDefaultFontName(final String fontName) {
        this.fontName = fontName;
    }
}
