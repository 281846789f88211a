/*
 * Works out which pages of a vertically continuous layout fall inside a clip rectangle and creates
 * them on demand through the inherited ensurePage. Pages are stacked from y = 0. An optional first
 * page with its own size comes first, followed by pages that all share the any-page size. getPage
 * supplies the setup for each index that ensurePage creates, so index 0 is the first page when one
 * is configured and a regular page otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageset;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class ContinuousPageSet extends PageSet {
    public ContinuousPageSet(RenderingOptions options, PageRenderer pages) {
        super(options, pages);
    }

    /**
     * Collects the first page if the clip reaches it, then every regular page whose vertical band
     * the clip covers, and creates any missing renderers along the way.
     */
    @Override
    public PageRenderer2[] getVisiblePages(Rectangle2 clip) {
        GenericList<PageRenderer2> list = new GenericList();
        double top = 0.0D;
        if (this.options.getPageSetup().getFirstPage() != null) {
            // The first page starts at 0, so it is visible when its height (its bottom edge) is at
            // or below the clip top.
            if (this.options.getPageSetup().getFirstPage().getSize().getHeight().getValue(UnitType.PX) >= clip.getTop()) {
                list.addItem(this.ensurePage(0));
            }

            // The regular pages start below the first page, so their offset is the first page's
            // height whether or not that page was visible.
            top = this.options.getPageSetup().getFirstPage().getSize().getHeight().getValue(UnitType.PX);
        }

        // Example with a first page of height 200 and regular pages of height 100: a clip from 300
        // to 500 gives start (300 - 200) / 100 = 1 and end (500 - 200) / 100 = 3.
        int start = TypeHelper.convertToInt((clip.getTop() - top) / this.options.getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PX), 14);
        int end = TypeHelper.convertToInt((clip.getBottom() - top) / this.options.getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PX), 14);

        for(int i = start; i < end + 1; ++i) {
            // Regular page i sits at index i + 1 when a first page takes index 0, so the example
            // above creates or fetches indexes 2, 3 and 4.
            list.addItem(this.ensurePage(this.options.getPageSetup().getFirstPage() != null ? i + 1 : i));
        }

        return (PageRenderer2[])list.toArray(new PageRenderer2[list.size()]);
    }

    @Override
    protected Page getPage(int pageNo) {
        // Only index 0 maps to the first-page setup, and only when one exists; every other index
        // uses the shared any-page setup.
        return this.options.getPageSetup().getFirstPage() != null && pageNo == 0 ? this.options.getPageSetup().getFirstPage() : this.options.getPageSetup().getAnyPage();
    }
}
