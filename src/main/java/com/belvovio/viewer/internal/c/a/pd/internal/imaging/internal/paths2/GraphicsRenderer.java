/*
 * Draws a tree of content nodes (text, vector paths, raster images, nested canvases) onto a
 * RecordingGraphics by walking it as a visitor. Entering a styled node may push a saved transform
 * and clip onto two stacks and apply the node's own, and leaving it pops them, so visit and leave
 * calls must come in matched pairs. Path nodes collect their figures and segments into one shared
 * builder between visit and leave, then fill and stroke the result. Brushes and decoded images are
 * freed at once, or queued while the graphics is inside an update block and freed once that block
 * is closed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FontStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GraphicsPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.NamedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor that renders one node tree per render call; the graphics, resource scope and stacks are
 * instance state, so one instance serves one render at a time.
 */
class GraphicsRenderer extends GraphicsVisitor {
    
    /**
     * One shared string format passed to every text draw and text outline.
     */
    private final static StringFormat2 DEFAULT_STATE = new StringFormat2();

    /**
     * Accumulates the path of the GraphicsPath2 currently being visited; it is begun in visit, fed
     * by figure and segment visits, and read in leave.
     */
    private final PathShapeBuilder paintState = new PathShapeBuilder();

    /**
     * Copies of the graphics transform saved by pushState, restored by popState in reverse order.
     */
    private final StateStack transformStack = new StateStack();
    
    /**
     * Copies of the graphics clip (or null when there was none) saved by pushState before it
     * narrows the clip.
     */
    private final StateStack clipStack = new StateStack();

    /**
     * Target set by render and used by every visit method.
     */
    private RecordingGraphics graphics;
    
    /**
     * Created fresh for each render call and disposed when that call ends, even on failure.
     */
    private ImageDataCache resourceScope;

    /**
     * Brushes and images that could not be disposed because the graphics was inside an update
     * block; disposePending frees them.
     */
    private final List<Disposable> pendingDisposables = new ArrayList<Disposable>();
    
    /**
     * Builds the base matrix for a placed render: keeps the linear part of the current transform,
     * converts its translation to the current page unit, then appends a translation by (dx, dy)
     * converted the same way.
     */
    private static Matrix2 createTransform(RecordingGraphics graphics, float dx, float dy) {
        final Matrix2 transform = graphics.getTransform();

        PointF2 origin = scaleByPageUnit(new PointF2(transform.getM31(), transform.getM32()), graphics);
        float[] elements = transform.getElements();

        Matrix2 result = new Matrix2(elements[0], elements[1], elements[2], elements[3], origin.getX(), origin.getY());
        PointF2 offset = scaleByPageUnit(new PointF2(dx, dy), graphics);
        result.translate(offset.getX(), offset.getY(), 0);

        return result;
    }
    
    /**
     * Converts a point from the graphics page unit and multiplies by the page scale; the argument
     * is modified in place, so callers pass a fresh point.
     */
    private static PointF2 scaleByPageUnit(PointF2 point, RecordingGraphics graphics) {
        int pageUnit = graphics.getPageUnit();

        switch (pageUnit) {
            // These two unit values need no conversion, only the page-scale step below.
            case 0:
            case 3:
                break;
            case 1:
                // When both resolutions are at least 300 a fixed 100 is used instead of the device
                // resolution.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    point.setX((float)MathUtil.scaleByDpi(point.getX(), 100.0));
                    point.setY((float)MathUtil.scaleByDpi(point.getY(), 100.0));
                } else {
                    point.setX((float)MathUtil.scaleByDpi(point.getX(), graphics.getDpiX()));
                    point.setY((float)MathUtil.scaleByDpi(point.getY(), graphics.getDpiY()));
                }

                break;
            case 2:
                point.setX((float)MathUtil.scaleByDpi(point.getX(), graphics.getDpiX()));
                point.setY((float)MathUtil.scaleByDpi(point.getY(), graphics.getDpiY()));
                break;
            case 4:
                point.setX((float) MathUtil.inchesToPoints(point.getX()));
                point.setY((float) MathUtil.inchesToPoints(point.getY()));

                break;
            case 5:
                point.setX((float)MathUtil.scaleByDpi(point.getX(), 300.0));
                point.setY((float)MathUtil.scaleByDpi(point.getY(), 300.0));

                break;
            case 6:
                point.setX((float) MathUtil.millimetresToPoints(point.getX()));
                point.setY((float) MathUtil.millimetresToPoints(point.getY()));
                break;
            default:
                // Any unit outside 0 to 6 is rejected rather than passed through unscaled.
                throw new InvalidOperationException("Unknown graphics unit.");
        }
        
        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    /**
     * Inverse of scaleByPageUnit, found by dividing by the image of (1, 1); for example if (1, 1)
     * maps to (2, 2), the point (10, 6) becomes (5, 3).
     */
    private static PointF2 unscaleByPageUnit(PointF2 point, RecordingGraphics graphics) {
        PointF2 unit = scaleByPageUnit(new PointF2(1, 1), graphics);
        return new PointF2(point.getX() / unit.getX(), point.getY() / unit.getY());
    }
    
    /**
     * Renders the node with the page unit forced to 3 and the page scale to 1, so every coordinate
     * the visitors send is used unconverted; the caller's unit and scale are put back at the end.
     */
    public void render(ContentNode node, RecordingGraphics graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        final int pageUnit = graphics.getPageUnit();
        graphics.setPageUnit(3);

        final float pageScale = graphics.getPageScale();
        graphics.setPageScale(1);
        
        this.graphics = graphics;
        // Visitors and pushState read and multiply the transform, so a missing one is replaced by
        // an identity matrix.
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }

        this.resourceScope = new ImageDataCache();
        
        try {
            // The font cache is released before and after, so fonts are loaded fresh for this
            // render and not kept after it.
            FontCacheManager.releaseInstance();

            try {
                FontCacheManager.getInstance().loadFonts(true);
                // A hidden root draws nothing, but the cleanup below still runs.
                if (node.isVisible()) {
                    node.accept(this);
                }
            } finally {
                // Closing and reopening an open update block flushes what was drawn so far, which
                // lets the queued brushes and images be disposed right after.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }

                disposePending();
                FontCacheManager.releaseInstance();
            }
        } finally {
            this.resourceScope.dispose();
        }

        graphics.setPageScale(pageScale);
        graphics.setPageUnit(pageUnit);
    }

    /**
     * Frees every resource queued while an update block was open and empties the queue, so none is
     * freed twice.
     */
    private void disposePending() {
        for (Disposable disposable : pendingDisposables) {
            disposable.dispose();
        }

        pendingDisposables.clear();
    }

    /**
     * Renders the node at offset (x, y) scaled by scale inside its own update block and returns
     * size converted back from the page unit and multiplied by scale; for example with a unit
     * needing no conversion, page scale 1 and scale 2, a size of 100 by 50 gives 200 by 100.
     */
    public SizeF2 transformPoint(ContentNode node, SizeF2 size, RecordingGraphics graphics, float x, float y, float scale) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        boolean inBeginUpdateCall = graphics.isInBeginUpdateCall();

        // An update block already open is closed first and its queued resources freed, then
        // reopened in the finally block, so the caller's block state is the same on return.
        if (inBeginUpdateCall) {
            graphics.endUpdate();
            disposePending();
        }

        graphics.beginUpdate();

        try {
            if (graphics.getTransform() == null) {
                graphics.setTransform(new Matrix2());
            }

            // The offset is converted before render switches the page unit, so x and y are read in
            // the caller's unit.
            final Matrix2 matrix = createTransform(graphics, x, y);
            matrix.scale(scale, scale, 0);

            Matrix2 transform = graphics.getTransform();
            graphics.setTransform(matrix);
            render(node, graphics);
            // The caller's transform is restored before measuring; the page unit has been restored
            // by render, so the size is unscaled in the caller's unit.
            graphics.setTransform(transform);

            PointF2 point = unscaleByPageUnit(size.toPointF(), graphics);
            return new SizeF2(point.getX() * scale, point.getY() * scale);
        } finally {
            graphics.endUpdate();
            disposePending();

            if (inBeginUpdateCall) {
                graphics.beginUpdate();
            }
        }
    }

    /**
     * Renders the node stretched so that size fills width by height at (x, y) and returns the
     * smaller of the two axis factors; unlike transformPoint it does not open or close an update
     * block.
     */
    public float computeFitScale(ContentNode node, SizeF2 size, RecordingGraphics graphics, float x, float y, float width, float height) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        if (graphics.getTransform() == null) {
            graphics.setTransform(new Matrix2());
        }

        final Matrix2 matrix = createTransform(graphics, x, y);
        PointF2 point = scaleByPageUnit(new PointF2(width, height), graphics);
        
        // For example width 200 and height 100 against a size of 100 by 100, with no unit
        // conversion and page scale 1, give sx 2 and sy 1; the render uses both, the return value
        // is 1.
        float sx = point.getX() / size.getWidth() ;
        float sy = point.getY() / size.getHeight();
        
        float result = MathUtils.min(sx, sy);

        matrix.scale(sx, sy, 0);

        Matrix2 transform = graphics.getTransform();
        graphics.setTransform(matrix);
        render(node, graphics);
        graphics.setTransform(transform);

        return result;
    }
    
    @Override
    public void visit(TextElement2 text) {
        // Fonts smaller than 0.1 are skipped entirely, with no state pushed or popped.
        if (text.getFont().getSize() < 0.1f) {
            return;
        }

        pushState(text);
        PointF2 position = new PointF2(text.getLeft(), text.getTop());
        // Layer bit 1 requests a filled draw of the text with the element's fill converted to a
        // brush.
        if ((text.getLayer() & 1) == 1 && text.getFill() != null) {
            if (text.getFill().getType() != 0 ||
                    Color2.isEqual((((ClipRegion) text.getFill()).getColor()), Color2.EMPTY)) {
                Brush2 brush = BrushConverter.toBrush(text.getFill());

                float size = text.getFont().getSize();
                try {
                    PathNode font = new PathNode(text.getFont().getName(), size, 
                            FontStyles.keepFlagBits(text.getFont().getStyle()), 2);

                    // The draw position moves left by 0.168 times the font size, for example 1.68
                    // units for size 10; this changes position, so a stroke drawn below starts
                    // from the shifted point too.
                    position.setX(position.getX() - size * 0.168F);
                    graphics.drawString(text.getText(), font, brush, position.Clone(), DEFAULT_STATE);

                    Logger2.debug(StringUtils.format("DrawString, text=\"{0}\", input font=\"{1}\", input fontstyle=\"{3}\", input italic={5}, " +
                            "output font=\"{2}\", output fontstyle=\"{4}\", output italic={6}", 
                            new Object[]{
                            text.getText(), 
                            text.getFont().getName(), 
                            font.getName(), 
                            EnumUtil.formatName(TransformState.class, text.getFont().getStyle()), 
                            TransformState.toString(TransformState.class, font.getStyle()), 
                            Boolean.valueOf(text.getFont().isItalic()), 
                            Boolean.valueOf(font.getItalic())}));
                } finally {
                    // Inside an update block the brush is queued instead, to be disposed after the
                    // block is closed.
                    if (!graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    } else {
                        pendingDisposables.add(brush);
                    }
                }
            }
        }

        // Layer bit 2 requests an outline: the text is turned into a path figure and drawn with
        // the stroke pen, but only for a stroke wider than 0.0001.
        if ((text.getLayer() & 2) == 2 && 
                text.getText() != null &&
                text.getStroke() != null &&
                text.getStroke().getPaint() != null &&
                (text.getStroke().getPaint().getType() != 0 ||
                Color2.isEqual(((ClipRegion) text.getStroke().getPaint()).getColor(), Color2.EMPTY)) &&
                text.getStrokeWidth() > 0.0001F) {

            final GraphicsPathBuilder path = new GraphicsPathBuilder();
            PathNode font = new PathNode(text.getFont().getName(), text.getFont().getSize(), 
                    FontStyles.keepFlagBits(text.getFont().getStyle()), 2);

            final CompositeShape shape = new CompositeShape();
            
            // The outline rectangle is sized by measuring the text with the element's font.
            FloatSize textSize = text.getFont().measure(text.getText());
            SizeF2 size = new SizeF2(textSize.getWidth(), textSize.getHeight());

            shape.addShape(new NamedShape(text.getText(), new RectangleF2(position, size), font, DEFAULT_STATE));
            path.addFigure(shape);

            Pen pen = GeometryConverter.toPen(text.getStroke());
            graphics.drawPath(pen, path);
        }

        popState(text);
    }

    @Override
    public void visit(CanvasShape canvas) {
        // A canvas only scopes transform and clip for its children; its pop happens in leave.
        pushState(canvas);
    }

    @Override
    public void leave(CanvasShape canvas) {
        popState(canvas);
    }

    @Override
    public void visit(GraphicsPath2 path) {
        pushState(path);
        // Begins a new path in the shared builder; figures and segments visited next are added to
        // it until leave.
        paintState.beginPath(path);
    }

    @Override
    public void leave(GraphicsPath2 path) {
        // The path must be ended before it is read for drawing.
        paintState.endPath(path);

        if (path.getBrush() != null) {
            Brush2 brush = BrushConverter.toBrush(path.getBrush());
            try {
                // Fill is drawn before the pen so the outline is painted over it.
                graphics.fillPath(brush, paintState.getPath());
            } finally {
                if (brush != null) {
                    if (!graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    } else {
                        pendingDisposables.add(brush);
                    }
                }
            }
        }
        
        if (path.getPen() != null) {
            Pen pen = GeometryConverter.toPen(path.getPen());
            graphics.drawPath(pen, paintState.getPath());
        }

        // Popped last so the fill and stroke above use this path's transform and clip.
        popState(path);
    }

    @Override
    public void visit(PathFigure2 figure) {
        paintState.beginFigure(figure);
    }

    @Override
    public void leave(PathFigure2 figure) {
        paintState.endFigure(figure);
    }

    @Override
    public void visit(PolyLineSegment2 segment) {
        paintState.addSegment(segment);
    }

    @Override
    public void visit(BezierSegment2 segment) {
        paintState.addSegment(segment);
    }

    @Override
    public void visit(RasterImage2 rasterImage) {
        // On any runtime failure the node is drawn once more from a duplicate; a second failure
        // propagates.
        try {
            drawImageNode(rasterImage);
        } catch (RuntimeException ex) {
            drawImageNode(RasterImage2.duplicate(rasterImage));
        }
    }

    private void drawImageNode(RasterImage2 rasterImage) {
        final ImageDataOptions options = new ImageDataOptions();
        // Decodes the node's raw bytes into an image for the graphics; the image is closed or
        // queued in the finally block whatever happens.
        options.setDirty(true);
        
        FloatValue image = FloatValue.create(new MemoryStream2(rasterImage.getData()), 0L, options);
        try {
            final ImageFormatDetector colorTable = rasterImage.getColorTable();
            final ImageAttributes2 attributes = new ImageAttributes2();

            // A transparency range becomes a color key from its lower to its upper color.
            if (rasterImage.getTransparency() != null) {
                attributes.setColorKey(GeometryConverter.toColor(rasterImage.getTransparency().getFrom()),
                        GeometryConverter.toColor(rasterImage.getTransparency().getTo()));
            }

            final int unit = 2;
            RectangleF2 bounds = RectangleF2.to_RectangleF(image.getBounds());
            RectangleF2 target = GeometryConverter.toRectangleF(rasterImage.createRectangle());

            // Three corners, top-left, top-right and bottom-left, give the destination
            // parallelogram, the fourth corner being implied.
            PointF2[] points = new PointF2[] {
                target.getLocation(),
                new PointF2(target.getX() + target.getWidth(), target.getY()),
                new PointF2(target.getX(), target.getY() + target.getHeight())
            };

            // A non-empty color table maps the source bounds before drawing.
            if (!ImageFormatDetector.isEmpty(colorTable)) {
                bounds = GeometryConverter.toRectangleF(colorTable.apply(RectangleConverter.toDoubleRect(bounds)));
            }

            graphics.drawImage(image, points, bounds, unit, attributes);
        } finally {
            if (!graphics.isInBeginUpdateCall()) {
                image.close();
            } else {
                pendingDisposables.add(image);
            }
        }
    }

    /**
     * Applies the element's transform and clip, saving the previous ones first so popState can
     * restore them; the transform is applied before the clip, so the clip region is mapped by the
     * combined transform.
     */
    private void pushState(Styleable element) {
        if (ContentChecks.hasRestriction(element)) {
            Matrix2 transform = graphics.getTransform();
            // A separate copy is saved because the live matrix is modified in place by
            // multiplyTransform.
            Matrix2 saved = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), transform.getM31(), transform.getM32());

            this.transformStack.push(saved);

            Matrix2 matrix = GeometryConverter.toMatrix(element.getTransform());
            graphics.multiplyTransform(matrix, 0);
        }

        if (ContentChecks.hasEntries(element)) {
            // The clip is deep-cloned because intersect below modifies the live clip in place;
            // null is pushed when there was no clip.
            this.clipStack.push(graphics.getClip() == null ? null : graphics.getClip().deepClone());
            PathUnionBuilder union = new PathUnionBuilder();
            element.getClipSource().apply(union);

            if (union.getCombinedRegion() != null && graphics.getTransform() != null) {
                union.getCombinedRegion().transform(graphics.getTransform());
            }

            // With no current clip the element's region becomes the clip; otherwise the clip
            // narrows to the intersection.
            if (graphics.getClip() == null) {
                graphics.setClip(union.getCombinedRegion());
            } else {
                graphics.getClip().intersect(union.getCombinedRegion());
            }
        }
    }

    /**
     * Undoes pushState in reverse order, clip then transform; the element must give the same
     * checks as on push, or the stacks go out of step.
     */
    private void popState(Styleable element) {
        if (ContentChecks.hasEntries(element)) {
            graphics.setClip((ImageSource)this.clipStack.pop());
        }

        if (ContentChecks.hasRestriction(element)) {
            graphics.setTransform((Matrix2)this.transformStack.pop());
        }
    }
    
}
