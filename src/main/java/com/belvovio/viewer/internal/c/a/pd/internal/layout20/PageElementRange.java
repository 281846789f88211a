/*
 * A begin or end ElementTag that also carries a page number. Its description reads "page N", for
 * example "page 3" when pageNumber is 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class PageElementRange extends ElementTag {

    private int pageNumber;

    public PageElementRange(Element element, boolean begin, int pageNumber) {
        super(element, begin);
        // The description is built from the constructor argument, before the field is assigned.
        setDescription(StringHelper.format("page {0}", pageNumber));
        setPageNumber(pageNumber);
    }

    /**
     * @return the pageNumber
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /* (non-Javadoc)
     * @see com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementTag#createCopy()
     */
    @Override
    protected ElementTag createCopy() {
        // The copy goes back through the constructor, so it rebuilds the same element, direction,
        // page number and description.
        return new PageElementRange(getElement(), isBegin(), getPageNumber());
    }

    /**
     * @param pageNumber the pageNumber to set
     */
    private void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
