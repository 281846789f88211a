/*
 * Wraps one Element4 and lazily builds three helper objects over it. release hands the element to
 * TextWriter2.releaseAll.
 */
package com.belvovio.viewer.internal.layout7;

public class PointText {
    private Element4 element;
    private IndexAction indexAction;
    private BookmarkCollection bookmarks;
    private AuxItemCollection auxItems;

    PointText(Element4 element) {
        this.element = element;
    }

    /**
     * Each getter creates its helper on the first call and returns the same instance afterwards.
     */
    public IndexAction getIndexAction() {
        if (indexAction == null)
            indexAction = new IndexAction(element);

        return indexAction;
    }

    public BookmarkCollection getBookmarks() {
        if (bookmarks == null)
            bookmarks = new BookmarkCollection(element);

        return bookmarks;
    }

    public AuxItemCollection getAuxItems() {
        if (auxItems == null)
            auxItems = new AuxItemCollection(element);

        return auxItems;
    }

    public void release() throws Exception {
        TextWriter2.releaseAll(element);
    }
}
