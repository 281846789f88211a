/*
 * Pairs a layout element with its page index, both exposed through getters only.
 */
package com.belvovio.viewer.internal.pdf;

public final class PageInfo extends ContextHolder {
    
    private LayoutElement page;
    
    public LayoutElement getPage() {
        return page;
    }
    
    private int pageIndex;
    
    public int getPageIndex() {
        return pageIndex;
    }
}
