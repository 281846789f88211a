/*
 * Walks SVG trees through SvgTreeWalker and builds a PageRenderer. For each element, traverse
 * stacks a new SvgElementContext on the current one and pops it afterwards through
 * getParentContext. Container elements get a renderer on every page renderer through bindElement.
 * Shapes and images are turned into blocks by the factory and attached under their own renderer.
 * Text nodes are laid out only while the current context is measuring, which enterText switches
 * on. Every public entry point replaces the shared result field, and several also replace the
 * context field, so one visitor must not run two layouts at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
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
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RendererGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgTextLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.TransparentRenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgTreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;

import java.util.Iterator;

/**
 * Represents a visual layout manager.
 */
public class SvgLayoutVisitor extends SvgTreeWalker {
    /**
     * The constructor seeds this list with one factory, and the enter handlers read only its last
     * entry.
     */
    private final ObjectList<SvgElementFactory> pending;
    private PageRenderer result;
    /**
     * This is the top of the context stack. It is null between root-level layouts, because the
     * root context has no parent to pop back to.
     */
    private RenderContext2 context;
    private RenderFrame frame;

    public SvgLayoutVisitor(RenderFrame frame) {
        setFrame(frame);
        pending = new ObjectList<SvgElementFactory>();
        pending.add(new SvgElementFactory());
    }

    private RenderFrame getFrame() {
        return frame;
    }

    private void setFrame(RenderFrame value) {
        frame = value;
    }

    /* virtual */ public PageRenderer layoutSvg(SVGSVGElement root) {
        // Context is not reset here. When it is null, traverse derives the root size from the
        // frame's page setup.
        result = new PageRenderer(getFrame().getOptions());
        traverse((SVGElement) root);
        return result;
    }

    /* virtual */ public PageRenderer layoutElement(SVGElement element, ContentSize size) {
        // The ContentSize is copied into a Size destination, and the overridden traverse is used.
        return layoutElement(element, size, new Size(size.getWidth(), size.getHeight()), false);
    }

    /* virtual */ public PageRenderer layoutElement(SVGElement element, ContentSize size, Size destination, boolean shouldString) {
        result = new PageRenderer(destination);
        // Without shouldString, the overridden traverse stacks a second context for the same
        // element on top of this one, so for an svg element its own viewBox decides the size. With
        // shouldString, this context is used directly and this class's never-rendered and
        // transform checks are skipped for the element itself.
        this.context = createLayoutObject(element, size);
        if (shouldString) {
            super.traverse(element);
        } else {
            this.traverse(element);
        }
        return result;
    }

    /* virtual */ public PageRenderer layoutElement(SVGElement element, RenderContext2 parent, Size destination, boolean shouldString) {
        result = new PageRenderer(destination);
        this.context = createLayoutObject(element, parent);
        // Measuring is forced off after being inherited, so text nodes are skipped until a text
        // element below switches it on again.
        this.context.setMeasuring(false);
        if (shouldString) {
            super.traverse(element);
        } else {
            this.traverse(element);
        }
        return result;
    }

    /* virtual */ public PageRenderer layoutElement(SVGElement element, SvgElementContext parent) {
        result = new PageRenderer(new Size(parent.getSize().getWidth(), parent.getSize().getHeight()));
        // The given context is used as it is, without a copy; the destination size is read from
        // it.
        this.context = parent;
        super.traverse(element);
        return result;
    }

    public RenderNode layoutInline(SVGElement element, RenderContext2 parent) {
        result = new PageRenderer(new Size());
        this.context = createLayoutObject(element, parent);
        super.traverse(element);
        // This expects the traversal to have produced at least one page renderer that holds a
        // render node; the first node of the first renderer is returned.
        return ((PageRenderer2) result.getRenderer(0)).getRenderNode(0);
    }

    /**
     * Lays out each of the given elements.
     */
    /* virtual */ public PageRenderer layoutElements(GenericList<SVGElement> version, ContentSize contentSize, Size size) {
        result = new PageRenderer(size);
        Iterator<SVGElement> iterator = version.iterator();
        try {
            while (iterator.hasNext()) {
                SVGElement cur = iterator.next();
                // Each element gets a fresh root context of the same size, and all of them draw
                // into one shared result.
                this.context = this.createLayoutObject(cur, contentSize);
                traverse(cur);
            }
        } finally {
            // The iterator is disposed when it is Disposable, even when a traversal throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        return result;
    }

    @Override
    public void traverse(SVGElement element) {
        // Never-rendered elements are skipped before any context is pushed, so the stack stays
        // unchanged.
        if (element.flags.isMarked(Node.NodeFlags.NODE_NEVER_RENDERED)) {
            return;
        }

        if (context == null) {
            ContentSize size;
            // The root size comes from the first page setup that is present, checked in this
            // order: first page, then left page, then any page. For example, with no first page
            // but a left page defined, the left page's size is used.
            if (getFrame().getOptions().getPageSetup().getFirstPage() != null) {
                size = ContentSize.fromPage(getFrame().getOptions().getPageSetup().getFirstPage());
            } else if (getFrame().getOptions().getPageSetup().getLeftPage() != null) {
                size = ContentSize.fromPage(getFrame().getOptions().getPageSetup().getLeftPage());
            } else {
                size = ContentSize.fromPage(getFrame().getOptions().getPageSetup().getAnyPage());
            }

            context = createLayoutObject(element, size);
        } else {
            context = createLayoutObject(element, context);
        }

        // When the computed transform equals the none identifier, the element and its subtree are
        // not visited. The context is popped before returning so the stack stays balanced.
        if (CSSValue.op_Equality(context.getCssSettings().getTransform(), CSSKeywords.CssIdentifiers.NONE)) {
            context = context.getParentContext();
            return;
        }

        super.traverse(element);
        // This pops after the subtree is done, so sibling elements get contexts built on the same
        // parent.
        context = context.getParentContext();
    }

    private void bindElement(SVGElement element) {
        // One renderer is added per page renderer. With three page renderers, the flags come out
        // as 1, 0 and 2; with one, the flag is 3.
        PageRenderer2[] renderers = result.getContext().getRenderers(Rectangle2.Mode.all());
        for (int i = 0; i < renderers.length; i++) {
            // 3: single renderer, 1: first, 2: last, 0: in between
            int flag = 0;
            if (renderers.length == 1) {
                flag = 3;
            } else if (i == 0) {
                flag = 1;
            } else if (i == renderers.length - 1) {
                flag = 2;
            }

            PageRenderer2 renderer = renderers[i];
            // 11: document fragment, i.e. the element sits directly under a shadow root
            RendererGroup root = renderer.findRenderer(element.getParentNode().getNodeType() == 11 ? ((ShadowRoot) element.getParentNode()).getHost() : element.getParentElement());
            SvgElementRenderer targetElement;
            // Text elements get a text layout and every other element gets a generic renderer.
            // Both capture the current context, which is the element's own context pushed by
            // traverse.
            if (TypeHelper.isInstance(element, SVGTextElement.class)) targetElement = new SvgTextLayout(element, flag, context);
            else targetElement = new SvgElementRenderer(element, flag, context);
            root.add(targetElement);
            // The new renderer is added to its parent's group and registered with the page
            // renderer.
            renderer.registerRenderer(targetElement);
        }
    }

    /**
     * Takes the specified node and attaches to the parent.
     */
    private <T extends Node> void layoutWithParent(ActiveBlock<T> block) {
        // Text blocks attach to the group of their parent element, because text nodes get no
        // renderer of their own.
        attachToElement(block, block.getElement().getParentElement());
    }

    private <T extends Element> void attachToElement(RenderNode output, T element) {
        RenderNode value;
        // With a vertical-align override on a graphics or text content element, a
        // TransparentRenderNode is attached in place of the block.
        if (CSSValue.op_Equality(context.getCssSettings().getVerticalAlign(), CSSKeywords.CssIdentifiers.VERTICAL_ALIGN_OVERRIDE) && (context.getElement().flags.isMarked(Node.NodeFlags.NODE_IS_GRAPHICS) || context.getElement().flags.isMarked(Node.NodeFlags.NODE_IS_TEXT_CONTENT))) {
            value = new TransparentRenderNode();
        } else {
            value = output;
        }

        PageRenderer2[] renderers = result.getContext().getRenderers(Rectangle2.Mode.all());
        for (PageRenderer2 entry : renderers) {
            // The same node instance is added under the matching group of every page renderer.
            entry.findRenderer(element).add(value);
        }
    }

    private <T extends SVGElement> void layoutNode(ActiveBlock<T> block) {
        // Binding must come first, because the block then attaches to the group just created for
        // this element.
        bindElement(block.getElement());
        attachToElement(block, (Element) block.getElement());
    }

    private SvgElementContext createLayoutObject(SVGElement element, RenderContext2 parent) {
        return attachFrame(new SvgElementContext(parent, element));
    }

    private SvgElementContext createLayoutObject(SVGElement element, ContentSize size) {
        return attachFrame(new SvgElementContext(size, element));
    }

    private SvgElementContext attachFrame(SvgElementContext layout) {
        // Every new context gets the frame's options, so resolution lookups use those options
        // rather than the device fallback.
        layout.setRenderingOptions(getFrame().getOptions());
        return layout;
    }

    @Override
    protected boolean enterPattern(SVGPatternElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterSVG(SVGSVGElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterG(SVGGElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterUse(SVGUseElement e) {
        bindElement((SVGElement) e);
        // The instance tree is traversed here through this class's traverse, so it gets its own
        // context stacked on the use element's context. This handler returns false, while the
        // other container handlers return true.
        if (e.getAnimatedInstanceRoot() != null) {
            traverse(e.getAnimatedInstanceRoot());
        }
        return false;
    }

    @Override
    protected boolean enterTSpan(SVGTSpanElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterTextPath(SVGTextPathElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterA(SVGAElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterClipPath(SVGClipPathElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterText(SVGTextElement e) {
        // Measuring is turned on in the text element's own context. Child contexts inherit it, and
        // visitText lays out text nodes only while it is on.
        context.setMeasuring(true);
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterSymbol(SVGSymbolElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterMarker(SVGMarkerElement e) {
        bindElement((SVGElement) e);
        return true;
    }

    @Override
    protected boolean enterCircle(SVGCircleElement circle) {
        // Each shape handler has the last factory build a block from the element and the current
        // context, then binds a renderer for the element and attaches the block under it.
        layoutNode(this.pending.last().createCircle(circle, context));
        return true;
    }

    @Override
    protected boolean enterEllipse(SVGEllipseElement ellipse) {
        layoutNode(this.pending.last().createEllipse(ellipse, context));
        return true;
    }

    @Override
    protected boolean enterLine(SVGLineElement line) {
        layoutNode(this.pending.last().createLine(line, context));
        return true;
    }

    @Override
    protected boolean enterPath(SVGPathElement path) {
        layoutNode(this.pending.last().createPath(path, context));
        return true;
    }

    @Override
    protected boolean enterPolygon(SVGPolygonElement polygon) {
        layoutNode(this.pending.last().createPolygon(polygon, context));
        return true;
    }

    @Override
    protected boolean enterPolyline(SVGPolylineElement polyline) {
        layoutNode(this.pending.last().createPolyline(polyline, context));
        return true;
    }

    @Override
    protected boolean enterRect(SVGRectElement rect) {
        layoutNode(this.pending.last().createRect(rect, context));
        return true;
    }

    @Override
    protected boolean enterImage(SVGImageElement image) {
        // Images follow the same bind-then-attach path as the shapes.
        layoutNode(this.pending.last().createImage(image, context));
        return true;
    }

    @Override
    public void visitText(Text text) {
        // Text outside a measuring context, such as text not inside a text element, is dropped.
        if (!this.context.isMeasuring()) return;
        layoutWithParent(this.pending.last().createText(text, context));
    }
}
