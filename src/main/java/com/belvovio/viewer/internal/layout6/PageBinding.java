/*
 * Pairs a Section with the PageSpan it was bound to; the constructor sets both once, and only the
 * Section can be read back.
 */
package com.belvovio.viewer.internal.layout6;

final class PageBinding {
    private Section page;
    private PageSpan pageRef;

    public PageBinding(PageSpan pageRef, Section page) {
        setPageRef(pageRef);
        setPage(page);
    }

    public final Section getPage() {
        return page;
    }

    private void setPage(Section value) {
        page = value;
    }

    private void setPageRef(PageSpan value) {
        pageRef = value;
    }
}
