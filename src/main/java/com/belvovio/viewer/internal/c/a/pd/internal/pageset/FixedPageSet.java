/*
 * Holds a single page of fixed size that forms the whole visible set for any clip. The constructor
 * passes null options to the base class, so nothing in this class may read options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageset;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;

public class FixedPageSet extends PageSet {
    private final PageRenderer2 page;

    public FixedPageSet(Size size, PageRenderer pages) {
        super(null, pages);
        this.page = new PageRenderer2(size);
        // The page is appended to the shared renderer at construction because getVisiblePages
        // returns it directly and never goes through ensurePage.
        pages.addNode(this.page);
    }

    @Override
    public PageRenderer2[] getVisiblePages(Rectangle2 clip) {
        return new PageRenderer2[]{this.page};
    }

    @Override
    protected Page getPage(int pageNo) {
        // Only page number 0 is accepted. It gets a null setup, because the single page already
        // received its size in the constructor.
        if (pageNo != 0) {
            throw new ArgumentException3("Invalid page numbers");
        } else {
            return null;
        }
    }
}
