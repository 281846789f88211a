/*
 * Records drawing calls as a tree of content elements instead of painting them at once: a root
 * group holds a current group, and each shape call builds a path element that holds scaled
 * coordinates, a copy of the current transform and optional stroke and fill, then appends it to
 * the current group. save() nests a new group under the current one and pushes both that group's
 * parent and the drawing state, and restore() pops them in the same order. When a stroke paint
 * reports 255 for its opacity or line join, arcs, curves, lines and stroked paths go to the
 * renderer instead of the tree. Subclasses supply text, images, clipping, segment output and the
 * scaleValue unit conversion.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArcShape;
import com.belvovio.viewer.internal.pdf.content.BezierSegment;
import com.belvovio.viewer.internal.render.core.shapes.model.elements.ContentElement;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.render.core.shapes.model.elements.GraphicsState;
import com.belvovio.viewer.internal.render.core.shapes.model.elements.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.NamedResource;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.render.core.shapes.model.elements.PathFigure;
import com.belvovio.viewer.internal.pdf.content.PointPath;
import com.belvovio.viewer.internal.pdf.content.Quad;
import com.belvovio.viewer.internal.pdf.content.StringFormatter;
import com.belvovio.viewer.internal.pdf.content.TextState;
import com.belvovio.viewer.internal.render.core.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.render.core.shapes.platform.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsStateMarker;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.render.core.shapes.platform.system.drawing.drawing2d.PathBuilder;
import com.belvovio.viewer.internal.render.core.shapes.platform.system.io.OutputStream2;

import java.util.Stack;

/**
 * Base for canvases that build a content tree; subclasses supply the abstract text, image,
 * clipping, segment and scaling operations.
 */
abstract class BaseGraphics implements DrawingCanvas
{
    protected final int stepSize = 1;
    /**
     * Current drawing state, holding the transform, clip, rendering mode and flatness state;
     * save() pushes it and swaps in a copy.
     */
    protected FunctionCallToken state;
    /**
     * Saved drawing states; kept in step with savedContents, so each save() pushes to both and
     * each restore() pops from both.
     */
    protected Stack stateStack;
    /**
     * Groups that were current before each save(), restored as currentContent by restore().
     */
    protected Stack savedContents;
    protected GraphicsState rootContent;
    /**
     * Group that receives every new element; starts as the single child of rootContent and moves
     * to nested groups on save().
     */
    protected GraphicsState currentContent;
    protected int lineJoin;
    protected float lineWidth;
    protected int miterLimit;
    protected int dashPhase;
    protected int width;
    protected int height;
    protected StartNode resources;
    protected StreamWriter2 clipPath;
    protected OutputStream2 paint;
    protected ChartNode listener;

    /**
     * Default of 96, replaced by the UnitConverter value in the full constructor.
     */
    protected float dpiX = 96.0F;
    protected float dpiY = 96.0F;
    protected ShapeBuilder2 device = null;
    /**
     * Receives the arc, curve, line and path calls whose stroke paint makes needsRenderer true,
     * with this canvas passed back as the target.
     */
    protected ArcTo2 renderer = new LineCapPainter();

    protected StringFormatter options;
    /**
     * Copy of the transform the state started with, used by resetTransform; stays null after the
     * no-argument constructor, so resetTransform then does nothing.
     */
    private Matrix2 savedState;


    /**
     * When true, filled ellipses, rectangles, shapes and arcs from fillPie or drawPie also get
     * their scaled bounding box set on the element.
     */
    public boolean isStrokeAdjust()
    {
        return this.strokeAdjust;
    }


    public void setStrokeAdjust(boolean strokeAdjust)
    {
        this.strokeAdjust = strokeAdjust;
    }


    /**
     * The stored value has no effect on geometry: resolveBrush applies it as the alpha of copied
     * GradientPaintFont brushes.
     */
    public void setFlatness(float value)
    {
        this.flatness = value;
    }

    private boolean strokeAdjust = false;
    /**
     * Default of 1 is the alpha given to gradient brush copies until setFlatness changes it.
     */
    private float flatness = 1f;

    /**
     * Leaves state, both stacks, the content tree and the clip path null, so drawing, save() and
     * restore() fail until they are set.
     */
    BaseGraphics()
    {
    }

    public BaseGraphics(int pageWidth, int pageHeight, StartNode resources, StreamWriter2 initialClipPath, OutputStream2 paint,
                        ChartNode listener, StringFormatter options)
    {
        // A null clip path is replaced by a new one, so getClipPath returns non-null after this
        // constructor.
        if (initialClipPath == null)
            clipPath = new StreamWriter2();
        else
            clipPath = initialClipPath;

        width = pageWidth;
        height = pageHeight;
        this.resources = resources;
        this.paint = paint;
        this.listener = listener;
        this.options = options;
        state = new FunctionCallToken();
        // Copied so later in-place changes to the live transform (multiply, rotate, scale,
        // translate) leave the reset target untouched.
        savedState = state.getTransform().copy();
        lineJoin = 2;
        lineWidth = 1.0F;
        miterLimit = 4;
        dashPhase = 0;
        float dpi = UnitConverter.getDpi();
        dpiX = dpi;
        dpiY = dpi;
        stateStack = new Stack();
        savedContents = new Stack();
        // Builds the root and current groups; it must run before any draw call, since every add
        // method appends to currentContent.
        initContent();
        // The listener is given this canvas only after all fields and the content tree are in
        // place.
        if (this.listener != null)
        {
            this.listener.setPart(this);
        }

    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Builds the tree only when there is no root yet, so repeated calls keep the existing groups
     * and their children.
     */
    public void initContent()
    {
        if (rootContent == null)
        {
            rootContent = new GraphicsState();
            Matrix2 transform = new Matrix2();
            transform.scale(1.0F, 1.0F);
            rootContent.setTransform(transform);
            // Elements added later sit under the root, whose transform is a scale of 1 on both
            // axes.
            currentContent = new GraphicsState();
            rootContent.addChild(currentContent);
        }

    }

    @Override
    public ShapeBuilder2 getDevice()
    {
        return device;
    }

    public void setDevice(ShapeBuilder2 device)
    {
        this.device = device;
    }

    /**
     * Adds a group holding a copy of the current transform and a named resource whose rectangle is
     * scaled; backslashes in the path become forward slashes, so "a\b" is stored as "a/b".
     */
    @Override
    public void addNamedResource(RectangleF2 rect, String path)
    {
        GraphicsState group = new GraphicsState();
        group.setTransform(state.getTransform().copy());
        group.addChild((ContentElement) new NamedResource(new RectangleF2(this.scaleValue(rect.getX()), this.scaleValue(rect.getY()), this.scaleValue(rect.getWidth()), this.scaleValue(rect.getHeight())), StringUtils.replace(path, "\\", "/")));
        currentContent.addChild(group);
    }

    /**
     * Calls the device directly, so setDevice must have been given a device first.
     */
    public void disposeDevice() throws Exception
    {
        device.dispose();
    }

    @Override
    public void dispose() throws Exception
    {
        disposeDevice();
    }

    @Override
    public void drawArc(GraphicsState2 paint, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        drawArc(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(GraphicsState2 paint, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Paints flagged by needsRenderer go to the renderer as split stroke, fill and state
        // parts; all others become an arc element with stroke only.
        if (needsRenderer(paint))
        {
            PaintParams params = splitPaint(paint);
            renderer.drawCurve(this, params.getStrokePaint(), params.getFillPaint(), params.getPaintState(), x, y, width, height, startAngle, sweepAngle);
        }
        else
        {
            addArc(paint, null, x, y, width, height, startAngle, sweepAngle);
        }

    }

    @Override
    public void drawCurve(GraphicsState2 paint, PointF2[] points)
    {
        // Uses a tension of 0.5 when none is given.
        drawCurve(paint, points, 0.5F);
    }

    @Override
    public void drawCurve(GraphicsState2 paint, PointF2[] points, float tension)
    {
        // Draws through every point: n points give n - 1 segments from offset 0, so four points
        // give three segments.
        drawCurve(paint, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(GraphicsState2 paint, PointF2[] points, int offset, int segments, float tension)
    {
        if (needsRenderer(paint))
        {
            PaintParams params = splitPaint(paint);
            renderer.drawPolyline(this, params.getStrokePaint(), params.getFillPaint(), params.getPaintState(), points, offset, segments, tension);
        }
        else
        {
            addCurve(paint, points, offset, segments, tension, false);
        }

    }

    @Override
    public void drawEllipse(GraphicsState2 paint, RectangleF2 rect)
    {
        addEllipse(paint, null, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(GraphicsState2 paint, float x, float y, float width, float height)
    {
        addEllipse(paint, null, x, y, width, height);
    }

    @Override
    public void drawImage(Canvas2 image, Rectangle2 clip, float x, float y, float width, float height, int pattern)
    {
        // Float coordinates are cast to int, which truncates toward zero, so 2.7 becomes 2 and
        // -2.7 becomes -2.
        drawRectangle(image, clip, (int)x, (int)y, (int)width, (int)height, pattern);
    }

    public abstract void drawRectangle(Canvas2 patternImage, Rectangle2 clip, int x, int y, int width, int height, int mode);

    @Override
    public void drawImage(Canvas2 image, RectangleF2 clip, RectangleF2 target, int mode)
    {
        drawImage(image, new Rectangle2((int)clip.getX(), (int)clip.getY(), (int)clip.getWidth(), (int)clip.getHeight()), target.getX(), target.getY(), target.getWidth(), target.getHeight(), mode);
    }

    public void drawRectangleInt(Canvas2 patternImage, int x, int y, int width, int height)
    {
        drawRectangleFloat(x, y, width, height, patternImage);
    }

    @Override
    public void drawImage(Canvas2 patternImage, float x, float y, float width, float height)
    {
        drawRectangleFloat(x, y, width, height, patternImage);
    }

    @Override
    public void drawLine(GraphicsState2 paint, PointF2 start, PointF2 end)
    {
        drawLine(paint, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void drawLine(GraphicsState2 paint, float x1, float y1, float x2, float y2)
    {
        if (needsRenderer(paint))
        {
            PaintParams params = splitPaint(paint);
            renderer.drawArc(this, params.getStrokePaint(), params.getFillPaint(), params.getPaintState(), x1, y1, x2, y2);
        }
        else
        {
            addLine(paint, x1, y1, x2, y2);
        }

    }

    @Override
    public void drawLines(GraphicsState2 paint, PointF2[] points)
    {
        // Builds an open polyline from the points and strokes it, so the renderer check in
        // strokePath also applies here.
        PathBuilder path = new PathBuilder();
        path.addPolyline(points);
        strokePath(paint, path);
    }

    @Override
    public void strokePath(GraphicsState2 paint, PathBuilder shape)
    {
        if (needsRenderer(paint))
        {
            PaintParams params = splitPaint(paint);
            renderer.drawPath(this, params.getStrokePaint(), params.getFillPaint(), params.getPaintState(), shape);
        }
        else
        {
            addShape(paint, null, shape);
        }

    }

    public void strokeArc(GraphicsState2 paint, RectangleF2 rect, float startAngle, float sweepAngle)
    {
        // Delegates to drawPie, so the element is built by addArcStroked rather than addArc.
        drawPie(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(GraphicsState2 paint, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        addArcStroked(paint, null, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawPolygon(GraphicsState2 paint, PointF2[] points)
    {
        // Null or empty point arrays add nothing; the points are flattened to x, y pairs, so (1,2)
        // and (3,4) become [1, 2, 3, 4].
        if (points != null && points.length != 0)
        {
            float[] coords = new float[points.length * 2];

            for (int i = 0; i < points.length; ++i)
            {
                coords[i * 2] = points[i].getX();
                coords[i * 2 + 1] = points[i].getY();
            }

            // With no brush the fill mode is not used; addPolyline closes the figure, which makes
            // the outline a polygon.
            addPolyline(paint, null, coords, 0);
        }

    }

    @Override
    public void strokeRectangle(GraphicsState2 paint, Rectangle2 rect)
    {
        addRectangle(paint, null, (float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    @Override
    public void strokeRectangle(GraphicsState2 paint, int x, int y, int width, int height)
    {
        addRectangle(paint, null, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void strokeRectangle(GraphicsState2 paint, float x, float y, float width, float height)
    {
        addRectangle(paint, null, x, y, width, height);
    }

    @Override
    public void strokeRectangles(GraphicsState2 paint, RectangleF2[] rects)
    {
        RectangleF2[] rectArray = rects;
        int count = rects.length;

        for (int index = 0; index < count; ++index)
        {
            RectangleF2 rect = rectArray[index];
            strokeRectangle(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }

    }

    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, PointF2 point)
    {
        // Point-based text passes positive infinity for width and height, the same value the
        // styled rectangle overloads use for a zero dimension.
        drawText(text, font2, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, RectangleF2 layout)
    {
        // Unlike the styled overload, this one passes a zero width or height through unchanged.
        drawText(text, font2, brush, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), null);
    }

    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, PointF2 point, TextStyle style)
    {
        drawText(text, font2, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, style);
    }

    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, RectangleF2 layout, TextStyle style)
    {
        // A zero dimension becomes positive infinity, so a layout of width 0 and height 20 reaches
        // drawText as infinity by 20; negative values pass through.
        drawText(text, font2, brush,
                layout.getX(), layout.getY(), layout.getWidth() == 0.0F ? Float.POSITIVE_INFINITY : layout.getWidth(), layout.getHeight() == 0.0F ? Float.POSITIVE_INFINITY : layout.getHeight(),
                style);
    }


    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, float x, float y)
    {
        drawText(text, font2, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }


    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, float x, float y, TextStyle style)
    {
        drawText(text, font2, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, style);
    }


    @Override
    public void drawString(String text, Font2 font2, Brush2 brush, Rectangle2 layout, TextStyle style)
    {
        // Converts the integer rectangle and reuses the styled RectangleF2 overload, so the same
        // zero-to-infinity rule applies.
        drawString(text, font2, brush,
                new RectangleF2((float)layout.getX(), (float)layout.getY(), (float)layout.getWidth(), (float)layout.getHeight()), style);
    }

    protected abstract void drawText(String text, Font2 font2, Brush2 brush, float x, float y, float width, float height, TextStyle style);

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect)
    {
        addEllipse(null, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float width, float height)
    {
        addEllipse(null, brush, x, y, width, height);
    }

    @Override
    public void fillPath(Brush2 brush, PathBuilder path)
    {
        addShape(null, brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        addArcStroked(null, brush, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points)
    {
        // Fills with fill mode 0.
        drawPolyline(brush, points, 0);
    }

    /**
     * Despite its name this fills: the points become a closed polyline with the brush and the
     * given fill mode as fill rule, and no stroke.
     */
    public void drawPolyline(Brush2 brush, PointF2[] points, int fillMode)
    {
        if (points != null && points.length != 0)
        {
            float[] coords = new float[points.length * 2];

            for (int i = 0; i < points.length; ++i)
            {
                coords[i * 2] = points[i].getX();
                coords[i * 2 + 1] = points[i].getY();
            }

            addPolyline(null, brush, coords, fillMode);
        }

    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect)
    {
        addRectangle(null, brush, (float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect)
    {
        addRectangle(null, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height)
    {
        addRectangle(null, brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height)
    {
        addRectangle(null, brush, x, y, width, height);
    }

    public void fillRectangles(Brush2 brush, RectangleF2[] rects)
    {
        RectangleF2[] rectArray = rects;
        int count = rects.length;

        for (int index = 0; index < count; ++index)
        {
            RectangleF2 rect = rectArray[index];
            fillRectangle(brush, rect);
        }

    }

    @Override
    public TextSize measureString(String text, Font2 font2)
    {
        // Every measureString overload is answered by the device alone, so setDevice must have
        // been called first.
        return device.createText(text, font2);
    }

    @Override
    public TextSize measureString(String text, Font2 font2, PointF2 origin, TextStyle style)
    {
        return device.drawFilledText(text, font2, origin, style);
    }


    @Override
    public TextSize measureString(String text, Font2 font2, TextSize layoutArea, TextStyle style)
    {
        return device.drawStyledText(text, font2, layoutArea, style);
    }


    @Override
    public TextSize measureString(String text, Font2 font2, int width, TextStyle style)
    {
        return device.drawNumberedText(text, font2, width, style);
    }


    @Override
    public void multiplyTransform(Matrix2 matrix)
    {
        multiplyTransform(matrix, 0);
    }

    /**
     * Only the translation entries (indices 4 and 5) go through scaleValue; the linear part is
     * used as given. The mode is passed on as the multiply order.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix, int mode)
    {
        float[] elements = matrix.getElements();
        Matrix2 scaled = new Matrix2(elements[0], elements[1], elements[2], elements[3], scaleValue(elements[4]), scaleValue(elements[5]));
        state.getTransform().multiply(scaled, mode);
    }


    @Override
    public void resetTransform()
    {
        if (savedState != null)
        {
            // A copy is installed so later in-place changes do not alter savedState and a second
            // reset still works.
            state.setTransform(savedState.copy());
        }

    }

    /**
     * The marker is ignored; restore simply undoes the most recent save(). The group save() added
     * stays in the tree with its elements.
     */
    @Override
    public void restore(GraphicsStateMarker state)
    {
        // Restoring more often than saving throws IllegalStateException and leaves the state
        // unchanged.
        if (stateStack.size() == 0 || savedContents.size() == 0)
        {
            throw new IllegalStateException();
        }
        else
        {
            this.state = (FunctionCallToken) stateStack.pop();
            currentContent = (GraphicsState) savedContents.pop();
        }
    }


    /**
     * Features and hints are accepted and ignored.
     */
    @Override
    public void setFeature(int feature, boolean enabled)
    {
    }


    @Override
    public void setHint(int hint, boolean enabled)
    {

    }


    @Override
    public void rotateTransform(float angle)
    {
        rotateTransform(angle, 0);
    }


    @Override
    public void rotateTransform(float angle, int order)
    {
        state.getTransform().rotate(angle, order);
    }


    /**
     * Adds a new group under the current one and makes it current, so later elements nest inside
     * it. Returns null; restore() does not use the marker.
     */
    @Override
    public GraphicsStateMarker save()
    {
        GraphicsState group = new GraphicsState();
        currentContent.addChild(group);
        savedContents.push(currentContent);
        currentContent = group;
        // The current state is pushed before being replaced by a copy, so changes after save()
        // touch only the copy and restore() brings back the untouched original.
        stateStack.push(state);
        state = state.copy();
        return null;
    }


    @Override
    public void scaleTransform(float scaleX, float scaleY)
    {
        state.getTransform().scale(scaleX, scaleY);
    }


    @Override
    public void scaleTransform(float scaleX, float scaleY, int order)
    {
        state.getTransform().scale(scaleX, scaleY, order);
    }


    @Override
    public void setClip(Rectangle2 rect)
    {
        // The rectangle becomes a rectangle path passed to drawPath with mode 0; what clipping
        // means is left to the subclass.
        PathBuilder path;
        (path = new PathBuilder()).addRectangle(rect);
        drawPath(path, 0);
    }


    @Override
    public void setClip(RectangleF2 rect)
    {
        PathBuilder path;
        (path = new PathBuilder()).addRectangle(rect);
        drawPath(path, 0);
    }


    public abstract void drawPath(PathBuilder pathBuilder, int mode);


    /**
     * Forwards to the subclass writeSegment; applySegment calls this with mode 0.
     */
    public void addSegment(SegmentQuery region, int mode)
    {
        writeSegment(region, mode);
    }


    @Override
    public void translateTransform(float dx, float dy)
    {
        translateTransform(dx, dy, 0);
    }


    @Override
    public void translateTransform(float dx, float dy, int order)
    {
        // Offsets are converted with scaleValue before translating, matching how drawing
        // coordinates are scaled.
        state.getTransform().translate(this.scaleValue(dx), this.scaleValue(dy), order);
    }


    @Override
    public void applySegment(SegmentQuery region)
    {
        addSegment(region, 0);
    }


    @Override
    public RectangleF2 getClipBounds()
    {
        // Bounds are computed by the device from the clip of the current state.
        return device.computeBounds(state.getClip());
    }


    @Override
    public float getDpiX()
    {
        return dpiX;
    }


    @Override
    public float getDpiY()
    {
        return dpiY;
    }


    @Override
    public int getLineJoin()
    {
        return lineJoin;
    }

    /**
     * Both branches store the value, so any integer is kept, including values other than 1, 2 and
     * 3.
     */
    public void setLineJoin(int value)
    {
        if (value == 2 || value == 3 || value == 1)
        {
            lineJoin = value;
        }
        else
        {
            lineJoin = value;
        }

    }


    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }


    @Override
    public void setRenderingMode(int mode)
    {
        state.setRenderingMode(mode);
    }


    @Override
    public int getFlatnessState()
    {
        return state.getFlatnessState();
    }

    public void setFlatnessState(int value)
    {
        state.setFlatnessState(value);
    }


    @Override
    public Matrix2 getTransform()
    {
        float[] elements = state.getTransform().getElements();
        // Undoes the scaling that setTransform applies to translations by dividing by
        // scaleValue(1); for example, if scaleValue(1) is 2, a stored offset of 20 is reported as
        // 10. A new matrix is returned, so callers cannot change the live transform through it.
        return new Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4] / scaleValue(1.0F), elements[5] / scaleValue(1.0F));
    }


    @Override
    public void setTransform(Matrix2 matrix)
    {
        float[] elements = matrix.getElements();
        // Replaces the transform rather than multiplying, scaling only the translation entries.
        state.setTransform(new Matrix2(elements[0], elements[1], elements[2], elements[3], scaleValue(elements[4]), scaleValue(elements[5])));
    }

    /**
     * Builds one closed-path element with a single arc figure: position and size are scaled,
     * angles are used as given. Stroke style comes from the paint at dpiX and fill from a copied
     * brush; either may be absent.
     */
    private void addArc(GraphicsState2 paint, Brush2 brush, float x, float y, float width, float height, float startAngle,
                        float sweepAngle)
    {
        PathElement element;
        (element = new PathElement()).setRenderTransform(state.getTransform().copy());
        PathFigure figure = new PathFigure();
        ArcShape arc = new ArcShape();
        arc.setTopLeft(new PointF2(scaleValue(x), scaleValue(y)));
        arc.setSize(new TextSize(scaleValue(width), scaleValue(height)));
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);
        figure.addSegment(arc);
        element.addFigure(figure);

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        if (brush != null)
        {
            element.setFill(resolveBrush(brush));
        }

        currentContent.addChild(element);
    }

    /**
     * Same as addArc except that, with a brush and strokeAdjust on, the scaled bounding rectangle
     * of the arc is also set on the element.
     */
    private void addArcStroked(GraphicsState2 paint, Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        PathElement element;
        (element = new PathElement()).setRenderTransform(state.getTransform().copy());
        PathFigure figure = new PathFigure();
        ArcShape arc = new ArcShape();
        arc.setTopLeft(new PointF2(scaleValue(x), scaleValue(y)));
        arc.setSize(new TextSize(scaleValue(width), scaleValue(height)));
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);
        figure.addSegment(arc);
        element.addFigure(figure);

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        if (brush != null)
        {
            element.setFill(resolveBrush(brush));
            if (strokeAdjust)
            {
                RectangleF2 transform = new RectangleF2(scaleValue(x), scaleValue(y), scaleValue(width), scaleValue(height));
                element.setTransform(transform);
            }
        }

        currentContent.addChild(element);
    }

    /**
     * The paint is used without a null check; the only caller has already read it in
     * needsRenderer.
     */
    private void addLine(GraphicsState2 paint, float x1, float y1, float x2, float y2)
    {
        // Line element with both end points scaled and a copy of the current transform, so later
        // transform changes do not move it.
        PathElement element = PathElement.createLine(new PointF2(scaleValue(x1), scaleValue(y1)), new PointF2(scaleValue(x2), scaleValue(y2)));
        element.setRenderTransform(state.getTransform().copy());
        element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        currentContent.addChild(element);
    }

    /**
     * Shared by draw and fill ellipse calls: exactly one of paint and brush is non-null from those
     * callers, and the scaled bounds double as the strokeAdjust box.
     */
    private void addEllipse(GraphicsState2 paint, Brush2 brush, float x, float y, float width, float height)
    {
        RectangleF2 bounds;
        PathElement element = PathElement.createEllipse(bounds = new RectangleF2(scaleValue(x), scaleValue(y), scaleValue(width), scaleValue(height)));
        element.setRenderTransform(state.getTransform().copy());

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        if (brush != null)
        {
            element.setFill(resolveBrush(brush));
            if (strokeAdjust)
            {
                element.setTransform(bounds);
            }
        }

        currentContent.addChild(element);
    }

    private void addRectangle(GraphicsState2 paint, Brush2 brush, float x, float y, float width, float height)
    {
        // A negative width adds nothing; zero width and any height, even negative, still add an
        // element.
        if (width < 0.0F) return;

        RectangleF2 bounds;
        PathElement element = PathElement.createRectangle(bounds = new RectangleF2(scaleValue(x), scaleValue(y), scaleValue(width), scaleValue(height)));
        element.setRenderTransform(state.getTransform().copy());

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        if (brush != null)
        {
            element.setFill(resolveBrush(brush));
            if (strokeAdjust)
            {
                element.setTransform(bounds);
            }
        }

        currentContent.addChild(element);
    }

    /**
     * The shape is converted by PathConverter with this canvas passed in; the strokeAdjust box
     * comes from the shape's bounds under an identity matrix and is scaled afterwards.
     */
    private void addShape(GraphicsState2 paint, Brush2 brush, PathBuilder shape)
    {
        PathElement element = PathConverter.convertShape(shape, this);
        element.setRenderTransform(state.getTransform().copy());

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        if (brush != null)
        {
            element.setFill(resolveBrush(brush));
            if (strokeAdjust)
            {
                RectangleF2 boundingBox = shape.getBounds(new Matrix2());
                element.setTransform(new RectangleF2(scaleValue(boundingBox.getX()), scaleValue(boundingBox.getY()),
                        scaleValue(boundingBox.getWidth()), scaleValue(boundingBox.getHeight())));
            }
        }

        currentContent.addChild(element);
    }

    /**
     * Needs at least one x, y pair. Coordinates are scaled in place, which overwrites the array;
     * both callers pass arrays they have just built.
     */
    private void addPolyline(GraphicsState2 paint, Brush2 brush, float[] coords, int fillMode)
    {
        if (coords != null && coords.length >= 2)
        {
            for (int i = 0; i < coords.length; ++i)
            {
                coords[i] = scaleValue(coords[i]);
            }

            PathElement element;
            (element = new PathElement()).setRenderTransform(state.getTransform().copy());

            if (paint != null)
            {
                element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
            }

            if (brush != null)
            {
                element.setFill(resolveBrush(brush));
                // The fill rule is set only with a brush, so stroked polygons keep the element's
                // default rule.
                element.setFillRule(fillMode);
            }

            PathFigure figure = new PathFigure();
            // The figure is always closed, for stroked polygons and filled ones alike.
            figure.setClosed(true);
            figure.addSegment(new PointPath(coords));
            element.addFigure(figure);
            currentContent.addChild(element);
        }

    }

    // Collects the curve points, padded with the neighbouring points that serve as spline control points.
    private void addCurve(GraphicsState2 paint, PointF2[] points, int offset, int segments, float tension, boolean closed)
    {
        // Room for the segments + 1 curve points plus one neighbouring point on each side, filled
        // from the end backwards.
        int position = (segments + 1) * 2 + 4;
        float[] coords = new float[(segments + 1) * 2 + 4];
        // Starts one past the last curve point; if that point exists it becomes the trailing
        // neighbour.
        int index = offset + (segments + 1);
        // When the curve reaches the last point there is no trailing neighbour, so the last point
        // is written twice.
        if (index == points.length)
        {
            coords[--position] = points[index - 1].getY();
            coords[--position] = points[index - 1].getX();
            --index;
        }

        // Copies points backwards until the array is full or the start of the input is passed.
        for (; position > 0 && index >= 0; index--)
        {
            coords[--position] = points[index].getY();
            coords[--position] = points[index].getX();
        }

        // With offset 0 the loop runs out of points, so the first point is duplicated as the
        // leading neighbour. Four points, offset 0, three segments give [p0, p0, p1, p2, p3, p3].
        if (position > 0)
        {
            coords[1] = points[0].getY();
            coords[0] = points[0].getX();
        }

        addBezierCurves(paint, coords, tension, closed);
    }

    // Turns the cardinal spline through the given points into cubic Bezier segments.
    protected void addBezierCurves(GraphicsState2 paint, float[] coords, float tension, boolean closed)
    {
        PathElement element;
        (element = new PathElement()).setRenderTransform(state.getTransform().copy());

        if (paint != null)
        {
            element.setPath(TextState.fromScaledStyle(paint, getDpiX()));
        }

        // The element is attached before its figure is filled in; later segments still appear
        // because the same figure object is shared.
        currentContent.addChild(element);
        PathFigure figure;
        (figure = new PathFigure()).setClosed(closed);
        element.addFigure(figure);
        float startX = coords[2];
        float startY = coords[3];
        // Dividing by 3 turns the cardinal tension into the Bezier control offset: each control
        // point sits tension/3 times the vector from the previous to the next point away from its
        // point.
        tension /= 3.0F;
        // First control point: with [p0, p0, p1, ...] and tension 0.5, it is p0 + (p1 - p0) / 6.
        float deltaX = (coords[4] - coords[0]) * tension;
        float deltaY = (coords[5] - coords[1]) * tension;
        float control1X = coords[2] + deltaX;
        float control1Y = coords[3] + deltaY;
        int index = 2;

        // One Bezier segment per step, ending four entries before the end, so an array of six
        // points gives three segments.
        for (int end = coords.length - 4; index < end; index += 2)
        {
            deltaX = coords[index + 4] - coords[index];
            deltaY = coords[index + 5] - coords[index + 1];
            // Second control point: the segment end minus tension times the vector from the
            // segment start to the point after the end.
            float control2X = coords[index + 2] - tension * deltaX;
            float control2Y = coords[index + 3] - tension * deltaY;
            Quad quad;
            (quad = new Quad()).setBottomLeft(new PointF2(scaleValue(startX), scaleValue(startY)));
            quad.setBottomRight(new PointF2(scaleValue(control1X), scaleValue(control1Y)));
            quad.setTopRight(new PointF2(scaleValue(control2X), scaleValue(control2Y)));
            quad.setTopLeft(new PointF2(scaleValue(coords[index + 2]), scaleValue(coords[index + 3])));
            figure.addSegment(new BezierSegment(quad));
            startX = coords[index + 2];
            startY = coords[index + 3];
            // The next segment's first control point mirrors this one across the shared end point,
            // keeping the joined curve smooth.
            control1X = coords[index + 2] + tension * deltaX;
            control1Y = coords[index + 3] + tension * deltaY;
        }

    }

    protected abstract void writeSegment(SegmentQuery segment, int mode);

    protected abstract void drawRectangleFloat(float x, float y, float width, float height, Canvas2 patternImage);

    /**
     * Converts a coordinate or length to content units; every position, size and translation
     * passes through it, but angles and matrix linear parts do not.
     */
    abstract float scaleValue(float value);

    /**
     * Reads both fields of the paint, so a null paint throws NullPointerException.
     */
    private boolean needsRenderer(GraphicsState2 paintState)
    {
        return paintState.getOpacity() == 255 || paintState.getLineJoin() == 255;
    }

    /**
     * Changes the caller's paint: the blend mode is set to 0 when opacity is 255 and the line join
     * to 0 when it is 255, before the copy is taken, so the copied state carries those resets.
     */
    private PaintParams splitPaint(GraphicsState2 paintState)
    {
        PaintParams params = new PaintParams();

        // Only the parts whose marker is 255 are put into the params; the other part keeps
        // whatever default PaintParams has.
        if (paintState.getOpacity() == 255)
        {
            params.setStrokePaint(paintState.getStrokePaint());
            paintState.setBlendMode(0);
        }

        if (paintState.getLineJoin() == 255)
        {
            params.setFillPaint(paintState.getFillPaint());
            paintState.setLineJoin(0);
        }

        params.setPaintState((GraphicsState2)paintState.copy());
        return params;
    }

    /**
     * Stores a copy rather than the caller's brush; GradientPaintFont copies also get their alpha
     * set from the flatness field, 1 by default.
     */
    protected Brush2 resolveBrush(Brush2 brush)
    {
        Brush2 copy = (Brush2) brush.copy();
        if (brush instanceof GradientPaintFont)
        {
            ((GradientPaintFont)copy).setAlpha(flatness);
        }
        return copy;
    }

    /**
     * Returns the clip path given to the constructor, or the one it created when none was given.
     */
    @Override
    public StreamWriter2 getClipPath()
    {
        return clipPath;
    }
}
