/*
 * Renders SVG documents or individual SVG root elements: every entry point wraps each root in an
 * SvgRootPainter and passes the painters to renderFrames, which validates the page setup, walks
 * the roots through a ChainedIterator and lays out each SVG element inside its own render scope.
 * Per element it resolves page options from the owner document, optionally widens the pages to the
 * element's computed CSS width, installs a FontResolver and an ElementFragmentResolver, and
 * afterwards restores the saved font selector and clears the resolver service. A boolean argument
 * decides whether the base context is flushed when rendering ends.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.collections.ChainedIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.services.DocumentService;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.services.ElementFragmentResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.resolvers.ResolverService;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.SvgRootPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.holders.ElementHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.PageSetupResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.scopes.RenderScope;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgDrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

/**
 * Renders SVG documents.
 */
public class SvgRenderer extends DocumentRenderer<SVGDocument> {
    /**
     * Render a set of documents using the specified rendering context.
     *
     * @param context  RenderContext used to render documents.
     * @param timeout  Rendering timeout.
     * @param elements SVG documents to render.
     */
    @Override
    public void renderAll(RenderContext context, TimeSpan2 timeout, SVGDocument[] elements) {
        // Document renders pass true, so the base context is always flushed at the end.
        renderDocuments(context, true, timeout.normalize(), elements);
    }

    /**
     * Render a document using the specified rendering context.
     *
     * @param context RenderContext used to render document.
     * @param timeout Rendering timeout.
     * @param element SVG document to render
     */
    @Override
    public void render(RenderContext context, TimeSpan2 timeout, SVGDocument element) {
        // Wraps the single document so it follows the same path as renderAll.
        final SVGDocument[] elements = new SVGDocument[]{element};
        renderDocuments(context, true, timeout.normalize(), elements);
    }

    /**
     * The boolean parameter is forwarded unchanged as the flush flag of renderFrames, and
     * lifetimeforDocument becomes the run time of each document's scheduler.
     */
    private void renderDocuments(RenderContext context, boolean timeout, TimeSpan2 lifetimeforDocument, SVGDocument[] documents) {
        PaintNode[] painters = new PaintNode[documents.length];
        for (int index = 0; index < documents.length; index++) {
            painters[index] = new SvgRootPainter(documents[index]);
        }
        renderFrames(context, timeout, lifetimeforDocument.normalize(), painters);
    }

    /**
     * Render a set of SVG elements using the specified rendering context.
     *
     * @param context SVG rendering context.
     * @param roots   SVG elements to render SVG root elements.
     */
    public void renderElements(RenderContext context, SVGSVGElement... roots) {
        renderElements(context, true, roots);
    }

    /**
     * renderContent is passed as the flush flag, so false leaves flushing the base context to the
     * caller; element renders always use the default timeout.
     */
    public void renderElements(RenderContext context, boolean renderContent, SVGSVGElement... roots) {
        PaintNode[] paintNodes = new PaintNode[roots.length];
        for (int index = 0; index < roots.length; index++) {
            paintNodes[index] = new SvgRootPainter(roots[index]);
        }
        renderFrames(context, renderContent, TimeSpan2.DEFAULT_VALUE.normalize(), paintNodes);
    }

    private void renderFrames(RenderContext baseContext, boolean flush,
                              TimeSpan2 lifetimeForDocument, PaintNode... roots) {
        // An empty root list returns before validation, the iterator and the flush, which also
        // keeps roots[0] below from being read on an empty array.
        if (roots.length == 0) {
            return;
        }

        // A function looked up from the object store by its signature name is invoked with the
        // context and this renderer, and its Disposable result is released right after page-setup
        // validation.
        Disposable prepare = (Disposable) ((Func3) TrimmedObjectStore.lookup(
                "Func3<IDevice, RendererBase, IDisposable>"
        )).invoke(baseContext, this);
        try {
            // Validation throws on a non-positive width or height of any configured page, and the
            // prepared resource is still disposed.
            validatePageSetup(baseContext.getRenderingOptions().getPageSetup());
        } finally {
            if (prepare != null) {
                prepare.dispose();
            }
        }

        try {
            // Built from the first painter's node, the full painter list, the context and this
            // renderer.
            ChainedIterator iterator =
                    new ChainedIterator(this, roots[0].getNode(), ArrayUtil.asList(roots), baseContext);
            try {
                while (iterator.hasNext()) {
                    // Null items and holders without an element are skipped rather than ending the
                    // loop.
                    if (iterator.nextItem() == null)
                        continue;

                    // The holder's element is the SVG root to lay out; its owner document supplies
                    // the context, scheduler and services used in this iteration.
                    SVGSVGElement root = ((ElementHolder) iterator.nextItem()).getElement();

                    if (root == null)
                        continue;

                    Document2 ownerDocument = root.getOwnerDocument();
                    // The current font selector is saved so the finally block can put it back
                    // after this iteration replaces it with a FontResolver.
                    FontSelector originalFontSelector = ownerDocument.getContext().getService(FontSelector.class);
                    try {
                        // Page options come from the base context's rendering options resolved
                        // against the owner document, so each element can get its own page setup.
                        RenderingOptions options = PageSetupResolver.resolvePageSetup(baseContext.getRenderingOptions(), ownerDocument);
                        Disposable scope = new RenderScope(ownerDocument.getBrowsingContext(), options);
                        try {
                            // The document's scheduler runs for the document lifetime and is
                            // stopped in the outer finally, even if layout fails.
                            ownerDocument.getBrowsingContext().getScheduler().start(lifetimeForDocument.normalize());
                            ownerDocument.getContext().getService(DocumentService.class).attach(ownerDocument);

                            // When adjustment to the widest page is requested, the root's computed
                            // CSS width is converted to points and the pages are fitted on a deep
                            // copy, leaving the resolved options object unchanged.
                            if (options.getPageSetup().getAdjustToWidestPage()) {
                                CSSPrimitiveValue value = (CSSPrimitiveValue)
                                        ((IViewCSS) ownerDocument.getContext().getWindow()).getComputedStyle(root).getPropertyCSSValue("width");
                                // Fitting is skipped when the primitive type, masked to 16 bits,
                                // equals 2.
                                if ((value.getPrimitiveType() & 0xffff) != 2) {
                                    double widthPt = UnitConverter.convertCssValue(value, null, null).getValue(UnitType.PT);
                                    options = fitPagesToContent(widthPt, options.deepClone());
                                }
                            }
                            // The frame is built from the possibly widened options and disposed
                            // once layout finishes.
                            RenderFrame frame = RenderFrame.create(options, ownerDocument);
                            try {
                                // The FontResolver replaces the saved selector and is initialized
                                // with the document before layout starts; the fragment resolver is
                                // installed beside it.
                                FontSelector fontResolver = new FontResolver((BrowsingContext) ownerDocument.getContext());
                                ownerDocument.getContext().addService(fontResolver, FontSelector.class);
                                fontResolver.initialize(ownerDocument);
                                ownerDocument.getContext().addService(new ElementFragmentResolver(), ResolverService.class);
                                // Layout yields a page renderer; the drawing context is handed to
                                // it and disposed as soon as setContext returns.
                                PageRenderer rootRenderer = new SvgLayoutVisitor(frame).layoutSvg(root);
                                SvgDrawingContext svgContext = SvgDrawingContext.create(baseContext, ownerDocument);
                                try {
                                    rootRenderer.setContext(svgContext);
                                } finally {
                                    if (svgContext != null) {
                                        svgContext.dispose();
                                    }
                                }
                            } finally {
                                if (frame != null) {
                                    frame.dispose();
                                }
                            }
                        } finally {
                            scope.dispose();
                        }
                    } finally {
                        // Restoration runs even when layout throws: the scheduler stops, the saved
                        // font selector is put back and the resolver service is set to null.
                        ownerDocument.getBrowsingContext().getScheduler().stop();
                        ownerDocument.getContext().getService(DocumentService.class).attach(ownerDocument);
                        ownerDocument.getContext().addService(originalFontSelector, FontSelector.class);
                        ownerDocument.getContext().addService(null, ResolverService.class);
                    }
                }
            } finally {
                iterator.dispose();
            }
        } finally {
            // Flushing happens after the iterator is disposed, also after a failure, but only when
            // the flag is true.
            if (flush) {
                baseContext.flush();
            }
        }
    }

    /**
     * Fitting is all-or-nothing: if any checked page is too narrow, every configured page in the
     * relevant slots is set to the content width plus its own margins. Example: content 600 pt on
     * an Any page 595 pt wide with 36 pt margins each side needs 672 pt, so that page is set to
     * 672 pt and a First page, if present, is set too.
     */
    private RenderingOptions fitPagesToContent(double desiredWidth, RenderingOptions options) {
        boolean expanded = false;
        if (options.getPageSetup().getFirstPage() != null) {
            expanded |= needsWidthIncrease(options.getPageSetup().getFirstPage(), desiredWidth);
        }
        // Without an Any page, both Left and Right pages are checked and set here without a null
        // check, so both must be present.
        if (options.getPageSetup().getAnyPage() == null) {
            expanded |= needsWidthIncrease(options.getPageSetup().getLeftPage(), desiredWidth);
            expanded |= needsWidthIncrease(options.getPageSetup().getRightPage(), desiredWidth);
            if (expanded) {
                expandPageWidth(options.getPageSetup().getLeftPage(), desiredWidth);
                expandPageWidth(options.getPageSetup().getRightPage(), desiredWidth);
            }
        } else {
            // With an Any page, Left and Right pages are neither checked nor changed.
            expanded |= needsWidthIncrease(options.getPageSetup().getAnyPage(), desiredWidth);
            if (expanded) {
                expandPageWidth(options.getPageSetup().getAnyPage(), desiredWidth);
            }
        }
        // The First page is checked first but set only once some page needed more width, so it
        // follows the result of all checks.
        if (expanded && options.getPageSetup().getFirstPage() != null) {
            expandPageWidth(options.getPageSetup().getFirstPage(), desiredWidth);
        }

        return options;
    }

    /**
     * The new width is the content width plus left and right margins in points, and it replaces
     * the old width even when that was larger.
     */
    private void expandPageWidth(Page page, double desiredWidth) {
        page.getSize().setWidth(Unit.fromPoints(desiredWidth
                + getMarginPoints(page.getMargin().getLeft()) + getMarginPoints(page.getMargin().getRight())));
    }

    /**
     * True only when content plus both margins exceeds the page width in points; equality does not
     * count, so 523 pt of content on a 595 pt page with 36 pt margins leaves the page unchanged.
     */
    private boolean needsWidthIncrease(Page page, double desiredWidth) {
        return desiredWidth + (getMarginPoints(page.getMargin().getLeft()) + getMarginPoints(page.getMargin().getRight()))
                > page.getSize().getWidth().getValue(UnitType.PT);
    }

    /**
     * Auto margins count as zero points.
     */
    private double getMarginPoints(LengthOrAuto unit) {
        return unit.isAuto() ? 0 : unit.getLength().getValue(UnitType.PT);
    }
}
