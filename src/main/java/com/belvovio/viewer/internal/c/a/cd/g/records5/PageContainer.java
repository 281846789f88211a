/*
 * Adds a PageLayout to ValueRecord; the layout starts as a fresh instance, and setLayout stores
 * the given reference without copying it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PageContainer extends ValueRecord {

    private PageLayout layout = new PageLayout();

    public PageLayout getLayout() {
        return layout;
    }

    public void setLayout(PageLayout layout) {
        this.layout = layout;
    }
}
