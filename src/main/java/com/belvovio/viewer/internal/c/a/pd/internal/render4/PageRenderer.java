/*
 * Groups PageRenderer2 nodes and holds an optional PageSet context, built either from rendering
 * options or from a fixed page size. Adding a node is bracketed by renderDocument and
 * beginDocument calls on the scope's render context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.pageset.FixedPageSet;
import com.belvovio.viewer.internal.c.a.pd.internal.pageset.PageSet;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderScope;

/**
 * Represents a SVG page renderer.
 */
public class PageRenderer extends NodeGroup<PageRenderer2> {
    private PageSet context;

    /**
     * The no-argument constructor leaves the context null.
     */
    public PageRenderer() {
    }

    public PageRenderer(RenderingOptions options) {
        this.setContext(PageSet.create(options, this));
    }

    public PageRenderer(Size pageSize) {
        this.setContext(new FixedPageSet(pageSize, this));
    }

    @Override
    public void addNode(RenderScope renderScope) {
        try {
            renderScope.getRenderContext().renderDocument(renderScope.getDocument());
            super.addNode(renderScope);
        } finally {
            // beginDocument runs in the finally block, so it follows even when renderDocument or
            // the superclass addNode throws.
            renderScope.getRenderContext().beginDocument();
        }
    }

    public PageSet getContext() {
        return context;
    }

    private void setContext(PageSet context) {
        this.context = context;
    }
}
