/*
 * Page element with a page index that starts at 0 and has no setter; the copy constructor carries
 * it and backs createCopy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class PageOptions extends LegacyPageElement {
    private int pageIndex = 0;

    protected PageOptions(PageOptions pageOptions) {
        super(pageOptions);
        this.pageIndex = pageOptions.pageIndex;
    }

    public PageOptions() {
    }

    @Override
    protected Object createCopy() {
        return new PageOptions(this);
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
