/*
 * Lays out an HTML document into page anchors and paints laid-out nodes, acting as a renderer
 * service. layoutPages first moves some absolutely positioned elements to the end of the body and
 * renders once. When the page setup asks to fit the widest page, it measures the pages, widens the
 * page setup's sizes in place and renders again with them. renderPaintNodes walks a chained
 * iterator and brackets each run of items from the same paint node with onEnter and onExit. The
 * width helpers share one rule: page width equals content width plus left and right margins in
 * points, with auto margins counting as zero.
 */
package com.belvovio.viewer.internal.html.host;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func4;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.collections.ChainedIterator;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RenderingSettings;
import com.belvovio.viewer.internal.html.rendering.RendererBase;
import com.belvovio.viewer.internal.html.services.IPageRendererService;
import com.belvovio.viewer.internal.html.services.ServiceBase;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlrender.HtmlElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public class PageRenderer extends ServiceBase implements IPageRendererService {
    /**
     * enabled starts true and is copied into each RenderingSettings built by layoutPages.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public PageRenderer() {
        setEnabled(true);
    }

    // Turns the string into bytes and decodes them back into text.
    public static String decodeString(String s) {
        byte[] bs = ByteConverter.toBytes(s);
        return TextEncoding.getDefaultEncoding().getString(bs);
    }


    @Override
    public Anchor[] layoutPages(
            Document2 document,
            RenderingOptions options) {
        // The document's font selector service is given the document as its style source before
        // the body is restructured or any rendering runs.
        document.getContext().getService(com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector.class).setDocumentStyle(TypeHelper.cast(document, IDocumentStyle.class));
        // The body is restructured before the first render, so both render passes see the moved
        // elements.
        processBody(document);
        Dictionary3<String, Rectangle2> resources = new Dictionary3<String, Rectangle2>();

        RenderingSettings settings = new RenderingSettings();
        settings.setResources(resources);
        // One settings object, with errors ignored and caching off, serves both render passes.
        settings.setIgnoreErrors(true);
        settings.setCacheEnabled(false);
        settings.setEnabled(isEnabled());
        settings.setOptions(options);
        settings.setContext((BrowsingContext) document.getContext());
        Anchor[] pages = HtmlElementRenderer.renderDocument(options, settings, document);
        // adjustToWidestPage changes the page sizes inside options in place, so the second render
        // uses the widened pages. When no group of pages overflowed, the first result is returned
        // unchanged.
        boolean isChanged = adjustToWidestPage(pages, options);
        if (isChanged) {
            pages = HtmlElementRenderer.renderDocument(options, settings, document);
        }
        return pages;
    }


    private HtmlElementRenderer createLayoutEngine(RenderContext2 context) {
        return new HtmlElementRenderer(context);

    }

    @Override
    public void renderPaintNodes(RendererBase renderer, PaintNode[] paintNodes, RenderContext2 context,
                                 TimeSpan2 renderingTime) {
        HtmlElementRenderer apsRenderer = createLayoutEngine(context);
        // Two delegates are fetched from TrimmedObjectStore by string key. Each is invoked once,
        // and any disposable it returns is disposed at once, before any node is visited.
        Func4 beginDocumentFunc = (Func4) TrimmedObjectStore.lookup("Func4<RendererBase, Document, ApsAdapter, IDisposable>");
        // paintNodes must hold at least one element, since the node of its first entry is passed
        // both here and to the iterator.
        Disposable beginSceneDisposable = (Disposable) beginDocumentFunc.invoke(renderer, paintNodes[0].getNode(),
                apsRenderer);
        if (beginSceneDisposable != null) {
            beginSceneDisposable.dispose();
        }

        Func3 beginEventsDisposableFunc = (Func3) TrimmedObjectStore.lookup("Func3<IDevice, RendererBase, IDisposable>");
        Disposable beginEventsDisposable = (Disposable) beginEventsDisposableFunc.invoke(context, renderer);
        if (beginEventsDisposable != null) {
            beginEventsDisposable.dispose();
        }

        ChainedIterator nodes = new ChainedIterator(renderer, paintNodes[0].getNode(), ArrayUtil.toGenericList(paintNodes), context);
        try {
            // paintNode holds the paint node of the last visited item, so enter and exit calls
            // happen only when it changes. For example, items from A, A, B produce enter A, exit
            // A, enter B, and then exit B in the finally.
            PaintNode paintNode = null;
            try {
                while (nodes.hasNext()) {
                    // Null items are skipped without touching the current paint node.
                    if (nodes.nextItem() == null) {
                        continue;
                    }
                    if (paintNode != nodes.nextItem().getPaintNode()) {
                        if (paintNode != null) {
                            paintNode.onExit(context);
                        }
                        paintNode = nodes.nextItem().getPaintNode();
                        paintNode.onEnter(context);
                    }

                    apsRenderer.visit(nodes.nextItem());
                }
            } finally {
                // The inner finally closes the last entered paint node even if a visit throws, and
                // the outer finally then disposes the iterator.
                if (paintNode != null) {
                    paintNode.onExit(context);
                }

            }
        } finally {
            if (nodes != null) {
                nodes.dispose();
            }
        }
    }

    /**
     * Returns false when there are no pages or the page setup does not ask for adjustment. With a
     * first-page style, page 0 is measured on its own; right pages are then 1, 3, … and left pages
     * 2, 4, …. Without one, left pages are 0, 2, … and right pages 1, 3, …. With an any-page
     * style, every page from firstPageIndex is measured. For example, five pages with a first page
     * measure 0 as first, 2 and 4 as left, and 1 and 3 as right.
     */
    private boolean adjustToWidestPage(Anchor[] pages, RenderingOptions options) {
        if (pages.length == 0) {
            return false;
        }

        double rightWidth = 0;
        double leftWidth = 0;
        double width = 0;
        if (options.getPageSetup().getAdjustToWidestPage()) {
            boolean changed = false;
            int firstPageIndex = 0;
            if (options.getPageSetup().getFirstPage() != null) {
                // The first page's width also feeds the maxima below, so every style that gets
                // widened receives the widest width among the measured groups.
                width = measureWidth(options.getPageSetup().getFirstPage(), pages, firstPageIndex, 1, 1);
                changed |= this.exceedsPageWidth(options.getPageSetup().getFirstPage(), width);
                firstPageIndex++;
            }
            if (options.getPageSetup().getAnyPage() == null) {
                leftWidth = measureWidth(options.getPageSetup().getLeftPage(), pages,
                        firstPageIndex == 1 ? 2 : 0, pages.length, 2);
                changed |= this.exceedsPageWidth(options.getPageSetup().getLeftPage(), leftWidth);
                // Left and right styles share one width, the largest of the first, left and right
                // widths, and both are set whenever any group overflowed.
                leftWidth = MathHelper.max(leftWidth, width);
                rightWidth = measureWidth(options.getPageSetup().getRightPage(), pages, 1, pages.length, 2);
                changed |= this.exceedsPageWidth(options.getPageSetup().getRightPage(), rightWidth);
                width = MathHelper.max(rightWidth, leftWidth);
                if (changed) {
                    this.setPageWidth(options.getPageSetup().getLeftPage(), width);
                    this.setPageWidth(options.getPageSetup().getRightPage(), width);
                }
            } else {
                double anyWidth = measureWidth(options.getPageSetup().getAnyPage(), pages, firstPageIndex,
                        pages.length, 1);
                changed |= this.exceedsPageWidth(options.getPageSetup().getAnyPage(), anyWidth);
                width = MathHelper.max(anyWidth, width);
                if (changed) {
                    this.setPageWidth(options.getPageSetup().getAnyPage(), width);
                }
            }
            // The first-page style is widened after the others, using the final combined width.
            if (changed) {
                if (options.getPageSetup().getFirstPage() != null) {
                    this.setPageWidth(options.getPageSetup().getFirstPage(), width);
                }
            }
            return changed;
        }
        return false;
    }


    /**
     * For example, a content width of 500 pt with 36 pt margins on each side gives a page width of
     * 572 pt.
     */
    private void setPageWidth(Page page, double width) {
        page.getSize().setWidth(Unit.fromPoints(width + this.getMarginLength(page.getMargin().getLeft()) +
                this.getMarginLength(page.getMargin().getRight())));
    }

    /**
     * True only when the margins plus the content exceed the page width in points, so an exact fit
     * is false. For example, 36 + 36 + 500 against a 595 pt page is false.
     */
    private boolean exceedsPageWidth(Page page, double width) {
        return this.getMarginLength(page.getMargin().getLeft()) + this.getMarginLength(page.getMargin().getRight()) +
                width > page.getSize().getWidth().getValue(UnitType.PT);
    }

    private double getMarginLength(LengthOrAuto length) {
        return length.isAuto() ? 0 : length.getLength().getValue(UnitType.PT);
    }

    /**
     * Measures pages startIndex, startIndex + step, … below endIndex and returns the largest right
     * edge minus this style's left margin; an empty range returns 0. For example, bounds with left
     * 40 and width 480 and a 36 pt margin give 484.
     */
    private double measureWidth(Page pageStyle, Anchor[] pages, int startIndex, int endIndex, int step) {
        double width = 0;
        double firstPageMarginLeft = this.getMarginLength(pageStyle.getMargin().getLeft());
        for (int i = startIndex; i < endIndex; i += step) {
            // When the page's first child is a DiagramItem, its content is detached while the
            // bounds are computed and is put back afterwards.
            DiagramItem textElement = TypeHelper.cast(pages[i].getChild(0), DiagramItem.class);
            TextElement3 text = null;
            if (textElement != null) {
                text = textElement.getContent();
                textElement.setContent((TextElement3) null);
            }

            Rectangle2 r = new TransformVisitor().computeMatrix((Element2) pages[i]).getBounds();

            width = MathHelper.max(width, r.getLeft() + r.getWidth() - firstPageMarginLeft);

            // restore original content of the page anchor.
            if (textElement != null) {
                textElement.setContent(text);
            }
        }
        return width;
    }

    /**
     * Only the first BODY element is processed, and a document without one is left untouched.
     */
    private void processBody(Document2 document) {
        HTMLCollection bodies = document.getElementsByTagName("BODY");

        if (bodies.getLength() == 0) {
            return;
        }

        Element body = bodies.get_Item(0);
        // body is both the start node and the target parent, so every moved element is appended as
        // the body's last child.
        reparentChildren(body, body);

    }

    /**
     * Walks the subtree depth first. An element child is appended to parent when it is absolutely
     * positioned and node is an inline-block element with at least one margin side other than
     * auto. Every other child is recursed into.
     */
    private void reparentChildren(Node node, Node parent) {
        Node child = node.getFirstChild();
        if (child == null) {
            return;
        }
        // el is null when node is not an Element, and then no child of it is moved.
        Element el = TypeHelper.cast(node, Element.class);
        while (child != null) {
            if (child.getNodeType() == 1 && (CSSValue.op_Equality(ElementStyles.getElementValue((Element) child, PropertyId.position), CSSKeywords.CssIdentifiers.absolute)) && (el != null) && (CSSValue.op_Equality(ElementStyles.getElementValue(el, PropertyId.display), CSSKeywords.CssIdentifiers.inlineBlock)) && ((!CSSValue.op_Equality(ElementStyles.getElementValue(el, PropertyId.marginLeft), CSSKeywords.CssIdentifiers.auto) || !CSSValue.op_Equality(ElementStyles.getElementValue(el, PropertyId.marginRight), CSSKeywords.CssIdentifiers.auto)) || !CSSValue.op_Equality(ElementStyles.getElementValue(el, PropertyId.marginTop), CSSKeywords.CssIdentifiers.auto) || !CSSValue.op_Equality(ElementStyles.getElementValue(el, PropertyId.marginBottom), CSSKeywords.CssIdentifiers.auto))) {
                // The next sibling is read before the move, because moving the child changes its
                // siblings. A moved child is not recursed into at this point, but once it sits at
                // the end of the body, the walk over the body's children reaches it later.
                Node nextSibling = child.getNextSibling();
                parent.insertBefore(child, null);
                child = nextSibling;
                continue;
            } else {
                reparentChildren(child, parent);
            }

            child = child.getNextSibling();
        }
    }
}
