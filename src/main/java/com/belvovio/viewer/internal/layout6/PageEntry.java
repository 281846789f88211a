/*
 * Pairs a text string with a PageInfo; the text is fixed after construction because its setter is
 * private, while the page can be reassigned through setPage.
 */
package com.belvovio.viewer.internal.layout6;

final class PageEntry
{
    private PageInfo page;
    private String text;
    
    public PageEntry(final String s, final PageInfo page) {
        this.setPage(page);
        this.setText(s);
    }
    
    public final PageInfo getPage() {
        return this.page;
    }
    
    public final void setPage(final PageInfo value) {
        this.page = value;
    }
    
    public final String getText() {
        return this.text;
    }
    
    private void setText(final String value) {
        this.text = value;
    }
}
