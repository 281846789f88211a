/*
 * Walks an SVG tree and keeps, in elementRecords, a render record per element so that each child
 * can be attached to its parent's record. The entry points start a new PageRenderer and traverse,
 * most after setting currentState to a starting context. visitElement creates a child
 * SvgElementContext from currentState for each element it renders and restores the parent context
 * afterwards, so currentState tracks the element being visited. Container hooks go through
 * attachToParent, shape and embedded hooks build a renderer through the shared factory and attach
 * it, and text nodes get a renderer only while the current context is measuring. The instance
 * holds per-call state, so calls must not overlap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ContentSize;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.html.rendering.PageSetup;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.ElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.RenderRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.SvgRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgTreeWalker;

import java.util.Iterator;

class SvgRenderer extends SvgTreeWalker {
    /**
     * The factory has no fields, so one instance serves every SvgRenderer.
     */
    private static final SvgElementFactory elementFactory = new SvgElementFactory();
    private PageRenderer currentResult;
    private SvgRenderContext currentState;
    /**
     * Supplies the options applied to every context and the page setup used when no context exists
     * yet.
     */
    private RenderFrame owner;
    /**
     * Maps each element to its record so children can find their parent's record through
     * getRecord.
     */
    private final Dictionary<Element, RenderRecord> elementRecords = new Dictionary<Element, RenderRecord>();

    public SvgRenderer(RenderFrame owner) {
        this.owner = owner;
    }

    public final RenderRecord getRecord(Element el) {
        // A null element or one without a record throws NotSupportedException rather than
        // returning null, so a parent must be registered before its children are attached.
        if (el == null || !elementRecords.containsKey(el))
            throw new NotSupportedException();

        return elementRecords.get_Item(el);
    }

    public final void addRecord(SvgElementRenderer record) {
        // Keyed by the element the record itself reports, not by an element passed separately.
        elementRecords.addItem(record.getElement(), record);
    }

    public final PageRenderer renderDocument(SVGSVGElement document) {
        currentResult = new PageRenderer();
        traverse((SVGElement) document);
        throw new NotSupportedException();
    }

    /**
    	 <summary>
    	 Renders a single SVG element.
    	 </summary>
    	 <param name="element">Svg Element to render.</param>
    	 <param name="pageSize">Size of the page.</param>
    */
    public final PageRenderer renderElement(SVGElement element, ContentSize pageSize) {
        // The page area is built from the same width and height as the content size, and the all
        // flag is false.
        return renderElementWithPageInfo(element, pageSize, new Size(pageSize.getWidth(), pageSize.getHeight()), false);
    }

    private PageRenderer renderElementWithPageInfo(SVGElement element, ContentSize size, Size pageArea, boolean all) {
        currentResult = new PageRenderer();
        // A root context is made from the page size, not chained to any earlier state.
        currentState = createStateFromPage(element, size);
        
        if (all)
            super.traverse(element);
        else
            traverse(element);
        return currentResult;
    }

    public final PageRenderer renderElementWithInfo(SVGElement element, SvgRenderContext state, Size pageArea, boolean all) {
        currentResult = new PageRenderer();
        currentState = createState(element, state);
        // The new child context starts with measuring off, so text nodes under it produce
        // renderers only after enterText turns it on.
        currentState.setMeasuring(false);
        if (all)
            super.traverse(element);
        else
            traverse(element);
        return currentResult;
    }

    public final PageRenderer renderElementWithState(SVGElement element, SvgElementContext renderState) {
        currentResult = new PageRenderer();
        // The given context is used as is: no child context is created and no options are applied.
        currentState = renderState;
        super.traverse(element);
        return currentResult;
    }

    public final ElementRenderer renderElementWith(SVGElement element, SvgRenderContext state) {
        currentResult = new PageRenderer();
        currentState = createState(element, state);
        super.traverse(element);
        throw new NotSupportedException();
    }

    public final PageRenderer renderElements(GenericList<SVGElement> elements, ContentSize size, Size pageArea) {
        currentResult = new PageRenderer();
        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                SVGElement el = (SVGElement) iterator.next();
                // Each element gets its own root context from the same size, while all renderers
                // collect in one PageRenderer.
                currentState = createStateFromPage(el, size);
                traverse(el);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and in the finally block
            // so a throwing traversal still releases it.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                Disposable d = (Disposable) iterator;
                d.dispose();
            }
        }
        return currentResult;
    }

    static ContentSize getPageSize(PageSetup ps) {
        ContentSize size;
        // Falls back from the first page to the left page to the general page; with no first page
        // but a left page, the left page's size is used.
        if (ps.getFirstPage() != null)
            size = ContentSize.fromPage(ps.getFirstPage());
        else if (ps.getLeftPage() != null)
            size = ContentSize.fromPage(ps.getLeftPage());
        else
            size = ContentSize.fromPage(ps.getAnyPage());
        return size;
    }

    public void visitElement(SVGElement el) {
        // Elements flagged as never rendered are skipped before any context is created, so there
        // is nothing to restore.
        if (el.flags.isMarked(Node.NodeFlags.NODE_NEVER_RENDERED))
            return;

        // With no current context, the root context is built from the owner's page setup through
        // getPageSize; otherwise the new context chains to the current one.
        if (currentState == null)
            currentState = createStateFromPage(el, getPageSize(owner.getOptions().getPageSetup()));
        else
            currentState = createState(el, currentState);

        // With display none the subtree is not traversed, and the parent context is restored first
        // so the next sibling sees it.
        if (currentState.getCssSettings().getDisplay().equals(CSSKeywords.Values.NONE)) {
            currentState = currentState.getParentContext();
            return;
        }

        super.traverse(el);
        // Restoring after the traversal returns currentState to the parent's context for the next
        // sibling.
        currentState = currentState.getParentContext();
    }

    /**
     * The parent's record is looked up first, so a parent without one makes getRecord throw before
     * anything is attached.
     */
    private void attachToParent(SVGElement element) {
        // Node type 11 is a document fragment; here the parent is a shadow root, so its host is used
        Element p = element.getParentNode().getNodeType() == 11 ? ((ShadowRoot) element.getParentNode()).getHost() : element.getParentElement();

        RenderRecord parent = getRecord(p);
        // No renderer is created for container elements, so this always throws
        SvgElementRenderer record = null;
        if (record == null)
            throw new NotSupportedException();

        parent.addChild(record);
        addRecord(record);
    }

    private <T extends Node> void addRenderer(ElementRenderer<T> renderer) {
        // For a text node, the parent is the element containing it.
        addRendererTo(renderer, renderer.getNode().getParentElement());
    }

    private <T extends Element> void addRendererTo(ElementRenderer renderer, T parent) {
        // The renderer is added unless visibility is collapse on an element flagged as graphics or
        // text content, in which case NotSupportedException is thrown; for example, a collapsed
        // rect with the graphics flag throws, while a collapsed element with neither flag is still
        // added.
        if (!currentState.getCssSettings().getVisibility().equals(CSSKeywords.Values.COLLAPSE) ||
                (!(currentState.getElement().flags.isMarked(Node.NodeFlags.NODE_IS_GRAPHICS)) &&
                        !(currentState.getElement().flags.isMarked(Node.NodeFlags.NODE_IS_TEXT_CONTENT))))
            getRecord(parent).addChild(renderer);
        else
            throw new NotSupportedException();

    }

    private <T extends SVGElement> void attachRenderer(ElementRenderer<T> record) {
        // The element's own record is registered first, because addRendererTo then looks it up
        // with the element itself as the parent.
        attachToParent(record.getNode());
        addRendererTo(record, (Element) record.getNode());
    }

    private SvgElementContext createState(SVGElement el, SvgRenderContext parentState) {
        // visitElement later returns to parentState through the new context's getParentContext.
        return applyOptions(new SvgElementContext(parentState, el));
    }

    private SvgElementContext createStateFromPage(SVGElement el, ContentSize pageSize) {
        return applyOptions(new SvgElementContext(pageSize, el));
    }

    private SvgElementContext applyOptions(SvgElementContext context) {
        // Every context built by the two create methods carries the owner's options.
        context.setOptions(owner.getOptions());
        return context;
    }

    @Override
    protected boolean enterPattern(SVGPatternElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterSVG(SVGSVGElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterG(SVGGElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterUse(SVGUseElement element) {
        attachToParent((SVGElement) element);
        // The instance tree, if present, is traversed directly here, and this hook returns false
        // where every other hook in this class returns true.
        if (element.getAnimatedInstanceRoot() != null) {
            traverse(element.getAnimatedInstanceRoot());
        }
        return false;
    }

    @Override
    protected boolean enterTSpan(SVGTSpanElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterTextPath(SVGTextPathElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterA(SVGAElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterClipPath(SVGClipPathElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterText(SVGTextElement element) {
        // Turns measuring on for the current context; visitText checks this flag before creating a
        // text renderer.
        currentState.setMeasuring(true);
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterSymbol(SVGSymbolElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterMarker(SVGMarkerElement element) {
        attachToParent((SVGElement) element);
        return true;
    }

    @Override
    protected boolean enterCircle(SVGCircleElement element) {
        // Shape hooks build the renderer with the current context and attach it under the
        // element's own record.
        attachRenderer(elementFactory.createCircle(element, currentState));
        return true;
    }

    @Override
    protected boolean enterEllipse(SVGEllipseElement element) {
        attachRenderer(elementFactory.createEllipse(element, currentState));
        return true;
    }

    @Override
    protected boolean enterLine(SVGLineElement element) {
        attachRenderer(elementFactory.createLine(element, currentState));
        return true;
    }

    @Override
    protected boolean enterPath(SVGPathElement element) {
        attachRenderer(elementFactory.createPath(element, currentState));
        return true;
    }

    @Override
    protected boolean enterPolygon(SVGPolygonElement element) {
        attachRenderer(elementFactory.createPolygon(element, currentState));
        return true;
    }

    @Override
    protected boolean enterForeignObject(SVGForeignObjectElement element) {
        attachRenderer(elementFactory.createForeignObject(element, currentState));
        return true;
    }

    @Override
    protected boolean enterPolyline(SVGPolylineElement element) {
        attachRenderer(elementFactory.createPolyline(element, currentState));
        return true;
    }

    @Override
    protected boolean enterRect(SVGRectElement element) {
        attachRenderer(elementFactory.createRect(element, currentState));
        return true;
    }

    @Override
    protected boolean enterImage(SVGImageElement element) {
        attachRenderer(elementFactory.createImage(element, currentState));
        return true;
    }

    @Override
    public void visitText(Text node) {
        // Text met outside a measuring context is dropped without a renderer.
        if (!currentState.isMeasuring())
            return;
        addRenderer(elementFactory.createText(node, currentState));
    }
}
