/*
 * Replays an element tree onto a RenderContext2 as a visitor, turning paths into drawImage,
 * fillPath and drawTriangle calls, text runs into font and brush settings plus text draws,
 * pictures into image byte draws, and form shapes into built controls that are visited in turn.
 * Before an Anchor is drawn, its children are regrouped: wrapTextRuns lifts ElementLayers out of
 * single-child composites, then mergeTextRuns moves the siblings between a clipped layer and its
 * closing layer into the clipped one. Several pieces of state carry across calls: firstPathPending
 * (reset per BezierPath), transformStack (cumulative matrices of open DiagramItems) and
 * currentContainer (given to anchors that arrive through processEvent). The saveState and
 * restoreState calls in each visit and leave pair use the same condition, so they stay balanced.
 * The static renderDocument is a separate entry point that renders a whole document and collects
 * its anchors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.rendering.ControlRenderer;
import com.belvovio.viewer.internal.html.rendering.LinearGradientBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RenderContextFactory;
import com.belvovio.viewer.internal.html.rendering.RenderOutput;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.html.rendering.RenderingSettings;
import com.belvovio.viewer.internal.html.rendering.SolidBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.SvgRenderer;
import com.belvovio.viewer.internal.html.rendering.TextureBrushAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.surfaces.RenderSurface;
import com.belvovio.viewer.internal.html.rendering.DocumentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.rendertree.HtmlTreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.events.ElementEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.events.RenderEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.events.SvgEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.TextureOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.TransformMatrix;

/**
 * Renders page elements into a rendering context.
 */
public class HtmlElementRenderer extends ElementVisitor {

    /**
     * Layers whose element matches this tag are treated as synthetic: they trigger neither
     * tryBeginElement nor renderElement, though their font style is still applied.
     */
    protected TagName artificialElementTag = TagName.of("ArtificialElement");
    private RenderContext2 graphics;
    /**
     * Stays true until the first point after a BezierPath is emitted. That point goes through
     * drawImage and every later point through fillPath.
     */
    private boolean firstPathPending = true;
    /**
     * When set, every Anchor that arrives through processEvent kind 0 gets this as its container
     * before it is visited.
     */
    private TextRun currentContainer;
    /**
     * One entry for each open DiagramItem with a non-identity style. Each entry is already
     * combined with its parent's entry, so the top holds the full transform of the enclosing
     * items.
     */
    private ObjectList<Matrix2> transformStack = new ObjectList<Matrix2>();

    public HtmlElementRenderer(RenderContext2 graphics) {
        this.graphics = graphics;
    }


    /**
     * Creates the output from settings, opens a surface, a tree builder and a DocumentRenderer,
     * renders the document and returns the elements gathered on the surface as an Anchor array.
     * The nested finally blocks dispose the four resources in reverse order of creation, even when
     * rendering throws.
     */
    public static Anchor[] renderDocument(RenderingOptions renderingOptions,
                                          RenderingSettings settings, Document2 document) {
        RenderOutput output = RenderContextFactory.createRenderContext(settings);
        try {
            RenderSurface surface = output.openSurface();
            try {
                HtmlTreeBuilder builder = new HtmlTreeBuilder(surface);
                try {
                    DocumentRenderer renderer =
                            new DocumentRenderer(
                                    (BrowsingContext) document.getContext(), builder, renderingOptions);
                    try {
                        renderer.render(TypeHelper.tryCast(document, HTMLDocument.class));
                        // The elements are read while the surface is still open, before the
                        // finally blocks dispose it.
                        return output.getElements(surface).toArray(new Anchor[0]);
                    } finally {
                        if (renderer != null) renderer.dispose();
                    }
                } finally {
                    if (builder != null) builder.dispose();
                }
            } finally {
                if (surface != null) surface.dispose();
            }
        } finally {
            if (output != null) output.dispose();
        }
    }

    /**
     * Walks down a chain of composites that each have exactly one child until it reaches an
     * ElementLayer. For example, composite to composite to layer returns that layer. A composite
     * with zero or several children returns null, and so does a child that does not cast to
     * CompositeElement, because the recursive call stops at its null check.
     */
    private static ElementLayer findTextWrapper(CompositeElement compElement) {

        if (compElement == null) return null;

        ElementLayer layer = TypeHelper.tryCast(compElement, ElementLayer.class);

        if (layer != null)
            return layer;

        if (compElement.getChildCount() != 1)
            return null;

        return findTextWrapper((CompositeElement) TypeHelper.tryCast(compElement.getChild(0), CompositeElement.class));
    }


    /**
     * For each child, a found ElementLayer replaces the child itself, which drops the single-child
     * composites around it; children without one are searched recursively.
     */
    private static void wrapTextRuns(CompositeElement compElement) {

        if (compElement == null) return;

        ObjectList<ElementLayer> textWrappers = new ObjectList<ElementLayer>();

        for (int i = 0; i < compElement.getChildCount(); i++) {

            ElementLayer wrapper = findTextWrapper((CompositeElement) TypeHelper.tryCast(compElement.getChild(i), CompositeElement.class));

            if (wrapper != null) {
                // A clipped layer opens a group. An unclipped layer whose element equals the most
                // recently opened one closes that group. Any other unclipped layer is logged with
                // its tag name and hash.
                if (wrapper.isClipped())
                    textWrappers.add(wrapper);
                else if (textWrappers.size() > 0 && wrapper.getElement() == textWrappers.last().getElement())
                    textWrappers.removeLast();
                else
                    Logger.error("ERROR:{0}; hash:{1}", wrapper.getElement().getTagName(), wrapper.getElement().hashCode());

                // Removing and then inserting at the same index keeps the child count unchanged,
                // so unlike mergeTextRuns this loop needs no index correction.
                if (wrapper != compElement.getChild(i)) {
                    compElement.removeAt(i, compElement.getChild(i));
                    compElement.insert(i, wrapper);
                }
            } else
                wrapTextRuns((CompositeElement) TypeHelper.tryCast(compElement.getChild(i), CompositeElement.class));
        }
    }

    /**
     * Returns the rectangle used to size merged groups: an ElementLayer supplies its stored one,
     * and any other element gets one computed by a TransformVisitor.
     */
    private static Rectangle2 getBoundingBox(Element2 elem) {
        ElementLayer layer = TypeHelper.tryCast(elem, ElementLayer.class);
        if (layer != null)
            return layer.getTransform();
        else {
            TransformVisitor visitor = new TransformVisitor();
            return visitor.computeMatrix(elem);
        }
    }


    /**
     * Moves the elements that follow a clipped ElementLayer into it, up to its closing layer.
     */
    private static void mergeTextRuns(CompositeElement compElement) {

        if (compElement == null) return;

        // Stack of clipped layers still open at this level; the top receives the elements that
        // follow it. A nested clipped layer is moved into the enclosing open one but is also
        // pushed, so the elements after it go into it instead.
        ObjectList<ElementLayer> textWrappers = new ObjectList<ElementLayer>();

        // Each removal decrements both i and the cached count, so the element that shifts into
        // slot i is not skipped and the loop does not run past the end. Example: [L clipped, A, L
        // closing]. At i=0, L is pushed. At i=1, A moves into L, giving i=0 and count 2. At i=1,
        // the closing L pops the group and is removed, leaving [L holding A].
        int childCount = compElement.getChildCount();

        for (int i = 0; i < childCount; i++) {

            ElementLayer wrapper = TypeHelper.tryCast(compElement.getChild(i), ElementLayer.class);

            if (wrapper != null) {

                if (wrapper.isClipped()) {

                    if (textWrappers.size() > 0) {
                        textWrappers.last().addChild(wrapper);
                        compElement.removeAt(i, wrapper);
                        i--;
                        childCount--; // change max index
                    }

                    textWrappers.add(wrapper);
                } else if (textWrappers.size() > 0 && textWrappers.last().getElement() == wrapper.getElement()) {

                    ElementLayer layer = textWrappers.removeLast();

                    // The group's rectangle is rebuilt from its children in order. An empty
                    // running rectangle is replaced by the next child's, and empty child
                    // rectangles are skipped. For example, with an empty first child, the second
                    // child's rectangle replaces it and the third's is merged with
                    // Rectangle2.union.
                    if (layer.getChildCount() > 0) {

                        layer.setTransform(getBoundingBox(layer.getChild(0)).copy());

                        for (int k = 1; k < layer.getChildCount(); k++) {
                            Rectangle2 childMatrix = getBoundingBox(layer.getChild(k)).copy();
                            if (layer.getTransform().isEmpty())
                                layer.setTransform(childMatrix.copy());
                            else if (!childMatrix.isEmpty())
                                layer.setTransform(Rectangle2.union(layer.getTransform().copy(), childMatrix.copy()).copy());
                        }
                    }

                    // Only the closing marker layer is dropped; the clipped layer stays in place
                    // holding the group.
                    compElement.removeAt(i, wrapper);
                    i--;
                    childCount--; // change max index
                }
            } else {
                // Elements inside an open group are moved into it. Otherwise the child is
                // descended into so nested composites get the same regrouping; non-composites
                // reach the null check as null.
                if (textWrappers.size() > 0) {
                    textWrappers.last().addChild(compElement.getChild(i));
                    compElement.removeAt(i, compElement.getChild(i));
                    i--;
                    childCount--; // change max index
                }

                mergeTextRuns(TypeHelper.tryCast(compElement.getChild(i), CompositeElement.class));
            }
        }
    }

    /**
     * Kind 0 carries an Anchor, which this renderer visits. Kind 1 carries an SVG root, which a
     * new SvgRenderer draws onto the same context. Other kinds are ignored. The casts assume the
     * event class matches its kind; a mismatch throws ClassCastException.
     */
    public void processEvent(RenderEvent evt) {

        switch (evt.getKind()) {
            case 0: {
                Anchor anchor = ((ElementEvent) evt).getElement();
                if (this.currentContainer != null)
                    anchor.setContainer(this.currentContainer);
                anchor.accept(this);
                break;
            }
            case 1: {
                SVGSVGElement svg = ((SvgEvent) evt).getElement();
                SvgRenderer svgRenderer = new SvgRenderer();
                svgRenderer.renderElements(this.graphics, false, new SVGSVGElement[]{svg});
                break;
            }
            default:
                break;
        }
    }


    private void init() {
    }


    public void setCurrentContainer(TextRun container) {
        this.currentContainer = container;
    }

    /**
     * wrapTextRuns must run first so that mergeTextRuns finds the ElementLayers as direct
     * children. Drawing starts with renderBox, which gets the anchor's X and Y as a size; leave
     * ends it with endDocument3.
     */
    @Override
    public void visit(Anchor anchor) {
        wrapTextRuns(anchor);
        mergeTextRuns(anchor);

        this.graphics.renderBox(new SizeF2(anchor.getX(), anchor.getY()));

    }

    @Override
    public void leave(Anchor anchor) {
        this.graphics.endDocument3();
    }

    @Override
    public void visit(DiagramItem elem) {

        // leave tests the same condition before restoreState. That keeps the pair balanced as long
        // as the item's content and style are not changed between the two calls.
        if (elem.getContent() != null || (elem.getStyle() != null && !elem.getStyle().isIdentity())) {
            this.graphics.saveState();
        }

        if (elem.getStyle() != null && !elem.getStyle().isIdentity()) {

            Matrix2 matrix = new Matrix2();
            matrix = MatrixConverter.toInternalMatrix(elem.getStyle());

            graphics.getGraphicContext().transform(matrix);

            /* concatenate the parent and child matrices in
               order to transform relative to the parent */
            if (this.transformStack.size() == 0) {
                this.transformStack.add(matrix.copy());
            } else {
                matrix.concatenate(this.transformStack.last(), 1);
                this.transformStack.add(matrix);
            }
        }

        if (elem.getContent() != null && elem.getContent().getChildCount() != 0) {


            // The content's style is converted and cleared before the content is visited, so its
            // traversal does not see it. Afterwards, under the isValid check, the matrix is
            // applied, written back onto the content, and the context matrix is reset.
            Matrix2 matrix = new Matrix2();
            if (elem.getContent().getStyle() != null && !elem.getContent().getStyle().isIdentity()) {
                matrix = MatrixConverter.toInternalMatrix(elem.getContent().getStyle());
                elem.getContent().setStyle((TransformMatrix) null);
            }

            elem.getContent().accept(this);

            if (!matrix.isValid())
                graphics.getGraphicContext().transform(matrix);

            // Opacity comes from the content's level and is set after the content has been
            // visited.
            graphics.setOpacity(elem.getContent().getLevel());

            if (!matrix.isValid()) {
                elem.getContent().setStyle(MatrixConverter.toTransformMatrix(matrix));

                // The reset uses the top of the stack, or a new Matrix2 when the stack is empty,
                // so later siblings see only the enclosing items' transform.
                if (this.transformStack.size() > 0)
                    graphics.getGraphicContext().setTransformationMatrix(this.transformStack.last());
                else
                    graphics.getGraphicContext().setTransformationMatrix(new Matrix2());
            }
        }
    }

    @Override
    public void leave(DiagramItem elem) {
        if (elem.getContent() != null || (elem.getStyle() != null && !elem.getStyle().isIdentity())) {
            this.graphics.restoreState();
        }

        if (elem.getStyle() != null && !elem.getStyle().isIdentity()) {
            this.transformStack.removeLast();
        }
    }

    /**
     * For an ElementLayer, applies its font style when present. Unless the element is artificial,
     * it returns the result of tryBeginElement with the layer's rectangle to the visitor caller.
     * Non-layer markers and artificial layers return true. leave checks only the layer type and
     * the artificial tag before calling renderElement.
     */
    @Override
    public boolean visit(ClipMarker cm) {

        ElementLayer layer = TypeHelper.tryCast(cm, ElementLayer.class);
        if (layer != null) {

            if (layer.getStyle() != null)
                applyFont(layer.getStyle());

            if (!this.artificialElementTag.matches(layer.getElement())) {
                return this.graphics.tryBeginElement(layer.getElement(), layer.getTransform().copy());
            }
        }
        return true;
    }

    @Override
    public void leave(ClipMarker cm) {
        ElementLayer layer = TypeHelper.tryCast(cm, ElementLayer.class);
        if (layer != null && !this.artificialElementTag.matches(layer.getElement())) {
            this.graphics.renderElement(layer.getElement());
        }
    }

    /**
     * Maps the brush type code to an adapter: 0 to solid, 2 to texture and 3 to linear gradient.
     * Any other code, including 1, gets a solid transparent white brush. Each cast assumes the
     * code matches the brush subclass.
     */
    private IBrush createBrush(Brush2 brush) {
        switch (brush.getType()) {
            case 0: {
                return new SolidBrushAdapter((ColorOperator) brush);
            }
            case 2: {
                return new TextureBrushAdapter<>((TextureOperator) brush);
            }
            case 3: {
                return new LinearGradientBrushAdapter<>((GradientBrush) brush);
            }
            default: {
                return new SolidBrushAdapter(new ColorOperator(Color2.TransparentWhite));
            }
        }
    }

    /**
     * Starts a new point sequence, so the next point emitted goes through drawImage. leave calls
     * beginPage only for closed paths.
     */
    @Override
    public void visit(BezierPath path) {
        this.firstPathPending = true;
    }

    @Override
    public void leave(BezierPath path) {
        if (path.isClosed()) {
            this.graphics.beginPage();
        }
    }

    @Override
    public void visit(Path2 path) {

        // An empty point list draws nothing and leaves firstPathPending unchanged, so the next
        // path's first point still takes the drawImage route.
        if (path.getPoints().size() <= 0)
            return;

        // nextPoint set to 0 makes the loop skip index 0 once it has gone to drawImage. Example
        // with three points: pending gives drawImage(p0), fillPath(p1), fillPath(p2); not pending
        // gives fillPath for p0, p1 and p2.
        int nextPoint = 1;

        if (this.firstPathPending) {

            this.graphics.drawImage(((PointF2) path.getPoints().get_Item(0)).toPointF());

            this.firstPathPending = false;
            nextPoint = 0;
        }
        for (int i = 0; i < path.getPoints().size(); i++) {
            if (nextPoint != 0 || i != 0) {
                this.graphics.fillPath(((PointF2) path.getPoints().get_Item(i)).toPointF());
            }
        }
    }

    @Override
    public void visit(CurveShape curve) {

        // The start point follows the same first-point rule as Path2. Then drawTriangle receives
        // the end, control and mode points in that order.
        if (this.firstPathPending) {
            this.graphics.drawImage(curve.getCurve().getStart().toPointF());
            this.firstPathPending = false;
        } else
            this.graphics.fillPath(curve.getCurve().getStart().toPointF());

        this.graphics.drawTriangle(curve.getCurve().getEnd().toPointF(), curve.getCurve().getControl().toPointF(), curve.getCurve().getMode().toPointF());
    }

    @Override
    public void visit(Picture pic) {

        // The data length code selects the format code passed to drawImageBytes. Lengths 3 and 5
        // share a format, and any unlisted length, including 0, keeps format 0.
        int format = 0;
        switch (pic.getDataLength()) {
            case 1:
                format = 2;
                break;
            case 2:
                format = 8;
                break;
            case 3:
            case 5:
                format = 6;
                break;
            case 4:
                format = 5;
                break;
            case 6:
                format = 1;
                break;
            case 7:
                format = 3;
                break;
            case 8:
                format = 7;
                break;
        }

        // The destination rectangle's position comes from the color space's translate value and
        // its size from the picture's size.
        this.graphics.drawImageBytes(pic.getImageData(), format, new Rectangle2(pic.getColorSpace().getTranslateX2(), pic.getSize().copy()));
    }

    @Override
    public void visit(TextRun textRun) {

        // The whole run sits inside saveState and restoreState, so its transform, font, spacing
        // and brushes do not leak to sibling elements.
        this.graphics.saveState();

        if (textRun.getFill() != null && !textRun.getFill().isIdentity()) {
            graphics.getGraphicContext().transform(MatrixConverter.toInternalMatrix(textRun.getFill()));
        }
        applyFont(textRun.getFont());

        this.graphics.getGraphicContext().setCharacterSpacing(textRun.getFontSize());
        this.graphics.getGraphicContext().setFillBrush(
                createBrush(new ColorOperator(textRun.getText2())));

        // The text is drawn once with the fill brush built from getText2. A non-empty decoration
        // style then sets a stroke brush and draws the same text again at the same position with
        // drawString.
        this.graphics.drawTextAt(textRun.getText(), textRun.getPosition().toPointF());

        if (!textRun.getDecorationStyle().isEmpty()) {
            this.graphics.getGraphicContext().setStrokeBrush(createBrush(
                    new ColorOperator(textRun.getDecorationStyle())));
            this.graphics.drawString(textRun.getText(), textRun.getPosition().toPointF());
        }

        this.graphics.restoreState();
    }

    /**
     * Copies the font, size and flags onto the graphic context. visit(TextRun) passes the run's
     * font without a null check, so a null font there throws NullPointerException.
     */
    protected void applyFont(TextFontMetrics font) {

        this.graphics.getGraphicContext().setFont(font.getFont());
        this.graphics.getGraphicContext().setFontSize(font.getSize());
        this.graphics.getGraphicContext().setFontStyle(font.getFlags());
    }

    @Override
    public void visit(TextShape textShape) {

        // Content is wrapped in a temporary DiagramItem whose style is a pure translation (1, 0,
        // 0, 1, x, y) to the shape's location. This sends it through the DiagramItem save,
        // transform and restore path. The button built from the shape is visited whether or not
        // there is content.
        if (textShape.getContent() != null) {
            DiagramItem item = new DiagramItem();
            item.setContent(textShape.getContent());
            item.setStyle(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F,
                    textShape.getLocation().getX(),
                    textShape.getLocation().getY()));
            item.accept(this);
        }
        ControlRenderer.buildButton(textShape).accept(this);
    }

    /**
     * Each control type is turned into an element tree by ControlRenderer and visited with this
     * renderer, so form controls use the same drawing paths as other elements.
     */
    @Override
    public void visit(TextBlock2 block) {
        ControlRenderer.buildComboBox(block).accept(this);
    }

    @Override
    public void visit(FormTextElement forTextElement) {
        ControlRenderer.buildRadioButton(forTextElement).accept(this);
    }

    @Override
    public void visit(LabelShape labelShape) {
        ControlRenderer.buildCheckBox(labelShape).accept(this);
    }

    @Override
    public void visit(TextElement4 textElement) {
        ControlRenderer.buildTextElement(textElement).accept(this);
    }

    @Override
    public void visit(TextElement3 elem) {

        // This is the same condition that leave uses for restoreState. Only state is set up here;
        // the actual painting happens in leave.
        if (elem.getStroke() != null || (elem.getBrush() != null && !elem.getBrush().isIdentity()))
            this.graphics.saveState();

        if (elem.getBrush() != null && !elem.getBrush().isIdentity())
            graphics.getGraphicContext().transform(MatrixConverter.toInternalMatrix(elem.getBrush()));

        if (elem.getStroke() != null && elem.getStroke().getChildCount() != 0) {
            elem.getStroke().accept(this);
            this.graphics.setOpacity(elem.getStroke().getLevel());
        }

        // Copies every line setting from the layout onto the context; the stroke brush is replaced
        // only when the layout has one.
        if (elem.getLayout() != null) {
            this.graphics.getGraphicContext().setLineWidth(elem.getLayout().getLineWidth());
            this.graphics.getGraphicContext().setLineJoin(elem.getLayout().getLineJoin());
            this.graphics.getGraphicContext().setMiterLimit(elem.getLayout().getMiterLimit());
            this.graphics.getGraphicContext().setLineCap(elem.getLayout().getLineCap());
            this.graphics.getGraphicContext().setLineDashStyle(elem.getLayout().getLineDashStyle());
            this.graphics.getGraphicContext().setLineDashOffset(elem.getLayout().getLineDashOffset());
            this.graphics.getGraphicContext().setLineDashCap(elem.getLayout().getLineDashCap());
            this.graphics.getGraphicContext().setLineDashPattern(elem.getLayout().getLineDashPattern());
            if (elem.getLayout().getStrokeBrush() != null)
                this.graphics.getGraphicContext().setStrokeBrush(this.createBrush(elem.getLayout().getStrokeBrush()));
        }

        if (elem.getBrush2() != null)
            this.graphics.getGraphicContext().setFillBrush(this.createBrush(elem.getBrush2()));
    }

    @Override
    public void leave(TextElement3 elem) {

        // The painting follows which of the two is present. Both the fill brush and the layout
        // give fillAndStroke with the element's level. Only the fill brush gives fill. Only the
        // layout gives stroke. Neither paints nothing.
        if (elem.getBrush2() != null && elem.getLayout() != null)
            this.graphics.fillAndStroke(elem.getLevel());
        else if (elem.getBrush2() != null)
            this.graphics.fill(elem.getLevel());
        else if (elem.getLayout() != null)
            this.graphics.stroke();

        if (elem.getStroke() != null || (elem.getBrush() != null && !elem.getBrush().isIdentity()))
            this.graphics.restoreState();
    }
}
