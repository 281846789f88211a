/*
 * Holds one page's data: an index that the constructor sets to 0, label, title and subtitle
 * strings that start empty, and a StyleElement metadata reference with package-private access.
 * Only the index, title and metadata can be read.
 */
package com.belvovio.viewer.internal.shapes;

class PageInfo {

    private static float DEFAULT_WIDTH = 500;
    private static float DEFAULT_HEIGHT = 500;
    private int pageIndex;
    private String label = "";
    private String title = "";
    private String subtitle = "";
    private StyleElement metadata;

    StyleElement getMetadata() {
        return this.metadata;
    }

    void setMetadata(StyleElement value) {
        this.metadata = value;
    }

    public PageInfo() {
        this.setPageIndex(0);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public String getTitle() {
        return this.title;
    }
}
