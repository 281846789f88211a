/*
 * Produces a single root element painter for an SVG root element. The element's document is kept
 * as the node, so disposing this painter disposes that document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.SvgRootElementPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class SvgRootPainter extends PaintNode
{
    private final SVGSVGElement rootElement;

    public SvgRootPainter(SVGDocument document)
    {
        super(document);
        // The root element is read once here and kept even if the document's root changes later.
        rootElement = document.getRootElement();
    }

    public SvgRootPainter(SVGSVGElement rootElement)
    {
        // Here the node is the element's owner document, and the given element is painted even if
        // it is not that document's root.
        super(rootElement.getOwnerDocument());
        this.rootElement = rootElement;
    }

    @Override
    public Enumerable<Painter> createPainters(RenderContext2 context, PaintNode parent)
    {
        return ArrayUtil.asEnumerable(new Painter[]{new SvgRootElementPainter(rootElement, parent)});
    }
}
