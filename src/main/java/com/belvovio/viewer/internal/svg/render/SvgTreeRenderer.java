/*
 * Walks a parsed SVG element tree and draws it onto a Graphics2, carrying transform, clip and text
 * layout state through recursive calls. renderElement drops unrenderable nodes, sends svg roots to
 * renderSvgRoot for viewport and viewBox mapping, and pushes any element transform and shape clip
 * before handing off to renderShape. renderShape checks visibility, display and media rules,
 * builds a path, text layout or image for the supported tags, and recurses through renderChildren.
 * When a clip argument is passed, shapes go to applyClipRegion with that clip instead of
 * drawMarkers, and the clip-rule replaces the fill-rule. Transforms are saved on a stack and
 * restored in finally blocks, and errors are swallowed when ParserOptions.ignoreErrors is set.
 */
package com.belvovio.viewer.internal.svg.render;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.FontSourceHolder;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.fetch.TransformParser;
import com.belvovio.viewer.internal.c.a.s.c.render.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeView;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.GroupElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.ImageElement;
import com.belvovio.viewer.internal.svg.elements.SvgRootElement;
import com.belvovio.viewer.internal.svg.geometry.PathElement;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.FillRule;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Circle2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Ellipse2;
import com.belvovio.viewer.internal.svg.style.ImageRenderer;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.StyleValidationException;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.c.a.s.c.glyphs.GlyphRendererFactory;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TSpan;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.Text2;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TextStyle;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;

import java.util.Iterator;

public class SvgTreeRenderer {
    private Graphics2 graphics;
    private final StyleElement settings;
    private final ExternalResourceRenderer resourceRenderer;
    private final FontRegistry styles;
    private final LengthConverter unitContext;
    private final FontSourceHolder styleSheets;
    private final TransformParser transformer;
    /**
     * Created anew for each text element and reused by the tspan and rawText elements rendered
     * after it, so those rely on an enclosing text having set it.
     */
    private GlyphRendererFactory textRenderer;
    /**
     * Exposed to helpers through getClipState.
     */
    private final FontCache clipState = new FontCache();
    /**
     * Holds the graphics transforms saved by concatenateTransform; popTransform restores them in
     * reverse order.
     */
    private final NodeStack<TransformMatrix> transformStack = new NodeStack<TransformMatrix>();
    // All-zero matrix; an element whose transform equals it is not drawn.
    private final TransformMatrix identityMatrix = new TransformMatrix(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);



    public final Graphics2 getGraphics() {
        return graphics;
    }

    public final StyleElement getSettings() {
        return settings;
    }

    public final ExternalResourceRenderer getResourceRenderer() {
        return resourceRenderer;
    }

    public final FontRegistry getStyles() {
        return styles;
    }

    public final LengthConverter getUnitContext() {
        return unitContext;
    }

    public final FontSourceHolder getStyleSheets() {
        return styleSheets;
    }

    public final TransformParser getTransformer() {
        return transformer;
    }


    public final FontCache getClipState() {
        return clipState;
    }

    public SvgTreeRenderer(Graphics2 graphics, ExternalResourceRenderer resourceRenderer, FontRegistry styles, LengthConverter unitContext, FontSourceHolder styleSheets, TransformParser transformer, StyleElement settings) {
        this.graphics = graphics;
        this.resourceRenderer = resourceRenderer;
        this.styles = styles;
        this.unitContext = unitContext;
        this.settings = settings;
        this.styleSheets = styleSheets;
        this.transformer = transformer;
    }

    /**
     * Each child gets its own copy of the reference size, and all children share the same clip
     * object.
     */
    public final void renderChildren(SvgElement element, SizeF2 size, ColorMatrix2 clip) {
        try {
            for (int i = 0; i < element.getChildren().size(); i++) {
                SvgElement child = element.getChildren().get(i);
                // rawText nodes are rendered only when their parent is a Text2 or TSpan; other
                // child types are always passed on.
                if (!"rawText".equals(child.tagName) || TypeUtil.isInstance(child.getParent(), Text2.class) || TypeUtil.isInstance(child.parent, TSpan.class)) {
                    renderElement(child, size.duplicate(), clip);
                }
            }
        } catch (RuntimeException ex) {
            // With ignoreErrors set, the first failing child ends the loop, so its later siblings
            // are not rendered.
            if (!ParserOptions.ignoreErrors) {
                throw ex;
            }
        }
    }

    public final void renderElement(SvgElement element, SizeF2 size, ColorMatrix2 clip) {
        // Elements that SvgStyleUtil rejects are skipped together with their whole subtree.
        if (!SvgStyleUtil.isRenderableElement(element)) {
            return;
        }

        // The cast yields null for non-root elements, which then take the general path below.
        SvgRootElement rootElement = TypeUtil.cast(element, SvgRootElement.class);
        if (rootElement != null) {
            renderSvgRoot(rootElement, size.duplicate(), clip);
            return;
        }

        boolean hasTransform = element.attributes.has("transform");
        if (hasTransform) {
            TransformMatrix transform = transformer.parseTransform(element.attributes.getValue("transform"), size.duplicate());
            // A matching transform skips the element and its children; nothing has been pushed
            // yet, so no pop is needed.
            if (transform.equals(identityMatrix)) {
                return;
            }

            // Pushed here and popped in the finally block below, keyed on hasTransform.
            concatenateTransform(transform);
        }

        ColorMatrix2 savedClip = null;
        ColorMatrix2 newClip = null;
        // Only ShapeFactory elements can carry a clip path. Without an outer clip, the current
        // graphics clip is saved and the shape clip is applied directly. Inside an outer clip, the
        // shape clip is held back and merged into that clip afterwards.
        if (TypeUtil.isInstance(element, ShapeFactory.class)) {
            ColorMatrix2 shapeClip = SvgStyleProcessor.buildClipPath(this, ((ShapeFactory) element), size.duplicate(), element);
            if (shapeClip != null) {
                if (clip == null) {
                    savedClip = getGraphics().getClip();
                    getGraphics().applyClip(shapeClip, 1);
                } else {
                    newClip = shapeClip;
                }
            }
        }
        try {
            renderShape(element, size.duplicate(), clip);
        } catch (RuntimeException ex) {
            // Returning here still runs the finally block, so the clip and transform are restored
            // on errors too.
            if (!ParserOptions.ignoreErrors) {
                throw ex;
            }
            return;
        } finally {
            if (savedClip != null) {
                getGraphics().applyClip(savedClip, 0);
            }
            if (newClip != null) {
                // The merge happens after this element's subtree has been rendered, and it acts on
                // the clip object that renderChildren also passes to the later siblings.
                clip.intersectWith(newClip);
            }
            if (hasTransform) {
                popTransform();
            }
        }

    }

    /**
     * Maps the viewport to the viewBox. Bounds 0,0 200x100 with viewBox 0 0 100 50 give
     * innerBounds 100x50; if alignRect returns 0,0 200x100, the scale is 2 on both axes. The steps
     * shift the viewBox origin to zero, scale inner to aligned size, then move to the aligned
     * position.
     */
    private void renderSvgRoot(SvgRootElement element, SizeF2 size, ColorMatrix2 clip) {
        RectangleF2 bounds = element.resolveBounds(unitContext, size.duplicate()).copy();
        // Rounded up, so a width of 99.2 becomes 100 for the overflow clip and the default inner
        // size.
        float width = (float) MathUtils.ceiling(bounds.getWidth());
        float height = (float) MathUtils.ceiling(bounds.getHeight());
        SizeF2 outerBounds = new SizeF2(width, height);
        // Saved unconditionally and restored in finally, whether or not clipsOverflow applied a
        // new clip.
        ColorMatrix2 savedClip = getGraphics().getClip();
        try {
            if (element.clipsOverflow()) {
                getGraphics().applyClip(new ColorMatrix2(new RectangleF2(new FloatPoint(bounds.getX(), bounds.getY()), outerBounds.duplicate())));
            }

            TransformMatrix transform = new TransformMatrix();
            SvgViewBox viewBox = element.getViewBox();
            // Without a viewBox the inner size is the rounded outer size, so the scale becomes
            // aligned size over outer size.
            SizeF2 innerBounds = (viewBox != null ? viewBox.transform(unitContext).getSize() : outerBounds).duplicate();
            RectangleF2 aligned = SvgStyleUtil.alignRect(
                    element.getPreserveAspectRatio(),
                    new RectangleF2(FloatPoint.origin.copy(), innerBounds.duplicate()),
                    bounds.copy()).copy();

            if (viewBox != null) {
                transform.translateOrdered(-viewBox.transform(unitContext).getX(), -viewBox.transform(unitContext).getY(), 1);
            }

            transform.scaleOrdered(aligned.getWidth() / innerBounds.getWidth(), aligned.getHeight() / innerBounds.getHeight(), 1);
            transform.translateOrdered(aligned.getX(), aligned.getY(), 1);
            concatenateTransform(transform);
            // Children resolve their sizes against the viewBox size, not against the viewport.
            renderChildren(element, innerBounds.duplicate(), clip);
        } finally {
            popTransform();
            getGraphics().applyClip(savedClip);
        }
    }

    /**
     * The switch in renderShape depends on these indexes, so the order here must match its case
     * labels.
     */
    private static final StringIndexMap supportedElements = new StringIndexMap("circle", "ellipse", "line", "rect", "polyline", "polygon", "path", "text", "tspan", "rawText", "image");

    public final void renderShape(SvgElement element, SizeF2 size, ColorMatrix2 clip) {
        String elementVisibility = element.attributes.getValue("visibility");
        // A hidden, collapsed or undisplayed element stops here with its whole subtree.
        if (StringUtil.matches("hidden", elementVisibility, (short) 3) || StringUtil.matches("collapse", elementVisibility, (short) 3)) {
            return;
        }

        if (StringUtil.matches("none", element.attributes.getValue("display"), (short) 3)) {
            return;
        }

        if (!SvgStyleUtil.matchesMediaQuery(element)) {
            return;
        }

        // Groups are also hidden when any style rule matched by their class sets hidden, collapse
        // or none; returning from the loop still disposes the iterator in finally.
        if (TypeUtil.isInstance(element, GroupElement.class)) {
            Iterator iterator = SvgStyleProcessor.selectMatchingRules(styleSheets.getFontSource(), element.attributes.getValue("class"), null).iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeView styleAttributes = (AttributeView) iterator.next();
                    if (StringUtil.matches("hidden", styleAttributes.getVisibility(), (short) 3) || StringUtil.matches("collapse", styleAttributes.getVisibility(), (short) 3)) {
                        return;
                    }
                    if (StringUtil.matches("none", styleAttributes.getDisplay(), (short) 3)) {
                        return;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        try {
            // Inside a clip the clip-rule sets the winding, otherwise the fill-rule does.
            int flag = FillRule.toFlag(clip != null ? element.getClipRule() : element.getFillRule());
            switch (supportedElements.indexOf(element.tagName)) {
                case 0: //"circle":
                {
                    Circle2 circle = (Circle2) element;
                    GraphicsPath path = new GraphicsPath(flag);
                    path.addRect(circle.resolveBounds(unitContext, size.duplicate()).copy());
                    // A non-null clip sends the path to applyClipRegion; otherwise it goes to
                    // drawMarkers.
                    if (clip != null) {
                        SvgStyleProcessor.applyClipRegion(clip, path, this, element, size.duplicate());
                    } else {
                        SvgStyleProcessor.drawMarkers(this, path, element, size.duplicate());
                    }
                    break;
                }
                case 1: //"ellipse":
                {
                    Ellipse2 ellipse = (Ellipse2) element;
                    GraphicsPath path = new GraphicsPath(flag);
                    path.addRect(ellipse.resolveBounds(unitContext, size.duplicate()).copy());
                    if (clip != null) {
                        SvgStyleProcessor.applyClipRegion(clip, path, this, element, size.duplicate());
                    } else {
                        SvgStyleProcessor.drawMarkers(this, path, element, size.duplicate());
                    }
                    break;
                }
                case 2: //"line":
                case 3: //"rect":
                case 4: //"polyline":
                case 5: //"polygon":
                case 6: //"path":
                {
                    // The five path-like tags share one conversion, and the winding rule is set
                    // after the path is built.
                    GraphicsPath path = BasicAllocator.toGraphicsPath(((PathElement) element).resolvePath(unitContext, size.duplicate()));
                    path.setWindingRule(flag);
                    if (clip != null) {
                        SvgStyleProcessor.applyClipRegion(clip, path, this, element, size.duplicate());
                    } else {
                        SvgStyleProcessor.drawMarkers(this, path, element, size.duplicate());
                    }
                    break;
                }
                case 7: //"text":
                    // Each text element gets a new factory bound to the current clip, which its
                    // tspan and rawText descendants then use.
                    this.textRenderer = new GlyphRendererFactory(this, clip);
                    this.textRenderer.layout((TextStyle) element, size.duplicate());
                    break;
                case 8: //"tspan":
                    this.textRenderer.layout(((TextStyle) element), size.duplicate());
                    break;
                case 9: //"rawText":
                    // rawText is laid out only when its direct parent is a text or tspan element.
                    if ("text".equals(element.parent.tagName) || "tspan".equals(element.parent.tagName)) {
                        this.textRenderer.layout(((RawText) element), size.duplicate());
                    }
                    break;
                case 10: //"image":
                    // An image that fails style validation is skipped on its own; other exceptions
                    // reach the outer catch.
                    try {
                        ImageRenderer.render(this, ((ImageElement) element), size.duplicate());
                    } catch (StyleValidationException ex) {
                        // the image is skipped
                    }
                    break;
                default:
                    break;
            }
            // Children are rendered after the element itself with the same clip, and unsupported
            // tags still have their children rendered.
            renderChildren(element, size.duplicate(), clip);
        } catch (RuntimeException ex) {
            if (!ParserOptions.ignoreErrors) {
                throw ex;
            }
        }
    }

    /**
     * Appends the passed transform to the internal transform of the context.
     */
    public final void concatenateTransform(TransformMatrix transform) {
        // The current transform is pushed before it is replaced, and the concatenation works on a
        // copy, so the pushed matrix keeps the old value for popTransform.
        transformStack.push(graphics.getTransform());
        TransformMatrix current = this.graphics.getTransform().copy();
        current.concatenateMatrixOrdered(transform, 0);
        graphics.setTransform(current);
    }

    /**
     * Recovers the parent transform from the stack and applies it as a current transform to the drawing context.
     */
    public final void popTransform() {
        // Each call must follow a matching concatenateTransform, as renderElement and
        // renderSvgRoot ensure in their finally blocks.
        graphics.setTransform(this.transformStack.pop());
    }
}
