/*
 * Base for page layouts that map a clip rectangle to the page renderers it shows and create those
 * renderers lazily. Subclasses implement getVisiblePages and getPage. The shared ensurePage
 * appends a new PageRenderer2 for each missing index, asking getPage for that index's setup, so a
 * renderer's position matches its page number. The create method chooses the layout from the
 * options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageset;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;

public abstract class PageSet {
    private final PageRenderer pages;
    /**
     * This can be null, as FixedPageSet passes it, so base methods that read it are only usable by
     * subclasses that supply options.
     */
    protected RenderingOptions options;

    protected PageSet(RenderingOptions options, PageRenderer pages) {
        this.options = options;
        this.pages = pages;
    }

    public static PageSet create(RenderingOptions options, PageRenderer pages) {
        // A missing any-page setup selects the facing layout; otherwise the continuous layout is
        // used.
        return options.getPageSetup().getAnyPage() == null ? new FacingPageSet(options, pages) : new ContinuousPageSet(options, pages);
    }

    public abstract PageRenderer2[] getVisiblePages(Rectangle2 clip);

    protected abstract Page getPage(int pageNo);

    // Adds pages up to and including pageNo, then returns that page.
    protected PageRenderer2 ensurePage(int pageNo) {
        // Example: with 2 renderers already present, ensurePage(4) calls getPage(2), getPage(3)
        // and getPage(4) in that order. A pageNo below the count adds nothing and only returns the
        // existing node.
        for(int i = this.pages.getCount(); i < pageNo + 1; ++i) {
            this.pages.addNode(new PageRenderer2(this.getPage(i)));
        }

        return this.pages.getNode(pageNo);
    }
}
