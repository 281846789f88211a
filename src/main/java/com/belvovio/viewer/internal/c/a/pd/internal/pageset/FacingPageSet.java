/*
 * Supplies page setups for a facing-pages layout, which PageSet.create picks when no any-page
 * setup is configured. getPage returns the first-page setup for index 0 when one exists, and
 * otherwise alternates between right and left setups by index parity. getVisiblePages returns an
 * empty array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageset;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;

public class FacingPageSet extends PageSet {
    public FacingPageSet(RenderingOptions options, PageRenderer pages) {
        super(options, pages);
    }

    @Override
    public PageRenderer2[] getVisiblePages(Rectangle2 clip) {
        GenericList<PageRenderer2> list = new GenericList();
        return (PageRenderer2[])list.toArray(new PageRenderer2[0]);
    }

    @Override
    protected Page getPage(int pageNo) {
        if (this.options.getPageSetup().getFirstPage() != null && pageNo == 0) {
            return this.options.getPageSetup().getFirstPage();
        } else {
            // Odd indexes get the right-page setup and even ones the left. With a first page,
            // index 1 is right and 2 is left; without one, index 0 is left and 1 is right.
            return Utils.isOdd(pageNo) ? this.options.getPageSetup().getRightPage() : this.options.getPageSetup().getLeftPage();
        }
    }
}
