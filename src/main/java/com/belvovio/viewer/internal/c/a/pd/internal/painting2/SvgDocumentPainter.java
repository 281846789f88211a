/*
 * Paints one document. createPainters attaches a viewport handle, resolves page setup, builds a
 * browsing renderer, refreshes element state, and turns each laid-out anchor into an anchor
 * painter. The enter hook renders the document into the context. The exit hook disposes the
 * renderer, refreshes element state again and resets the viewport, so createPainters must run
 * before onExit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.AnchorPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.browsing.BrowsingRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.html.services.ElementStateService;
import com.belvovio.viewer.internal.html.services.LayoutService;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.PageSetupResolver;

public class SvgDocumentPainter extends PaintNode
{
    /**
     * Set only by createPainters and disposed in onExit.
     */
    private BrowsingRenderer renderer;
    private final TimeSpan2 handles = new TimeSpan2();

    public SvgDocumentPainter(Document2 document, TimeSpan2 handles)
    {
        super(document);
        // Adds this painter's own handles instance to the one passed in; createPainters later
        // attaches its handle to the viewport.
        handles.add(this.handles);
    }

    @Override
    public void onEnter(RenderContext2 context)
    {
        context.renderDocument(getNode());
    }

    @Override
    public void onExit(RenderContext2 context)
    {
        context .beginDocument();
        renderer.dispose();
        getNode().getContext().getService(ElementStateService.class).update(getNode());
        getNode().getBrowsingContext().getViewport().reset();
    }

    @Override
    public Enumerable<Painter> createPainters(RenderContext2 context, PaintNode parent)
    {
        getNode().getBrowsingContext().getViewport().attach(handles.getHandle());

        // The same resolved options drive both the renderer and the layout, so they agree on page
        // setup.
        RenderingOptions options = PageSetupResolver.resolvePageSetup(context.getRenderingOptions(), getNode());
        renderer = new BrowsingRenderer(getNode().getBrowsingContext(), options);

        getNode().getContext().getService(ElementStateService.class).update(getNode());

        Anchor[] anchors = getNode().getContext().getService(LayoutService.class).layout(getNode(), options);

        // There is one painter per anchor, each given the caller's parent; no anchors gives an
        // empty sequence.
        Painter[] painters = new Painter[anchors.length];
        for (int index = 0; index < anchors.length; ++index)
        {
            painters[index] = new AnchorPainter(anchors[index], parent);
        }
        return ArrayUtil.asEnumerable(painters);
    }
}
