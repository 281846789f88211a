/*
 * Draws a node tree onto a Graphics2 surface. render fixes the surface's hint mode and scale for
 * the walk and supplies a FontFamilyResolver for text fonts. Every group, outline and text node
 * applies its transform and optional clip with pushState and removes them with popState in reverse
 * order. Outline geometry is built in the shared pathVisitor and filled, then stroked, at the
 * outline's end. Text is drawn as a string or glyph by glyph through GlyphRunBuilder, markers are
 * drawn as images, and child paths of graphic-text shapes are held per group and drawn when that
 * group ends.
 */
package com.belvovio.viewer.internal.common.ported.render.internal.drawing;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics.Region;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics.ArcTo;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.common.ported.render.internal.model.Matrix;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.common.ported.render.internal.model.ColorHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontLookup;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontFamilyResolver;
import com.belvovio.viewer.internal.c.a.n.internal.codec.BrushConverter;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontDescriptorConverter;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.common.ported.render.internal.lang.ANSI_ENCODING;
import com.belvovio.viewer.internal.common.ported.render.internal.layout2.AbstractTextWalker;
import com.belvovio.viewer.internal.common.ported.render.internal.layout2.ByteRecord;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.common.ported.render.internal.layout2.MaskSpec;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeHolder;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TransformableNode;
import com.belvovio.viewer.internal.common.ported.render.system.collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.LinkedList;
import java.util.List;

public class GraphicsRenderer extends NodeVisitor
{
    private final RenderOptions options;

    /**
     * Page rectangle set by visitBegin; while it is empty, isWithinClip never skips a clip.
     */
    private Rectangle2 clipBounds = Rectangle2.EMPTY.copy();

    private Graphics2 graphics;

    private final GraphicsPathVisitor pathVisitor = new GraphicsPathVisitor();

    /**
     * Surface values saved by pushState for nodes with a transform and handed back by popState.
     */
    private final Stack<Matrix2> fontStack = new Stack<Matrix2>();
    /**
     * Pen transform states saved before a clip is applied and restored in popState.
     */
    private final Stack<Region> transformStack = new Stack<Region>();

    /**
     * One list per open group; graphic-text children are queued into the top list.
     */
    private Stack<List<GraphicNode>> textShapeStack = new Stack<List<GraphicNode>>();
    /**
     * Shared typographic format for every string drawn here; the static block below adds flag
     * 0x800 after this initializer has run, since static initializers run in textual order.
     */
    private static final StringFormat2 defaultPaint = new StringFormat2(StringFormat2.createGenericTypographic());

    private FontFamilyResolver resourceHolder;

    public GraphicsRenderer()
    {
        this(null);
    }

    /**
     * A null options argument falls back to a default RenderOptions.
     */
    public GraphicsRenderer(RenderOptions options)
    {
        if (options != null)
        {
            this.options = options;
        }
        else
        {
            this.options = new RenderOptions();
        }
    }

    static
    {
        defaultPaint.setFormatFlags(defaultPaint.getFormatFlags() | 0x800);
    }

    /**
     * Both arguments must be non-null. During the walk the hint mode is 3 and the scale is 1, and
     * afterwards the earlier values are put back; the resolver is disposed in finally even if the
     * visit throws.
     */
    public void render(Element2 node, Graphics2 graphics)
    {
        if (node == null)
        {
            throw new ArgumentNullException("node");
        }

        if (graphics == null)
        {
            throw new ArgumentNullException("graphics");
        }

        int smoothing = graphics.getHintMode();
        graphics.setHintMode(3);

        float l = graphics.getScale();
        graphics.setScale(1);

        this.graphics = graphics;
        this.resourceHolder = new FontFamilyResolver();

        try
        {
            node.accept(this);
        }
        finally
        {
            if (this.resourceHolder != null)
            {
                this.resourceHolder.dispose();
            }
        }

        graphics.setScale(l);
        graphics.setHintMode(smoothing);
    }

    @Override
    public void visitBegin(ShapeElement node)
    {
        // Clip tests compare against this page rectangle anchored at the origin.
        clipBounds = new Rectangle2(0, 0, node.getWidth(), node.getHeight());

        if (options.isUseTextClipping())
        {

            this.graphics.fillRect(new ArcTo(ArgbColor.threeDShadow().copy()), new Rectangle2(0, 0, node.getWidth(), node.getHeight()));
        }
    }

    /**
     * A handle is drawable if it has a non-zero handle value or a non-transparent colour; with a
     * zero handle the object is cast to ColorHandle, so any other type throws ClassCastException.
     */
    protected boolean isDrawable(ScaledHandle handle)
    {
        return handle != null && (handle.getHandle() != 0 || Color2.isNotEqual(((ColorHandle) handle).getValue(), Color2.Transparent));
    }

    @Override
    public void visitText(TextElement2 node)
    {
        // Fonts below 0.1 are skipped before pushState, so no popState is owed.
        if (node.getFont().getSize() < 0.1f)
        {
            return;
        }

        PaintBase fill = null;
        Pen stroke = null;

        this.pushState(node);

        if (isDrawable(node.getStartPos()))
        {
            fill = BrushConverter.convertBrush(node.getStartPos());
        }

        if (node.getEndPos() != null && isDrawable(node.getEndPos().getPaintHandle()))
        {
            stroke = FontDescriptorConverter.toFontDescriptor(node.getEndPos());
        }

        FloatPoint offset = new FloatPoint(node.getLeft(), node.getDescent());
        PortableFont font = FontLookup.createFontFromInfo(node.getFont(), this.resourceHolder);

        try
        {
            try
            {
                try
                {
                    // Without attributes the whole text is drawn in one call; the return still
                    // runs the finally blocks below, which dispose stroke, fill and font.
                    if (node.getAttributes() == null || node.getAttributes().isEmpty())
                    {
                        this.drawImageText(node.getText(), font, fill, offset);
                        this.drawTextFill(node.getText(), font, node.getFont().getSize(), stroke, offset);
                        this.popState(node);
                        return;
                    }

                    // GlyphRunBuilder's constructor divides the node's spacing by its scale
                    // factor, so the original is saved and put back after the walk; spacing 2 with
                    // factor 0.5 is 4 during the walk and 2 again afterwards.
                    Float spacing = node.getEndPos() != null ? node.getEndPos().getSpacing() : null;
                    GlyphRunBuilder builder = new GlyphRunBuilder(node, font);
                    builder.walk();
                    if (spacing != null)
                    {
                        node.getEndPos().setSpacing(spacing);
                    }

                    if (fill != null)
                    {
                        // Fill comes before stroke, so the outline is drawn over the fill.
                        this.graphics.fillPath(fill, builder.getGlyphRun());
                    }

                    if (stroke != null)
                    {
                        this.graphics.strokePath(stroke, builder.getGlyphRun());
                    }
                }
                finally
                {
                    if (stroke != null)
                    {
                        stroke.dispose();
                    }
                }
            }
            finally
            {
                if (fill != null)
                {
                    fill.dispose();
                }
            }
        }
        finally
        {
            if (font != null)
            {
                font.dispose();
            }
        }

        this.popState(node);
    }

    protected void drawImageText(String text, PortableFont font, PaintBase fill, FloatPoint offset)
    {
        if (fill != null)
        {
            this.graphics.drawString(text, font, fill, offset.copy(), defaultPaint);
        }
    }

    /**
     * Strokes the text's outline by converting the string to a path at emSize, using the same
     * format as drawImageText.
     */
    protected void drawTextFill(String text, PortableFont font, float emSize, Pen stroke, FloatPoint offset)
    {
        if (stroke != null)
        {
            GraphicsPath path = new GraphicsPath();
            {
                path.addString(text, font.getFamily2(), font.getStyle(), emSize, offset.copy(), defaultPaint);
                this.graphics.strokePath(stroke, path);
            }
        }
    }

    /**
     * Walks a text node's runs and characters and collects every glyph, and any embedded shape,
     * into one path, moving origin right by each glyph's advance.
     */
    private final class GlyphRunBuilder extends AbstractTextWalker
    {
        private final GraphicsPath runPath;

        private final TextFont textFont;

        private final PortableFont font;

        private final float emScale;

        private final float scaleFactor;

        private FloatPoint origin;

        GlyphRunBuilder(TextElement2 node, PortableFont font)
        {
            super(node);

            // Pen start point; advance changes only its x.
            this.origin = node.getLayoutBounds().copy();
            this.textFont = node.getFont();
            this.font = font;
            this.emScale = this.textFont.getFont().getName58() * 10f;
            // Ratio of the font size to emScale, used to bring embedded shapes and spacing to the
            // font's size.
            this.scaleFactor = (node.getFont().getSize() / emScale);

            if (node.getEndPos() != null && !SingleUtils.equals(node.getEndPos().getSpacing(), 1f))
            {
                node.getEndPos().setSpacing(node.getEndPos().getSpacing() / scaleFactor);
            }

            runPath = new GraphicsPath(1);
        }

        @Override
        protected void visitRun(int start, int end)
        {
            char c = (char) 0;

            if (!StringUtils.isNullOrEmpty(this.getText()))
            {
                // The run is drawn with the character at its start index; empty text leaves
                // character 0.
                c = this.getText().charAt(start);
            }

            NodeHolder n = this.getMetrics().getHolder(end);
            boolean isShape = n != null && n.getNode() != null;

            if (!isShape)
            {
                // A plain run gets a glyph at origin shifted by the metric offsets for end, with
                // the y offset subtracted.
                this.runPath.addString(CharUtil.charToString(c), this.font.getFamily2(), this.font.getStyle(), this.textFont.getSize(), new FloatPoint(this.origin.getX()
                        + this.getMetrics().getOffsetX(end), this.origin.getY() - this.getMetrics().getOffsetY(end)), defaultPaint);
                this.advance(end, c);
                return;
            }

            GraphicNode graphics = n.getNode().copy();

            // A shape with no children draws nothing but still advances the pen.
            if (graphics.getChildCount() == 0)
            {
                this.advance(end, c);
                return;
            }

            // A fresh matrix replaces the copy's own transform: scale by scaleFactor, shift down
            // by emScale, then move to the run position; the path built from the copy is mapped
            // through it before being added.
            graphics.setTransform(new Matrix());
            graphics.getTransform().scale(this.scaleFactor, this.scaleFactor, 0);
            graphics.getTransform().translate(0f, this.emScale, 0);
            graphics.getTransform().translate(this.origin.getX() + this.getMetrics().getOffsetX(end), this.origin.getY() - this.getMetrics().getOffsetY(end),
                    1);

            GraphicsPathVisitor builder = new GraphicsPathVisitor();
            try
            {
                graphics.accept(builder);
                builder.getPathSet().transform(TransformConverter.toMatrix(graphics.getTransform()));
                this.runPath.addPath(builder.getPathSet(), false);
            }
            finally
            {
                if (builder != null)
                {
                    builder.dispose();
                }
            }

            this.advance(end, c);
        }

        private void advance(int index, char c)
        {
            // Uses the metric advance at index, and measures the character instead when index is
            // -1 or the metric is -1; visitChar always gets the measured width.
            float cw = index != -1 ? this.getMetrics().getAdvance(index) : -1f;
            float width = !SingleUtils.equals(cw, -1f) ? cw : this.textFont.measureChar(c);
            this.origin = new FloatPoint(this.origin.getX() + width, this.origin.getY());
        }

        @Override
        protected void visitChar(int index)
        {
            // Single characters are placed at the current origin without metric offsets.
            char c = this.getText().charAt(index);
            this.runPath.addString(CharUtil.charToString(c), this.font.getFamily2(), this.font.getStyle(), this.textFont.getSize(), new FloatPoint(
                    this.origin.getX(), this.origin.getY()), defaultPaint);
            this.advance(-1, c);
        }

        GraphicsPath getGlyphRun()
        {
            return this.runPath;
        }
    }

    @Override
    public void visitContainer(GroupNode node)
    {
        this.pushState(node);
        // Each group gets its own list, so queued graphic-text children are drawn only inside
        // their own group.
        textShapeStack.push(new LinkedList<GraphicNode>());
    }

    @Override
    public void visitContainerEnd(GroupNode node)
    {
        // Queued children are drawn after the group's other content and before popState, so the
        // group's transform and clip still apply.
        for (GraphicNode n : textShapeStack.peek())
        {
            n.accept(this);
        }

        textShapeStack.pop();

        this.popState(node);
    }

    @Override
    public void visitOutline(GraphicNode node)
    {
        this.pushState(node);
        // Starts a new path in the shared pathVisitor; the forwarded frame, graphic and span calls
        // add to it until visitOutlineEnd.
        pathVisitor.visitOutline(node);
    }

    @Override
    public void visitOutlineEnd(GraphicNode node)
    {
        pathVisitor.visitOutlineEnd(node);

        // The brush and pen are converted per outline and disposed even if drawing fails.
        if (node.getFill() != null)
        {
            PaintBase fill = BrushConverter.convertBrush(node.getFill());
            try
            {
                this.graphics.fillPath(fill, pathVisitor.getPathSet());
            }
            finally
            {
                if (fill != null)
                {
                    fill.dispose();
                }
            }
        }

        if (node.getStroke() != null)
        {
            Pen stroke = FontDescriptorConverter.toFontDescriptor(node.getStroke());
            try
            {
                this.graphics.strokePath(stroke, pathVisitor.getPathSet());
            }
            finally
            {
                if (stroke != null)
                {
                    stroke.dispose();
                }
            }
        }

        this.popState(node);
    }

    @Override
    public void visitFrame(PathGeometry2 node)
    {
        pathVisitor.visitFrame(node);
    }

    @Override
    public void visitFrameEnd(PathGeometry2 node)
    {
        pathVisitor.visitFrameEnd(node);
    }

    @Override
    public void visitGraphic(PolylinePath node)
    {
        pathVisitor.visitGraphic(node);
    }

    @Override
    public void visitSpan(FormElement node)
    {
        pathVisitor.visitSpan(node);
    }

    @Override
    public void visitMarker(Page2 marker)
    {
        // If drawing throws this Exception type, a fallback built from the marker is drawn
        // instead; a failure there propagates.
        try
        {
            this.renderTextRunWithFallback(marker);
        }
        catch (com.belvovio.viewer.internal.common.ported.render.system.exceptions.Exception e)
        {
            // on failure, render the fallback image instead
            this.renderTextRunWithFallback(Page2.createFallback(marker));
        }
    }

    private void renderTextRunWithFallback(Page2 img)
    {
        RasterImage2 shapeImg = RasterImage2.open(new MemoryStream2(img.getData()));

        try
        {
            ImageCrop crop = img.getCrop();
            TransformLevels levels = null;

            if (img.getShadow() != null)
            {
                levels = new TransformLevels();
                levels.copyBounds(img.getShadow().getStartColor().toPlatformColor().copy(), img.getShadow().getEndColor().toPlatformColor().copy());
            }

            // Out holder that getBounds fills with the image orientation as an Integer.
            ANSI_ENCODING result = new ANSI_ENCODING<>(2);

            Rectangle2 r = shapeImg.getBounds(result).copy();
            int orientation = (Integer) result.value;

            Rectangle2 bounds = img.getBounds().copy();
            // The top-left, top-right and bottom-left corners of the marker bounds place the
            // image; bounds at (10,20) with size 30x40 give (10,20), (40,20) and (10,60).
            FloatPoint[] destinationPoints = { bounds.getLocation(), new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY()),
                    new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight()) };

            // A non-empty crop narrows the source rectangle.
            if (!ImageCrop.isNullOrEmpty(crop))
            {
                crop.cropRect(r.copy()).copyTo(r);
            }

            this.graphics.drawImage(shapeImg, destinationPoints, r.copy(), orientation, levels);
        }
        finally
        {
            if (shapeImg != null)
            {
                shapeImg.dispose();
            }
        }
    }

    @Override
    public boolean visitShape(ByteRecord shape)
    {
        // child paths of graphic-text shapes are drawn when the enclosing container ends
        if (shape.getProperties().containsKey("Type") && StringUtils.asString(shape.getProperties().get("Type")).equals("graphictext"))
        {
            // Only GraphicNode children are queued, and peek needs a list pushed by
            // visitContainer; returning false sets these shapes apart from all others, which
            // return true.
            for (int i = 0; i < shape.getChildCount(); i++)
            {
                if (shape.getChild(i) instanceof GraphicNode)
                {
                    textShapeStack.peek().add((GraphicNode) shape.getChild(i));
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Saves the surface value and applies the node's transform. For a node with a clip, it then
     * saves the pen transform state and clips to the Region that PathBoundsBuilder builds from
     * getNext(), unless that region's bounds already cover the page.
     */
    protected void pushState(TransformableNode node)
    {
        if (MaskSpec.hasTransform(node))
        {
            fontStack.push(this.graphics.getFont().clone2());

            Matrix2 t = TransformConverter.toMatrix(node.getTransform());
            try
            {
                this.graphics.multiplyTransform(t, 0);
            }
            finally
            {
                if (t != null)
                {
                    t.dispose();
                }
            }
        }

        if (MaskSpec.hasNext(node))
        {
            transformStack.push(this.graphics.getPen().getTransformState());
            PathBoundsBuilder context = new PathBoundsBuilder();
            node.getNext().accept(context);
            if (!isWithinClip(context.getResultPath()))
            {
                this.graphics.clipPath(context.getResultPath(), 1);
            }
        }
    }

    /**
     * True when the path bounds contain clipBounds, that is, when their union equals the path
     * bounds; page 0,0,100,100 and path -10,-10,200,200 give true, so no clip is set.
     */
    private boolean isWithinClip(Region path)
    {
        if (clipBounds.isEmpty())
        {
            return false;
        }

        Rectangle2 pathBounds = path.getBounds(this.graphics);
        Rectangle2 union = pathBounds.copy();
        union.unionWith(clipBounds);

        return union.equals(pathBounds);
    }

    /**
     * Undoes pushState in reverse order, clip state first and then the transform; the same
     * MaskSpec checks must hold as at push time so the stacks stay balanced.
     */
    protected void popState(TransformableNode node)
    {
        if (MaskSpec.hasNext(node))
        {
            this.graphics.restoreTransform(transformStack.pop());
        }

        if (MaskSpec.hasTransform(node))
        {
            this.graphics.setMatrix(fontStack.pop());
        }
    }
}
