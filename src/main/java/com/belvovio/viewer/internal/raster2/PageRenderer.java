/*
 * Renders a tree of drawable elements onto a graphics wrapper by visiting it, with handlers for
 * text elements, nested paths and groups, embedded images and 3D scenes. render stores the
 * context, sets join style and opacity to 1 for the walk and restores them after it; renderScaled
 * first fits the document into a target box. Path geometry collects in a PathRecorder while the
 * brushes and pens of enclosing paths sit on parallel stacks, and the buffer is drawn with the top
 * brush and pen when a path opens and again when it closes. Nodes with a matrix or an effect push
 * the current transform or an image snapshot on begin and pop it on end, so begin and end calls
 * must pair in nesting order.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontResolver;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TextStyleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.common.api.engine.system.drawing.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.common.api.engine.system.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.common.api.engine.system.path.DecorationChecks;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.PrimitiveDispatch;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.Rasterizer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.common.api.engine.system.runtime.Renderer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.encoding.UnitConverter;

import java.util.Stack;

/**
 * The visitor callbacks reach the graphics through the context field, so any of them called before
 * render or renderScaled has set it fails on a null context.
 */
public class PageRenderer extends ElementVisitor implements Renderer
{

    /**
     * Holds the geometry forwarded by the visitStroke, finishStroke, visitImage and visitText
     * handlers; applyCurrentState draws whatever it holds.
     */
    private final PathRecorder drawBuffer = new PathRecorder();
    /**
     * Raw stack: beginNode pushes a copy of the transform here and endNode casts it back on pop.
     */
    private final Stack transformStack = new Stack();
    /**
     * Raw stack of image snapshots taken by beginNode for effect nodes and put back by endNode.
     */
    private final Stack clipStack = new Stack();
    /**
     * Shared by every instance and used for both text fill and text outlining, so a change to it
     * affects all renderers.
     */
    private static final StringFormat2 renderHints = new StringFormat2(StringFormat2.createGenericTypographic());
    private FontRegistry resources;
    /**
     * NaN marks the scale as not yet computed; applyPattern fills it on first use and keeps it
     * from then on.
     */
    private float cachedScale = Float.NaN;
    /**
     * Set by renderScaled (null from the short overload) and reset at the start of each path
     * visit.
     */
    private WaitState callback;

    private final Stack<Brush2> maskStack = new Stack<Brush2>(); //contains the fill brushes of the enclosing paths
    private final Stack<Pen> patternStack = new Stack<Pen>(); //contains the stroke pens
    /**
     * Holds clones, so each rescaling done by applyPattern starts from the unscaled lengths.
     */
    private final Stack<float[]> patternMatrixStack = new Stack<float[]>(); //contains the original dash patterns of the pens
    private final Stack<Float> patternAlphaStack = new Stack<Float>(); //contains the original dash offsets of the pens

    static
    {
        // Adds one more flag bit to the generic typographic format once, when the class loads.
        renderHints.setFormatFlags(renderHints.getFormatFlags() | 0x800);
    }

    private RenderContext2 context;

    /**
     * Only blitPixels reads this; while it is null, images using the OR, AND or XOR raster
     * operations are not drawn.
     */
    public RasterBitmap targetSurface;

    public PageRenderer()
    {
        // The registry is handed to FontResolver for each text font and released in dispose.
        resources = new FontRegistry();
    }

    public final void render(final Element2 node, final RenderContext2 context)
    {
        if (node == null)
        {
            throw new ArgumentNullException2("node");
        }
        if (context == null)
        {
            throw new ArgumentNullException2("context");
        }

        // The current join style and opacity are saved and both set to 1 for the walk, then put
        // back after it.
        final int currentJoinStyle = context.getGraphics().getJoinStyle();
        context.getGraphics().setJoinStyle(1);
        final float currentOpaque = context.getGraphics().getOpacity();
        context.getGraphics().setOpacity(1);
        // Stored before the walk because currentTarget and visitScene read the graphics and
        // surface through this field.
        this.context = context;

        node.accept(this);

        context.getGraphics().setOpacity(currentOpaque);
        context.getGraphics().setJoinStyle(currentJoinStyle);
    }

    public final float renderScaled(Element2 node, FloatDimension docSize, RenderContext2 context, float x, float y, float width, float height)
    {
        return this.renderScaled(node, docSize, context, x, y, width, height, null);
    }

    public final float renderScaled(final Element2 aps, final FloatDimension docSize, final RenderContext2 context, final float x, final float y, final float width, final float height, final WaitState callback)
    {
        if (aps == null)
        {
            throw new ArgumentNullException2("aps");
        }
        if (context == null)
        {
            throw new ArgumentNullException2("context");
        }
        if (width <= 0)
        {
            throw new ArgumentOutOfRangeException2("width");
        }
        if (height <= 0)
        {
            throw new ArgumentOutOfRangeException2("height");
        }

        this.callback = callback;

        final AffineMatrix machineMatrix = buildTransform(context.getGraphics(), x, y);

        float scale;
        // The box size is converted to points, then the smaller axis ratio is taken so the whole
        // document fits; for a 200 by 100 point box and a 400 by 400 document the ratios are 0.5
        // and 0.25, giving 0.25.
        FloatPoint pointSize = convertUnits(new FloatPoint(width, height), context.getGraphics()).copy();
        scale = MathOps.min(pointSize.getX() / docSize.getWidth(), pointSize.getY() / docSize.getHeight());
        // Prepended to the matrix from buildTransform, so the document is scaled before that
        // matrix's offset and linear part act on it.
        machineMatrix.scale(scale, scale, MatrixOrder.Prepend.ordinal());

        // The transform in force before this call is kept and passed back through applyTransform
        // after rendering, the same way endNode puts back a saved matrix.
        final AffineMatrix temp = context.getGraphics().getTransform4();
        context.getGraphics().applyTransform(machineMatrix);

        render(aps, context);
        context.getGraphics().applyTransform(temp);

        // Returned so the caller knows the document-to-point factor that was used.
        return scale;
    }

    /**
     * Builds the placement matrix: the linear part (elements 0 to 3) of the current transform is
     * kept, its offset is converted by convertUnits, and a translation by the converted x and y is
     * prepended.
     */
    private static AffineMatrix buildTransform(GraphicsWrapper graphics, float x, float y)
    {
        final AffineMatrix current = graphics.getTransform4();

        FloatPoint pointOffset = convertUnits(new FloatPoint(current.getOffsetX(), current.getOffsetY()), graphics).copy();
        final float[] elements = current.toArray();
        final AffineMatrix result = new AffineMatrix(elements[0], elements[1], elements[2], elements[3], pointOffset.getX(), pointOffset.getY());

        pointOffset = convertUnits(new FloatPoint(x, y), graphics).copy();
        result.translate3(pointOffset.getX(), pointOffset.getY(), MatrixOrder.Prepend.ordinal());

        return result;

    }

    /**
     * Converts a value pair according to the code returned by getJoinStyle: codes 0, 1 and 3 leave
     * it unchanged, 2 treats it as pixels with getLineWidth for x and getMiterLimit for y as the
     * pixelsToPoints argument, 4 as inches, 5 as pixels at 300, 6 as millimetres, and any other
     * code throws. The result is then multiplied by getOpacity. The argument itself is modified in
     * place as well as a new point being returned.
     */
    private static FloatPoint convertUnits(final FloatPoint size, final GraphicsWrapper device)
    {
        final FloatPoint result = size;
        switch (device.getJoinStyle())
        {
            case 0:
                break;
            case 1:
                break;
            case 3:
                break;
            case 2:
                result.setX((float) UnitConverter.pixelsToPoints(result.getX(), device.getLineWidth()));
                result.setY((float) UnitConverter.pixelsToPoints(result.getY(), device.getMiterLimit()));
                break;
            case 4:
                result.setX((float) UnitConverter.inchesToPoints(result.getX()));
                result.setY((float) UnitConverter.inchesToPoints(result.getY()));
                break;
            case 5:
                result.setX((float) UnitConverter.pixelsToPoints(result.getX(), 300.0));
                result.setY((float) UnitConverter.pixelsToPoints(result.getY(), 300.0));
                break;
            case 6:
                result.setX((float) UnitConverter.mmToPoints(result.getX()));
                result.setY((float) UnitConverter.mmToPoints(result.getY()));
                break;
            default:
                throw new InvalidOperationException2("Unknown graphics unit.");
        }
        return new FloatPoint(result.getX() * device.getOpacity(), result.getY() * device.getOpacity());
    }

    @Override
    public void visitDocument(TextElement3 tblock)
    {
        // Text below 0.1 in font size is skipped before beginNode, so no transform or snapshot is
        // pushed and none needs popping.
        if (tblock.getFont().getSize() < 0.1f)
        {
            return;
        }

        beginNode(tblock);

        FloatPoint point = new FloatPoint(tblock.getLeft(), tblock.getTop());
        // Fills only when a fill brush exists and is either not type 0 or, being type 0, has a
        // colour other than Color2.Empty; short-circuit evaluation means the SolidBrush2 cast is
        // reached only for type 0.
        if (tblock.getFillPath() != null && (tblock.getFillPath().getType() != 0 || Color2.isNotEqual(((SolidBrush2)tblock.getFillPath()).getBrush(), Color2.Empty)))
        {
            // Brush and font are disposed in nested finally blocks so each is released even if
            // drawing throws.
            TransformedPaint brush = BrushConverter.createBrush(tblock.getFillPath());
            try
            {
                TextFont font = FontResolver.createFont(tblock.getFont(), resources);
                try
                {
                    currentTarget().drawStringPointStyled(tblock.getText(), font, brush, point.copy(), renderHints);
                }
                finally
                {
                    if (font != null)
                    {
                        font.dispose();
                    }
                }
            }
            finally
            {
                if (brush != null)
                {
                    brush.dispose();
                }
            }
        }
        // The outline follows the same rule as the fill, applied to the stroke's brush, and only
        // when the stroke and its brush are both present.
        if (tblock.getStrokePath() != null && tblock.getStrokePath().getBrush() != null && (tblock.getStrokePath().getBrush().getType() != 0 || Color2.isNotEqual(((SolidBrush2)tblock.getStrokePath().getBrush()).getBrush(), Color2.Empty)))
        {
            // The text is turned into outline geometry so it can be stroked with a pen; family and
            // style are read before the font is disposed, and the size comes from the element
            // rather than from the resolved font.
            VectorPath path = new VectorPath();
            TextFont font = FontResolver.createFont(tblock.getFont(), resources);
            try
            {
                path.addText(tblock.getText(), font.getFamily(), font.getStyle(),
                        tblock.getFont().getSize(), point.copy(), renderHints);
            }
            finally
            {
                if (font != null)
                {
                    font.dispose();
                }
            }

            // The pen is built from the stroke description and the current transform, and disposed
            // once the outline is drawn.
            com.belvovio.viewer.internal.common.api.engine.system.drawing.Pen pen = TextStyleConverter.createTextStyle(tblock.getStrokePath(), currentTarget().getTransform4());
            try
            {
                currentTarget().drawStroke(pen, path);
            }
            finally
            {
                if (pen != null)
                {
                    pen.dispose();
                }
            }
        }

        // Must run on the same element as the beginNode above so the transform and snapshot stacks
        // stay balanced.
        endNode(tblock);
    }


    @Override
    public void beginGroup(CanvasGroup group)
    {
        beginNode(group);
    }


    @Override
    public void endGroup(CanvasGroup group)
    {
        endNode(group);
    }

    @Override
    public void visitContent(GraphicsPath path)
    {
        // Resets the wait callback, when one was supplied, at the start of every path.
        if (callback != null)
        {
            callback.reset();
        }

        // Draws the buffer with the enclosing path's brush and pen, before this path's own are
        // pushed, so geometry recorded so far is not painted in the new path's style.
        applyCurrentState();

        beginNode(path);
        pushState(path);
        drawBuffer.visitContent(path);
    }


    @Override
    public void processElement(GraphicsPath path)
    {
        // Now the stack tops are this path's brush and pen, pushed in visitContent, so the buffer
        // is drawn in this path's style before they are popped.
        applyCurrentState();
        drawBuffer.processElement(path);
        popState(path);
        endNode(path);
    }

    /**
     * Fills the buffered geometry with the top brush and strokes it with the top pen; each stack
     * is checked on its own, so a path with only a brush or only a pen draws just that part, and
     * with both stacks empty nothing is drawn.
     */
    private void applyCurrentState()
    {
        //apply brush
        if (maskStack.size() > 0)
        {
            TransformedPaint brush = BrushConverter.createBrush(maskStack.peek());
            try
            {
                currentTarget().drawTextStroke(brush, drawBuffer.getPathBuilder());
            }
            finally
            {
                if (brush != null)
                {
                    brush.dispose();
                }
            }
        }

        //apply pen
        if (patternStack.size() > 0)
        {
            Pen pen = patternStack.peek();
            // The three pen stacks are pushed and popped together, so their tops belong to the
            // same pen.
            float[] patternTransform = patternMatrixStack.peek();
            float alpha = patternAlphaStack.peek();
            // Rescales the pen's dash lengths in place before the drawing pen is built from it.
            applyPattern(pen, currentTarget(), patternTransform, alpha);

            com.belvovio.viewer.internal.common.api.engine.system.drawing.Pen penStyle = TextStyleConverter.createTextStyle(pen, currentTarget().getTransform4());
            try
            {
                currentTarget().drawStroke(penStyle, drawBuffer.getPathBuilder());
            }
            catch (OutOfMemoryError ex)
            {

            }
            finally
            {
                if (penStyle != null)
                {
                    penStyle.dispose();
                }
            }
        }
    }


    /**
     * Pushes pen state first, then the brush; a path with neither leaves every stack unchanged.
     */
    private void pushState(GraphicsPath path)
    {
        if (path.getPen() != null)
        {
            patternStack.push(path.getPen());
            // A copy of the dash array is pushed because applyPattern overwrites the pen's own
            // array; without it each draw would divide already divided lengths again.
            patternMatrixStack.push(path.getPen().getDashPattern() == null ? null : path.getPen().getDashPattern().clone());
            patternAlphaStack.push(path.getPen().getDashOffset());
        }

        if (path.getBrush() != null)
        {
            maskStack.push(path.getBrush());
        }

    }

    /**
     * Mirrors pushState with the same null checks, so the path's pen and brush must not change
     * between visitContent and processElement or the stacks fall out of step.
     */
    private void popState(GraphicsPath path)
    {
        if (path.getPen() != null)
        {
            patternStack.pop();
            patternMatrixStack.pop();
            patternAlphaStack.pop();
        }
        if (path.getBrush() != null)
        {
            maskStack.pop();
        }
    }


    @Override
    public void visitStroke(Subpath form)
    {
        // The four segment callbacks only record geometry into the buffer; nothing is drawn until
        // the next applyCurrentState.
        drawBuffer.visitStroke(form);
    }


    @Override
    public void finishStroke(Subpath form)
    {
        drawBuffer.finishStroke(form);
    }

    @Override
    public void visitImage(PolyLineSegment2 segment)
    {
        drawBuffer.visitImage(segment);
    }

    @Override
    public void visitText(BezierSegment segment)
    {
        drawBuffer.visitText(segment);
    }


    @Override
    public void visitScene(Scene2 scene)
    {
        // The six elements of the 2D transform are read as the linear part (0 to 3) and the offset
        // (4 and 5).
        float t0 = context.getGraphics().getTransform4().toArray()[0];
        float t1 = context.getGraphics().getTransform4().toArray()[1];
        float t2 = context.getGraphics().getTransform4().toArray()[2];
        float t3 = context.getGraphics().getTransform4().toArray()[3];
        float t4 = context.getGraphics().getTransform4().toArray()[4];
        float t5 = context.getGraphics().getTransform4().toArray()[5];


        // Embeds the 2D affine transform in a 4x4 matrix: the first two rows carry x and y with
        // the offsets in the last column, and z passes through unchanged.
        Matrix4 matrix4 = new Matrix4(t0, t2, 0, t4,
                t1, t3, 0, t5,
                0, 0, 1, 0,
                0, 0, 0, 1);
        // Scene pixels go straight to the context's surface through a depth-buffered rasterizer
        // rather than through the graphics wrapper.
        Rasterizer2 rasterizer = new Rasterizer2(matrix4.copy(), new PixelWriter(context.getSurface()));
        rasterizer.enableDepthBuffer();
        PrimitiveDispatch.drawScene(rasterizer, scene);
    }


    @Override
    public void renderFrame(ImageElement js)
    {
        // If drawing throws a runtime exception, the element is copied with ImageElement.copy and
        // drawn once more; a failure on that second attempt propagates.
        try
        {
            drawImage(js);
        }
        catch (RuntimeException invEx)
        {
            ImageElement newJs = ImageElement.copy(js);
            drawImage(newJs);
        }
    }

    private void drawImage(ImageElement js)
    {
        // The image is decoded from the element's bytes and disposed in the finally block
        // whichever branch runs.
        BaseImage bi = BaseImage.fromStream(new ByteStream(js.getData()));
        try
        {
            MarginTransform placeholderType = js.getClip();
            ImageSettings attrs = null;
            // Clip bounds for the image settings come from the colours of the shape's lower and
            // upper bounds; without a shape, null settings are passed on.
            if (js.getShape() != null)
            {
                attrs = new ImageSettings();
                attrs.setClipBounds(js.getShape().getLowerBound().getColor().copy(),
                        js.getShape().getUpperBound().getColor().copy());
            }

            // An in-out holder: it starts at 2, and whatever getBounds leaves there is used as
            // imageScale for the drawing call.
            int[] uScale = new int[]{2};
            FloatRectangle imageRect = bi.getBounds(uScale).toFloatRectangle();
            int imageScale = uScale[0];
            FloatRectangle pageRect = js.getBounds().toFloatRectangle();
            // These three codes are the OR, AND and XOR operations that blitPixels applies,
            // matching the checks in its loop; all other codes are drawn by the graphics wrapper.
            if (js.getSeed() == 0xEE0086 || js.getSeed() == 0x8800C6 || js.getSeed() == 0x660046)
            {
                //raster operations OR, AND and XOR are combined pixel by pixel
                FloatRectangle actualRect = toDeviceBounds(pageRect.copy()).copy();
                blitPixels(bi, actualRect.copy(), js.getSeed());
            }
            else
            {
                if (FontDirectories.getPlatformType() == 1)
                {
                    // On platform type 1 the page rectangle is replaced by toDeviceExtent's result
                    // before the corners are taken.
                    toDeviceExtent(pageRect.copy()).copyTo(pageRect);
                }
                // Three corners, upper-left, upper-right and lower-left, fix a parallelogram; the
                // fourth follows from them. For a rectangle at (10, 20) sized 30 by 40 they are
                // (10, 20), (40, 20) and (10, 60).
                FloatPoint[] parallelogram = new FloatPoint[]{
                        pageRect.getLocation(),
                        new FloatPoint(pageRect.getX() + pageRect.getWidth(), pageRect.getY()),
                        new FloatPoint(pageRect.getX(), pageRect.getY() + pageRect.getHeight())
                };

                // A margin transform that is neither null nor zero replaces the source rectangle
                // with its transformed version.
                if (!MarginTransform.isNullOrZero(placeholderType))
                {
                    placeholderType.transformRect(imageRect.copy()).copyTo(imageRect);
                }
                currentTarget().fillPolygonWithPaint(bi, parallelogram, imageRect.copy(), imageScale, attrs);

            }
        }
        finally
        {
            if (bi != null)
            {
                bi.dispose();
            }
        }
    }

    private void blitPixels(BaseImage origbuf, FloatRectangle actualRect, int operation)
    {
        // Without a target bitmap there are no destination pixels to combine with, so nothing is
        // drawn.
        if (targetSurface == null)
            return;

        // A transform that flips an axis makes toDeviceBounds return a negative size; moving the
        // origin to the other edge normalises it, so x 50 with width -20 becomes x 30 with width
        // 20.
        if (actualRect.getWidth() < 0)
        {
            actualRect.setX(actualRect.getX() + actualRect.getWidth());
            actualRect.setWidth(-actualRect.getWidth());
        }
        if (actualRect.getHeight() < 0)
        {
            actualRect.setY(actualRect.getY() + actualRect.getHeight());
            actualRect.setHeight(-actualRect.getHeight());
        }

        // Rectangles that start past the right or bottom edge, or end before the left or top edge,
        // cannot touch the surface and are skipped.
        if (actualRect.getX() > targetSurface.getWidth11() || actualRect.getY() > targetSurface.getHeight12())
        {
            return;
        }
        if (actualRect.getRight() < 0 || actualRect.getBottom() < 0)
        {
            return;
        }

        //resample to the target size as a raster bitmap
        BaseImage original = origbuf;
        // The source is redrawn at the device size unless it already has that size and is a
        // RasterBitmap, so the loop can read it pixel for pixel.
        if (origbuf.getWidth11() != TypeHelper.toInt(actualRect.getWidth())
                || origbuf.getHeight12() != TypeHelper.toInt(actualRect.getHeight())
                || !TypeHelper.isInstanceOf(origbuf, RasterBitmap.class))
        {
            origbuf = copyBitmap(origbuf, TypeHelper.toInt(actualRect.getWidth()), TypeHelper.toInt(actualRect.getHeight()));
        }

        RasterBitmap cbuf = (RasterBitmap) origbuf;
        RasterBitmap r = targetSurface;
        // nx and ny are where writing starts on the target, clamped to 0; ox and oy skip the
        // source pixels lying before the surface edge. For x -10 this gives nx 0 and ox 10; for x
        // 15 it gives nx 15 and ox 0.
        int nx = TypeHelper.toInt(actualRect.getX() >= 0 ? actualRect.getX() : 0);
        int ny = TypeHelper.toInt(actualRect.getY() >= 0 ? actualRect.getY() : 0);
        int ox = TypeHelper.toInt(actualRect.getX() > 0 ? 0 : MathOps.abs(actualRect.getX()));
        int oy = TypeHelper.toInt(actualRect.getY() > 0 ? 0 : MathOps.abs(actualRect.getY()));

        int[] scaleHolder = new int[]{2};
        FloatRectangle surfaceRect = targetSurface.getBounds(scaleHolder).toFloatRectangle();
        int scale = scaleHolder[0];
        // Only the overlap of the surface bounds and the target rectangle is processed; its size
        // sets the loop counts.
        FloatRectangle intersection = FloatRectangle.intersect(surfaceRect.copy(), actualRect.copy()).copy();

        int iw = TypeHelper.toInt(intersection.getHeight());//rows of the intersection
        int ih = TypeHelper.toInt(intersection.getWidth());//columns of the intersection
        boolean tempFix = false;

        // Walks the overlap row by row, moving target column xp and source column xo together and
        // advancing both row indices after each row.
        for (int y = 0; y < iw; y++)
        {
            int xp = nx;
            int xo = ox;
            for (int x = 0; x < ih; x++)
            {
                ArgbColor sc = cbuf.getPixel(xo, oy).copy();
                ArgbColor ps = r.getPixel(xp, ny).copy();
                ArgbColor processed = new ArgbColor();
                int dc = ps.getAlpha();
                // A destination with zero alpha receives the source colour made fully opaque
                // instead of a combined value, and the warning below is logged once after the
                // loop.
                if ((dc & 0xFF) == 0)
                {
                    //transparent destination: copy the source as opaque
                    ArgbColor.fromArgb(0xFF, sc.getRed() & 0xFF, sc.getGreen() & 0xFF, sc.getBlue() & 0xFF).copyInto(processed);
                    tempFix = true;
                }
                else
                {
                    // The operation works on packed 32-bit ARGB values, so alpha is combined along
                    // with the colour channels; for example AND of 0xFF00FF00 and 0xFFFFFF00 gives
                    // 0xFF00FF00.
                    if (operation == 0x8800C6)
                    {
                        ArgbColor.fromPacked(sc.toArgb() & ps.toArgb()).copyInto(processed);
                    }
                    else if (operation == 0x660046)
                    {
                        ArgbColor.fromPacked(sc.toArgb() ^ ps.toArgb()).copyInto(processed);
                    }
                    else if (operation == 0xEE0086)
                    {
                        ArgbColor.fromPacked(sc.toArgb() | ps.toArgb()).copyInto(processed);
                    }
                    else
                    {
                        // Any other code copies the source pixel unchanged.
                        sc.copyInto(processed);
                    }
                }

                r.setPixel(xp, ny, processed.copy());
                xp++;
                xo++;
            }
            ny++;
            oy++;
        }

        // Only the resampled copy made above is disposed here; the caller's image is disposed by
        // drawImage.
        if (cbuf != original)
        {
            cbuf.dispose();
        }

        if (tempFix)
        {
            Logger2.logWarning(
                    "In places where there is a transparent background. "
                            + "srcCopy method was used."
            );
        }
    }

    /**
     * Creates a bitmap of the requested size with the source's resolution and draws the whole
     * source into its full bounds, stretching it to fit; graphics and settings are disposed even
     * if drawing fails.
     */
    private static RasterBitmap copyBitmap(BaseImage image, int width, int height)
    {
        IntRectangle bounds = new IntRectangle(0, 0, width, height);
        RasterBitmap img = new RasterBitmap(width, height);
        img.setResolution(image.getDpiX(), image.getDpiY());

        GraphicsWrapper rasterGraphics = GraphicsWrapper.create(img);

        try
        {
            rasterGraphics.setFillMode(1);
            rasterGraphics.setFontStyle(2);
            rasterGraphics.setCapStyle(7);
            rasterGraphics.setCompositeMode(2);
            rasterGraphics.setRenderHints(2);

            ImageSettings attributes = new ImageSettings();
            try
            {
                attributes.initialize(3);
                rasterGraphics.fillShapeWithPaint(image, bounds.copy(), 0, 0, image.getWidth11(), image.getHeight12(), 2, attributes);
            }
            finally
            {
                if (attributes != null)
                {
                    attributes.dispose();
                }
            }
        }
        finally
        {
            if (rasterGraphics != null)
            {
                rasterGraphics.dispose();
            }
        }


        return img;
    }

    /**
     * Maps the upper-left and lower-right corners through the current transform, converts both to
     * pixels and builds the rectangle from them; a flipping transform yields a negative width or
     * height, which blitPixels normalises.
     */
    private FloatRectangle toDeviceBounds(final FloatRectangle rect)
    {
        FloatPoint[] points = new FloatPoint[]{rect.getLocation(), new FloatPoint(rect.getRight(), rect.getBottom())};
        currentTarget().getTransform4().transformPoints(points);

        float vx1;
        float vy1;
        float vx2;
        float vy2;

        vx1 = (float) UnitConverter.toPixels(points[0].getX());
        vy1 = (float) UnitConverter.toPixels(points[0].getY());
        vx2 = (float) UnitConverter.toPixels(points[1].getX());
        vy2 = (float) UnitConverter.toPixels(points[1].getY());

        return new FloatRectangle(vx1, vy1, vx2 - vx1, vy2 - vy1);
    }


    /**
     * Unlike toDeviceBounds, the width and height go through transformPoints as a point of their
     * own and are then converted to pixels, while the transformed location is kept without pixel
     * conversion.
     */
    private FloatRectangle toDeviceExtent(final FloatRectangle rect)
    {
        FloatPoint[] points = new FloatPoint[]{rect.getLocation(), new FloatPoint(rect.getWidth(), rect.getHeight())};

        currentTarget().getTransform4().transformPoints(points);
        float x0;
        float y0;
        float vx2;
        float vy2;
        x0 = points[0].getX();
        y0 = points[0].getY();
        vx2 = (float) UnitConverter.toPixels(points[1].getX());
        vy2 = (float) UnitConverter.toPixels(points[1].getY());

        return new FloatRectangle(x0, y0, vx2, vy2);
    }

    /**
     * Pushes the transform first and then the image snapshot, so endNode pops them in reverse.
     */
    private void beginNode(Decorated node)
    {
        if (DecorationChecks.hasMatrix(node))
        {
            // A copy is saved so later changes to the live transform do not alter what endNode
            // puts back.
            transformStack.push(currentTarget().getTransform4().copy());
            AffineMatrix mtx = TransformConverter.toTransformMatrix(node.getTransform());
            try
            {
                // The node's matrix is prepended to the current transform and then disposed.
                currentTarget().setTransformMode(mtx, MatrixOrder.Prepend.ordinal());
            }
            finally
            {
                if (mtx != null)
                {
                    mtx.dispose();
                }
            }
        }
        if (DecorationChecks.hasEffect(node))
        {
            clipStack.push(currentTarget().getImage().snapshot());
            // The node's content is visited by a PathCollector to obtain the bounds passed to
            // setPointMode.
            PathCollector pathCollector = new PathCollector();
            node.getContent().accept(pathCollector);

            if (FontDirectories.getPlatformType() == 1)
            {
                // Elements 0 and 3 of the transform divide the device bounds, with a zero element
                // treated as 1 to avoid dividing by zero; a width of 200 with element 0 equal to 2
                // becomes 100.
                float mt11 = 1.0f;
                float mt22 = 1.0f;
                if (currentTarget().getTransform4() != null)
                {
                    mt11 = currentTarget().getTransform4().toArray()[0] == 0 ? 1 : currentTarget().getTransform4().toArray()[0];
                    mt22 = currentTarget().getTransform4().toArray()[3] == 0 ? 1 : currentTarget().getTransform4().toArray()[3];
                }
                try
                {
                    FloatRectangle deviceBounds = pathCollector.getBounds().transform(currentTarget()).toFloatRectangle();
                    deviceBounds.setWidth(deviceBounds.getWidth() / mt11);
                    deviceBounds.setHeight(deviceBounds.getHeight() / mt22);
                    currentTarget().setPointMode(deviceBounds.copy(), 1);
                }
                catch (RuntimeException argEx)
                {

                }
            }
            else
            {
                currentTarget().setPointMode(pathCollector.getBounds(), 1);
            }
        }
    }

    /**
     * Undoes beginNode in reverse order, snapshot before transform, keeping both stacks last-in
     * first-out; the node must give the same hasEffect and hasMatrix answers as on begin.
     */
    private void endNode(Decorated node)
    {
        if (DecorationChecks.hasEffect(node))
        {
            currentTarget().setImage((DefaultGraphics) clipStack.pop());
        }
        if (DecorationChecks.hasMatrix(node))
        {
            currentTarget().applyTransform((AffineMatrix) transformStack.pop());
        }
    }


    /**
     * Writes the saved dash lengths and offset into the pen as multiples of the pen width. Nothing
     * changes when there is no dash pattern, or when the pen width is zero or its width times the
     * cached scale is below 1, unless composite mode is 4 or 2.
     */
    private void applyPattern(Pen pen, GraphicsWrapper gr, float[] currentDashPattern, float currentDashPhase)
    {
        if (currentDashPattern == null)
        {
            return; //no pattern
        }


        if (pen.getWidth() == 0.0f &&
                gr.getCompositeMode() != 4 &&
                gr.getCompositeMode() != 2)
        {
            return;
        }

        if (FloatUtils.isNaN(cachedScale))
        {
            // The scale is the larger of the lengths of the vectors (element 0, element 2) and
            // (element 3, element 1); for a uniform scale of 2 both lengths are 2.
            cachedScale = MathOps.max(
                    (float) MathOps.sqrt(
                            gr.getTransform4().toArray()[0] * gr.getTransform4().toArray()[0]
                                    + gr.getTransform4().toArray()[2] * gr.getTransform4().toArray()[2]
                    ),
                    (float) MathOps.sqrt(
                            gr.getTransform4().toArray()[3] * gr.getTransform4().toArray()[3]
                                    + gr.getTransform4().toArray()[1] * gr.getTransform4().toArray()[1]
                    )
            );
        }

        //test if any line output will occur
        if (!(pen.getWidth() * cachedScale >= 1.0f) && gr.getCompositeMode() != 4 &&
                gr.getCompositeMode() != 2)
        {
            return;
        }

        float penWidth = pen.getWidth();
        // The width used for division is at least 1 divided by the scale, unless that quotient is
        // infinite, as it is for a scale of 0. With scale 2 and composite mode 4 or 2, a width of
        // 0.2 is raised to 0.5, so dashes of 3 and 1 become 6 and 2 and an offset of 1 becomes 2.
        if (penWidth < 1.0f / cachedScale && !FloatUtils.isInfinite((1.0f / cachedScale)))
        {
            penWidth = 1.0f / cachedScale;
        }

        for (int i = 0; i < currentDashPattern.length; i++)
        {
            // Indexes the pen's array by the saved copy's length, which matches because the copy
            // was cloned from that array.
            pen.getDashPattern()[i] = currentDashPattern[i] / penWidth;
        }

        pen.setDashOffset(currentDashPhase / penWidth);

    }


    /**
     * Every drawing call goes through the graphics of the context set by render.
     */
    private GraphicsWrapper currentTarget()
    {
        return context.getGraphics();
    }


    @Override
    public final void dispose()
    {
        if (null != resources)
        {
            resources.dispose();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public final PageRenderer setBitmap(RasterBitmap bmp)
    {
        this.targetSurface = bmp;
        return this;
    }
}
