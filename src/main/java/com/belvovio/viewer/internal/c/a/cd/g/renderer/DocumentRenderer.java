/*
 * Draws an element tree onto a TextDrawer by handling visitor callbacks. renderNode switches the
 * context to points at scale 1 inside a container and refreshes the font cache around the
 * traversal. It then disposes the brushes and images collected along the way and restores the
 * saved unit and scale. Groups, text and paths bracket their drawing with pushState and popState,
 * which save transform and clip on two stacks, prepend the element's matrix and intersect its clip
 * shape, so each push needs a matching pop for the same element. Path geometry accumulates in a
 * PathBuilder from visitContent through the subpath, polyline and Bezier callbacks, and
 * processElement then fills and strokes it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.renderer;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.drawing.brush.BrushHelper;
import com.belvovio.viewer.internal.drawing.brush.TransformableBrush;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry.path.LabeledQuadrangle;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextFormat;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.path.ElementChecks;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.reflection2.DisposableItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.shape.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shape.PathShapeBuilder;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.transforms.TransformMatrix;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/**
 * Renderer of document elements using scene visitor pattern.
 */
public class DocumentRenderer extends ElementVisitor
{
    /**
     * One shared format instance for every text draw and outline layout.
     */
    private static final StringFormat2 defaultOptions = new StringFormat2();
    private final TextDrawer graphics;
    /**
     * Brushes and loaded images created during a render; they are disposed and cleared only at the
     * end of renderNode.
     */
    private final ItemList<DisposableItem> disposables;
    /**
     * Collects path geometry between visitContent and processElement, and processElement reads the
     * finished figure from it.
     */
    private final PathBuilder textState;

    /**
     * Transforms saved by pushState, one per element that has a matrix, restored in reverse order
     * by popState.
     */
    private final Stack2<ColorValue> transformStack;
    /**
     * Copies of clips saved by pushState; only non-null clips are pushed, and popState clears the
     * clip when this stack is empty.
     */
    private final Stack2<Region> clipStack;

    /**
     * Initializes a new instance of the {@link DocumentRenderer}
     * class with specified graphics context.
     *
     * @param gr The target graphics context.
     */
    public DocumentRenderer(TextDrawer gr)
    {
        if (gr == null)
        {
            throw new ArgumentNullException2("Specified com.aspose.imaging.Graphics instance is null.");
        }

        graphics = gr;
        // computeTransform and pushState read the transform without a null check, so a default
        // ColorValue is installed when none is set.
        if (graphics.getTransform() == null)
        {
            graphics.setTransform(new ColorValue());
        }

        transformStack = new Stack2<ColorValue>();
        clipStack = new Stack2<Region>();
        textState = new PathBuilder();
        disposables = new ItemList<DisposableItem>();

    }

    /**
     * Renders the specified node and all its children using current context.
     *
     * @param node The root node.
     */
    public final void renderNode(Element2 node)
    {
        if (node == null)
        {
            throw new ArgumentNullException2("Specified node is null.");
        }

        // The caller's unit and scale are saved here and restored once traversal finishes.
        SampleMode sampleMode = graphics.getPageUnit();
        float scale = graphics.getPageScale();

        // Elements are drawn in points at scale 1, the units convertUnits produces for the
        // transform built in renderNodeFitted.
        graphics.setPageUnit(SampleMode.Point);
        graphics.setPageScale(1);
        graphics.beginContainer();

        // Disposed in the outer finally, whatever the traversal does.
        FontRegistry registry = new FontRegistry();

        try
        {
            // The font cache is released before scanning and again after traversal, including when
            // traversal throws.
            FontCache.releaseInstance();
            try
            {
                FontCache.getInstance().scanFonts(true);

                // An invisible root draws nothing, but the container and cleanup steps still run.
                if (node.isVisible())
                {
                    node.accept(this);
                }
            }
            finally
            {
                // An open container is closed and reopened, so the endContainer after these blocks
                // closes a fresh one.
                if (graphics.isInContainer())
                {
                    graphics.endContainer();
                    graphics.beginContainer();
                }

                FontCache.releaseInstance();
            }
        }
        finally
        {
            registry.dispose();
        }

        // Reached only when traversal returns normally; an exception propagates before this point,
        // leaving collected items undisposed and the page unit and scale unrestored.
        graphics.endContainer();

        // Dispose the brush and image objects that were
        // used to render the current document page.
        {
            Iterator<DisposableItem> iterator = disposables.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    DisposableItem item = iterator.next();
                    item.dispose();
                }
            }
            finally
            {
                // The iterator itself is disposed too when it implements DisposableItem.
                if (TypeHelper.isInstanceOf(iterator, DisposableItem.class))
                    ((DisposableItem) iterator).dispose();
            }
        }

        // Without clearing, the next renderNode call would dispose these items again.
        disposables.clear();
        graphics.setPageScale(scale);
        graphics.setPageUnit(sampleMode);
    }

    /**
     * Renders the specified node and all its children into the specified rectangle.
     *
     * @param node       The root node.
     * @param size       Node size.
     * @param offsetLeft Left position of the rectangle frame to place content into with no scale applied.
     * @param offsetTop  Top position of the rectangle frame to place content into with no scale applied.
     * @param width      Rectangle frame width with no scale applied.
     * @param height     Rectangle frame height with no scale applied.
     * @return Resulted scale.
     */
    public final float renderNodeFitted(Element2 node, SizeF2 size, float offsetLeft, float offsetTop, float width, float height)
    {
        if (node == null)
        {
            throw new ArgumentNullException2("Specified node is null.");
        }
        if (width <= 0.0f)
        {
            throw new ArgumentOutOfRangeException2(Strings.format("Specified width is out of range ({0}).", new Object[]{Float.valueOf(width)}));
        }
        if (height <= 0.0f)
        {
            throw new ArgumentOutOfRangeException2(Strings.format("Specified height is out of range ({0}).", new Object[]{Float.valueOf(height)}));
        }

        // Built before renderNode switches units, so the offset and current transform are
        // converted from the caller's unit and page scale.
        ColorValue transform = computeTransform(graphics, offsetLeft, offsetTop);

        // The smaller ratio is used, so the content fits inside the frame without overflowing.
        // For example, a 100x50 node in a 200x200 frame gets scale 2, not 4.
        float scale = MathOps.min(width / size.getWidth(), height / size.getHeight());
        // The scale is prepended ahead of the translation prepended in computeTransform, so node
        // coordinates are scaled before being offset.
        transform.scale(scale, scale, MatrixOrder.Prepend);

        ColorValue old = graphics.getTransform();
        // renderNode does not reset the transform, so the fitted one stays active for the whole
        // traversal and the previous one is put back afterwards.
        graphics.setTransform(transform);
        renderNode(node);
        graphics.setTransform(old);
        return scale;
    }

    @Override
    public void visitDocument(TextElement3 text)
    {
        // Fonts below 0.1 are skipped before any state is pushed, so no pop is needed on this
        // path.
        if (text.getFont().getSize() < 0.1f)
        {
            return;
        }

        pushState(text);
        PointF2 location = new PointF2(text.getLeft(), text.getTop());
        // Bit 1 of the flags requests a fill. A brush type of 0 is treated as solid and cast to
        // SolidBrush2, whose empty color means no fill.
        if ((text.getFlags() & 1) == 1
                && text.getFillPath() != null
                && (text.getFillPath().getType() != 0
                || Color2.isNotEqual(((SolidBrush2) text.getFillPath()).getBrush(), Color2.Empty)))
        {
            FloatHolder brush = toPaint(text.getFillPath());
            Font2 font = new Font2(text.getFont().getStyle(), text.getFont().getSize(), GeometryConverter.maskBits(text.getFont().getCharSet()), SampleMode.Pixel);
            // Shift the text origin to the left in proportion to the font size.
            location.setX(location.getX() - text.getFont().getSize() * 0.168f);
            // The origin was mutated in place, e.g. 1.68 left for size 10, so the outline below
            // uses the shifted position only when this branch ran; drawString gets a copy.
            graphics.drawString(text.getText(), font, brush, location.copy(), defaultOptions);
            // Queued for disposal at the end of renderNode.
            disposables.addItem(brush);
        }

        // Bit 2 requests an outline. It also needs text, a stroke brush that is non-solid or
        // non-empty, and an outline width above 0.0001.
        if ((text.getFlags() & 2) == 2
                && text.getText() != null
                && text.getStrokePath() != null
                && text.getStrokePath().getBrush() != null
                && (text.getStrokePath().getBrush().getType() != 0
                || Color2.isNotEqual(((SolidBrush2) text.getStrokePath().getBrush()).getBrush(), Color2.Empty))
                && text.getOutlineWidth() > 0.0001f)
        {
            com.belvovio.viewer.internal.vendor.lib.imaging.core.raster2.GraphicsPath path = new com.belvovio.viewer.internal.vendor.lib.imaging.core.raster2.GraphicsPath();
            Font2 font = new Font2(text.getFont().getStyle(), text.getFont().getSize(), GeometryConverter.maskBits(text.getFont().getCharSet()), SampleMode.Pixel);
            com.belvovio.viewer.internal.vendor.lib.imaging.core.raster2.Figure figure = new com.belvovio.viewer.internal.vendor.lib.imaging.core.raster2.Figure();
            // The measured text size sets the layout rectangle the outline text is placed in at
            // the current origin.
            FloatDimension dimension = text.getFont().measureString(text.getText()).copy();
            SizeF2 size = new SizeF2(dimension.getWidth(), dimension.getHeight());
            figure.addItem(new LabeledQuadrangle(text.getText(), new RectangleF2(location.copy(), size.copy()), font, defaultOptions));
            path.addFigure(figure);
            GraphicsPen pen = GraphicsConverter.toPen(text.getStrokePath());
            graphics.drawPath(pen, path);
        }

        // Pops the transform and clip pushed above.
        popState(text);
    }

    @Override
    public void beginGroup(CanvasGroup container)
    {
        // Transform and clip pushed here apply to every child until endGroup pops them for the
        // same group.
        pushState(container);
    }

    @Override
    public void endGroup(CanvasGroup container)
    {
        popState(container);
    }

    @Override
    public void visitContent(GraphicsPath path)
    {
        // State pushed here is popped in processElement, so the two calls must be paired for each
        // path.
        pushState(path);
        textState.beginPath(path);
    }

    @Override
    public void processElement(GraphicsPath drawable)
    {
        // The path is closed first, so getCurrentFigure returns the completed geometry.
        textState.endPath(drawable);

        // Fill runs before stroke, so the outline is drawn on top.
        if (drawable.getBrush() != null)
        {
            FloatHolder brush = toPaint(drawable.getBrush());
            graphics.fillPath(brush, textState.getCurrentFigure());
            // Queued for disposal after the render.
            disposables.addItem(brush);
        }

        if (drawable.getPen() != null)
        {
            GraphicsPen pen = GraphicsConverter.toPen(drawable.getPen());
            graphics.drawPath(pen, textState.getCurrentFigure());
        }

        popState(drawable);
    }

    @Override
    public void visitStroke(Subpath subpath)
    {
        // Subpath, polyline and Bezier callbacks add to the path opened in visitContent, so they
        // only have an effect between visitContent and processElement.
        textState.beginSubpath(subpath);
    }

    @Override
    public void finishStroke(Subpath subpath)
    {
        textState.endSubpath(subpath);
    }

    @Override
    public void visitImage(PolyLineSegment2 figure)
    {
        textState.addPolyLine(figure);
    }

    @Override
    public void visitText(BezierSegment text)
    {
        textState.addBezier(text);
    }

    @Override
    public void renderFrame(ImageElement frame)
    {
        // Falls back to drawing a copy of the frame if drawing the frame itself fails.
        try
        {
            drawImage(frame);
        }
        catch (RuntimeException exc)
		{
            // An exception from drawing the copy is not caught and reaches the caller.
            drawImage(ImageElement.copy(frame));
        }
    }

    /**
     * Computes initial transform from the current context transform and the
     * specified offset, both converted into document units.
     */
    private static ColorValue computeTransform(TextDrawer context, float offsetLeft, float offsetTop)
    {
        ColorValue old = context.getTransform();
        // Only the offset part of the matrix is converted to points; the four linear elements at
        // indices 0 to 3 are copied unchanged.
        PointF2 delta = new PointF2(old.getOffsetX(), old.getOffsetY());
        delta = convertUnits(delta, context);
        float[] matrix = old.getElements();

        ColorValue transform = new ColorValue(matrix[0], matrix[1], matrix[2], matrix[3], delta.getX(), delta.getY());

        delta = new PointF2(offsetLeft, offsetTop);
        delta = convertUnits(delta, context);
        // The frame offset is converted the same way and prepended, so it applies in node space
        // before the context's transform.
        transform.translate(delta.getX(), delta.getY(), MatrixOrder.Prepend);

        return transform;
    }

    /**
     * Converts specified vector value from graphics units into document {@link SampleMode#Point} units.
     *
     * @param offset The input graphic units vector.
     * @param target The target graphics.
     * @return The resulted vector in document units.
     */
    private static PointF2 convertUnits(PointF2 offset, TextDrawer target)
    {
        // Each case overwrites the components of the passed point; callers pass points they build
        // for this call.
        switch (target.getPageUnit())
        {
            case Inch:
            {
                offset.setX((float) UnitConverter.inchesToPoints(offset.getX()));
                offset.setY((float) UnitConverter.inchesToPoints(offset.getY()));
                break;
            }
            case Millimeter:
            {
                offset.setX((float) UnitConverter.mmToPoints(offset.getX()));
                offset.setY((float) UnitConverter.mmToPoints(offset.getY()));
                break;
            }
            case Pixel:
            {
                offset.setX((float) UnitConverter.pixelsToPoints(offset.getX(), target.getDpiX()));
                offset.setY((float) UnitConverter.pixelsToPoints(offset.getY(), target.getDpiY()));
                break;
            }
            case Document:
            {
                // Document units are treated as pixels at a fixed 300 dpi.
                offset.setX((float) UnitConverter.pixelsToPoints(offset.getX(), 300.0));
                offset.setY((float) UnitConverter.pixelsToPoints(offset.getY(), 300.0));
                break;
            }
            case Display:
            {
                // For Display, when both axes are at least 300 dpi a fixed 100 dpi is used;
                // otherwise the device dpi is used per axis.
                if (target.getDpiX() >= 300.0f && target.getDpiY() >= 300.0f)
                {
                    offset.setX((float) UnitConverter.pixelsToPoints(offset.getX(), 100.0));
                    offset.setY((float) UnitConverter.pixelsToPoints(offset.getY(), 100.0));
                }
                else
                {
                    offset.setX((float) UnitConverter.pixelsToPoints(offset.getX(), target.getDpiX()));
                    offset.setY((float) UnitConverter.pixelsToPoints(offset.getY(), target.getDpiY()));
                }
                break;
            }
            // Point and World values pass through unconverted.
            case Point:
            case World:
                break;

            default:
                // Any other unit throws.
                throw new InvalidOperationException2("Unknown graphics unit.");
        }

        // Page scale multiplies the result, e.g. scale 2 maps (10, 5) to (20, 10).
        return new PointF2(offset.getX() * target.getPageScale(), offset.getY() * target.getPageScale());
    }

    private void pushState(Decorated element)
    {
        // Only elements with a matrix push a transform, and popState tests the same predicate,
        // which keeps push and pop counts equal.
        if (ElementChecks.hasMatrix(element))
        {
            // A separate ColorValue built from the current transform is saved, so popState
            // restores it as it was before the multiply.
            ColorValue old = new ColorValue(graphics.getTransform());
            transformStack.push(old);

            ColorValue transform = GraphicsConverter.toTransform(element.getTransform());
            // Prepending applies the element's matrix to its own coordinates before the inherited
            // transform.
            graphics.multiplyTransform(transform, MatrixOrder.Prepend);
        }

        if (ElementChecks.hasEffect(element))
        {
            // Nothing is pushed for a null clip.
            if (graphics.getClip() != null)
            {
                clipStack.push(graphics.getClip().copy());
            }

            PathShapeBuilder builder = new PathShapeBuilder();
            // The clip shape writes its outline into the builder, whose segment buffer becomes the
            // clip region.
            element.getClipShape().writeTo(builder);

            if (graphics.getClip() == null)
            {
                graphics.setClip(builder.getSegmentBuffer());
            }
            else
            {
                // Intersecting with the existing clip makes nested clips narrow, never widen.
                graphics.getClip().intersect(builder.getSegmentBuffer());
            }
        }
    }

    private void popState(Decorated element)
    {
        // Clip is restored before the transform, the reverse of the order in pushState.
        if (ElementChecks.hasEffect(element))
        {
            if (clipStack.size() > 0)
            {
                graphics.setClip(clipStack.pop());
            }
            else
            {
                graphics.setClip((Region) null);
            }
        }

        if (ElementChecks.hasMatrix(element))
        {
            graphics.setTransform(transformStack.pop());
        }
    }

    private void drawImage(ImageElement frame)
    {
        ContextOptions parameters = new ContextOptions();
        parameters.setPaused(true);
        parameters.setOrder(graphics.getTarget().getOrder());
        // The frame's raw bytes are decoded into a raster image, which is later queued for
        // disposal.
        RasterImage2 source = RasterImage2.loadAt(new ByteStream(frame.getData()), 0, parameters);
        TransformMatrix clip = frame.getClip();
        ImageDrawingContext options = new ImageDrawingContext();
        // With a shape, its lower and upper colors are converted into a color range on the draw
        // options.
        if (frame.getShape() != null)
        {
            options.setColorRange(GraphicsConverter.toPaint(frame.getShape().getLowerColor()),
                    GraphicsConverter.toPaint(frame.getShape().getUpperColor()));
        }

        // The source rectangle is in pixels and starts as the full image bounds.
        SampleMode unit = SampleMode.Pixel;
        RectangleF2 content = RectangleF2.fromRectangle(source.getBounds());
        RectangleF2 placement = GraphicsConverter.toPlacement(frame.getDestination());
        // Three points give the upper-left, upper-right and lower-left corners of the destination,
        // onto which the source rectangle is mapped.
        PointF2[] addresses = new PointF2[]
                {
                        placement.getLocation(),
                        new PointF2(placement.getX() + placement.getWidth(), placement.getY()),
                        new PointF2(placement.getX(), placement.getY() + placement.getHeight())
                };

        // A non-null, non-zero clip matrix maps the content rectangle and the result overwrites
        // it, so only that part of the source is drawn.
        if (!TransformMatrix.isNullOrZero(clip))
        {
            GraphicsConverter.toPlacement(clip.transformRect(RectangleConverter.toRectF(content))).copyTo(content);
        }

        graphics.drawImage(source, addresses, content, unit, options);
        // The image is disposed along with the brushes when renderNode finishes.
        disposables.addItem(source);
    }

    private FloatHolder toPaint(Brush2 source)
    {
        FloatHolder brush = BrushHelper.createBrush(source);
        // For TextFormat sources the created brush is cast to TransformableBrush and given the
        // format's transform; callers queue the result for disposal.
        if (TypeHelper.is(source, TextFormat.class))
        {
            TextFormat format = (TextFormat) source;
            ((TransformableBrush) brush).setTransform(GraphicsConverter.toTransform(format.getFormat()));
        }
        return brush;
    }
}
