/*
 * Walks a tree of content nodes as a visitor and replays each node onto a RecordingGraphics
 * target. Text is drawn as a string, outlined as a path, or both. Path geometry is collected by a
 * PathShapeBuilder between visit and leave, then filled and stroked on leave. Raster images are
 * decoded and drawn into a three-point parallelogram. Shapes with a transform or clip push the
 * current graphics transform or clip onto stacks on entry and pop them on exit, so visit and leave
 * calls must pair up in nesting order. transformPoint and computeScale build a page transform,
 * render through renderNode, then restore the caller's transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PathShapeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PathUnionBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.BrushDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.FontStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fills.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BrushBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.NamedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class GraphicsRenderer extends GraphicsVisitor {
    /**
     * Shared StringFormat2 created once in the static initializer and passed to every drawString
     * call and NamedShape.
     */
    private static final StringFormat2 defaultPaint;

    /**
     * Drawing target whose page unit, page scale, transform and clip are changed during rendering
     * and put back afterwards.
     */
    private final RecordingGraphics graphics;
    /**
     * Copies of the graphics transform saved by pushState and restored by popState; last in, first
     * out, matching node nesting.
     */
    private final ArrayStack<Matrix2> transformStates;
    /**
     * Saved clips; a null entry records that no clip was set, so popState restores the no-clip
     * state.
     */
    private final ArrayStack<ImageSource> clipStates;
    /**
     * Collects figures and segments between visit and leave of a GraphicsPath2;
     * leave(GraphicsPath2) reads its finished path.
     */
    private final PathShapeBuilder paintState;
    /**
     * Brushes and decoded images created during a pass; they are disposed and cleared only at the
     * end of renderNode.
     */
    private final ItemList<Disposable> disposables;

    /**
     * Rejects a null target and gives it a new Matrix2 when it has no transform, so the later
     * getTransform calls in buildPageTransform and pushState get a matrix.
     */
    public GraphicsRenderer(RecordingGraphics graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("Specified com.aspose.imaging.Graphics instance is null.");
        }

        this.graphics = graphics;
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }

        transformStates = new ArrayStack<Matrix2>();
        clipStates = new ArrayStack<ImageSource>();
        paintState = new PathShapeBuilder();
        disposables = new ItemList<Disposable>();
    }

    /**
     * Sets page unit 3 and scale 1 for the pass and renders inside a beginUpdate/endUpdate pair.
     * It restores the caller's unit and scale in the outer finally, even if visiting throws. The
     * font cache is released before and after, so each pass loads fonts into a new instance. An
     * invisible root draws nothing, but setup and cleanup still run.
     */
    public final void renderNode(ContentNode node) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }

        // Captured before being overridden, so the finally block can restore them.
        int unit = graphics.getPageUnit();
        float scale = graphics.getPageScale();
        graphics.setPageUnit(3);
        graphics.setPageScale(1.0f);
        graphics.beginUpdate();
        try {
            // This cache lives only for one pass and is disposed in the finally block, even on
            // failure.
            ImageDataCache imageDataCache = new ImageDataCache();
            try {
                FontCacheManager.releaseInstance();
                try {
                    FontCacheManager.getInstance().loadFonts(true);
                    if (node.isVisible()) {
                        node.accept(this);
                    }
                } finally {
                    // If an update is still open, pending work is flushed by ending it, and a new
                    // begin is opened for the outer finally's endUpdate to close.
                    if (graphics.isInBeginUpdateCall()) {
                        graphics.endUpdate();
                        graphics.beginUpdate();
                    }
                    FontCacheManager.releaseInstance();
                }
            } finally {
                imageDataCache.dispose();
            }
        } finally {
            // The update is closed before the collected objects are disposed.
            graphics.endUpdate();

            {
                // Disposes every brush and image added during the pass, after the draw calls have
                // been flushed by endUpdate.
                Iterator<Disposable> tempEnumerator_title = disposables.iterator();
                try {
                    while (tempEnumerator_title.hasNext()) {
                        Disposable title = tempEnumerator_title.next();
                        title.dispose();
                    }
                } finally {
                    // The iterator itself is disposed if it implements Disposable.
                    if (TypeHelper.isInstance(tempEnumerator_title, Disposable.class)) {
                        ((Disposable) tempEnumerator_title).dispose();
                    }
                }
            }

            // Clearing stops a later renderNode call from disposing these objects a second time.
            disposables.clear();

            // Restored only after rendering, so code after renderNode sees the caller's unit and
            // scale again.
            graphics.setPageScale(scale);
            graphics.setPageUnit(unit);
        }
    }

    /**
     * Renders the node under a zoomed page transform, then converts the given point out of
     * graphics units. inverseUnitScale divides by the converted size of one unit, and the result
     * is multiplied by zoom. For example, if one unit converts to 2 on x, x = 10 becomes 5, and
     * zoom 2 gives 10. The caller's unit is back in place by then, so the conversion uses it.
     */
    public final SizeF2 transformPoint(ContentNode node, SizeF2 point, float horizontalResolution,
                                          float verticalResolution, float zoom) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }

        // Zero or negative zoom is rejected before any rendering.
        if (zoom <= 0) {
            throw new ArgumentOutOfRangeException("Specified scale is out of range.");
        }

        Matrix2 transform = buildPageTransform(graphics, horizontalResolution, verticalResolution);
        transform.scale(zoom, zoom, 0);

        // apply transform
        Matrix2 oldTransform = graphics.getTransform();
        graphics.setTransform(transform);

        // render content
        renderNode(node);

        // restore a source transformation
        graphics.setTransform(oldTransform);

        // convertUnits writes into the point it receives, so a clone is passed.
        PointF2 unt = inverseUnitScale(point.toPointF().Clone(), graphics);
        unt = unt.Clone();

        // apply scale
        unt.setX(unt.getX() * zoom);
        unt.setY(unt.getY() * zoom);

        return new SizeF2(unt.getX(), unt.getY());
    }

    /**
     * Finds the uniform scale at which the content fits the pixel area. The pixel size is
     * converted to graphics units and divided by the inch size on each axis, and the smaller ratio
     * wins. The content is then rendered at that scale and the scale is returned.
     */
    public final float computeScale(ContentNode node, SizeF2 sizeInInches, float horizontalResolution,
                                     float verticalResolution, float widthInPixels, float heightInPixels) {
        if (node == null) {
            throw new ArgumentNullException("Specified node is null.");
        }


        // Zero or negative pixel sizes are rejected with the offending value in the message.
        if (widthInPixels <= 0) {
            throw new ArgumentOutOfRangeException(StringUtils.format("Specified width is out of range ({0}).", widthInPixels));
        }


        if (heightInPixels <= 0) {
            throw new ArgumentOutOfRangeException(StringUtils.format("Specified height is out of range ({0}).", heightInPixels));
        }


        Matrix2 transform = buildPageTransform(graphics, horizontalResolution, verticalResolution);

        PointF2 oldDimension = convertUnits(new PointF2(widthInPixels, heightInPixels), graphics);

        // Example: converted 800x600 with a 8x4 inch size gives 100 and 150, so the scale is 100
        // and the width limits the fit.
        float scale = MathUtils.min(oldDimension.getX() / sizeInInches.getWidth(), oldDimension.getY() / sizeInInches.getHeight());
        transform.scale(scale, scale, 0);

        // apply transform
        Matrix2 oldTransform = graphics.getTransform();
        graphics.setTransform(transform);

        // render content
        renderNode(node);

        // restore a source transformation
        graphics.setTransform(oldTransform);
        // The scale is returned after the node has already been rendered with it.
        return scale;
    }

    /**
     * Tiny fonts are skipped. The shape's transform and clip are applied around the drawing. Layer
     * bit 1 draws the filled string, and bit 2 strokes the glyph outline as a path.
     */
    @Override
    public void visit(TextElement2 text) {
        // Returns before pushState, so no matching popState is needed.
        if (text.getFont().getSize() < 0.1f) return;

        pushState(text);

        PointF2 location = new PointF2(text.getLeft(), text.getTop());

        /*brush*/
        if ((text.getLayer() & 1) == 1) {
            // A fill of type 0 is read as a ClipRegion and drawn only when its color equals
            // Color2.DEFAULT_COLOR; a fill of any other type is always drawn.
            if (text.getFill() != null &&
                    (text.getFill().getType() != 0 ||
                            Color2.isSameColor(((ClipRegion) text.getFill()).getColor(),
                                    Color2.DEFAULT_COLOR))) {
                Brush2 brush = createBrush(text.getFill());
                Font2 font = new Font2(
                        text.getFont().getFamily(),
                        text.getFont().getSize(),
                        FontStyleConverter.keepFlagBits(text
                                .getFont().getStyle()), 2);
                // Moves the origin left by 0.168 times the font size; size 10 shifts it by 1.68.
                // The changed location is also used by the stroke branch below.
                location.setX(location.getX() - text.getFont().getSize() * 0.168f);

                graphics.drawString(text.getText(), font, brush, location.Clone(), defaultPaint);

                // The brush is released at the end of renderNode rather than here.
                disposables.addItem(brush);
            }
        }
        /*pen*/
        if ((text.getLayer() & 2) == 2) {
            // Stroking needs text, a stroke with a brush (same type and color rule as the fill),
            // and a width above 0.0001.
            if (text.getText() != null && text.getStroke() != null && text.getStroke().getBrush() != null &&
                    (text.getStroke().getBrush().getType() != 0 ||
                            Color2.isSameColor(((ClipRegion) text.getStroke().getBrush()).getColor(),
                                    Color2.DEFAULT_COLOR)) &&
                    text.getStrokeWidth() > 0.0001f
            ) {
                GraphicsPath path = new GraphicsPath();

                Font2 font = new Font2(
                        text.getFont().getFamily(),
                        text.getFont().getSize(),
                        FontStyleConverter.keepFlagBits(text
                                .getFont().getStyle()), 2);

                // convert string to vector paths
                CompositeShape shapes = new CompositeShape();

                // string graphics bounds
                FloatSize size = text.getFont().measureText(text.getText());
                // The measured text size becomes the layout rectangle of the shape added to the
                // path.
                SizeF2 textSize = new SizeF2(size.getWidth(), size.getHeight());

                // add string to graphics path
                shapes.addShape(new NamedShape(
                        text.getText(),
                        new RectangleF2(
                                location,
                                textSize
                        ),
                        font,
                        defaultPaint
                ));

                // add shape into graphics path
                path.addFigure(shapes);

                Pen pen = GeometryConverter.toPen(text.getStroke());
                graphics.drawPath(pen, path);
            }
        }

        popState(text);
    }

    @Override
    public void visit(CanvasShape shape) {
        // A canvas only applies its transform and clip; children visited before leave draw under
        // them.
        pushState(shape);
    }

    @Override
    public void leave(CanvasShape shape) {
        popState(shape);
    }

    @Override
    public void visit(GraphicsPath2 path) {
        // State is pushed before geometry is collected, so the filled and stroked path uses this
        // shape's transform and clip.
        pushState(path);
        paintState.visit(path);
    }

    @Override
    public void leave(GraphicsPath2 path) {
        // Finishes the builder path, fills it, then strokes it, so the outline is drawn over the
        // fill; state is popped last.
        paintState.leave(path);
        if (path.getBrush() != null) {
            Brush2 brush = createBrush(path.getBrush());
            graphics.fillPath(brush, paintState.getPath());
            disposables.addItem(brush);
        }

        if (path.getPen() != null) {
            Pen pen = GeometryConverter.toPen(path.getPen());
            graphics.drawPath(pen, paintState.getPath());
        }

        popState(path);
    }

    /**
     * Figures and segments are forwarded to the builder in visit order, and that order shapes the
     * resulting path.
     */
    @Override
    public void visit(PathFigure2 figure) {
        paintState.visit(figure);
    }

    @Override
    public void leave(PathFigure2 figure) {
        paintState.leave(figure);
    }

    @Override
    public void visit(PolyLineSegment2 segment) {
        paintState.visit(segment);
    }

    @Override
    public void visit(BezierSegment2 segment) {
        paintState.visit(segment);
    }

    @Override
    public void visit(RasterImage2 image) {
        // If drawing throws a RuntimeException, it retries once with a duplicate of the image; a
        // second failure propagates.
        try {
            drawImage(image);
        } catch (RuntimeException ex) {
            drawImage(RasterImage2.duplicate(image));
        }
    }

    static {
        defaultPaint = new StringFormat2();
    }

    /**
     * Keeps the four linear elements of the current transform and converts its translation through
     * convertUnits. It then translates by the resolution values, also converted to graphics units.
     * A new matrix is returned and the graphics transform is not changed here.
     */
    private static Matrix2 buildPageTransform(RecordingGraphics graphics, float horizontalResolution,
                                                      float verticalResolution) {
        Matrix2 transform = graphics.getTransform();
        // M31/M32 are the translation terms, expressed in the current page unit and scale.
        PointF2 oldDpi = convertUnits(new PointF2(transform.getM31(), transform.getM32()), graphics);
        float[] otherElements = new float[4];

        float[] elements = transform.getElements();
        otherElements[0] = elements[0];
        otherElements[1] = elements[1];
        otherElements[2] = elements[2];
        otherElements[3] = elements[3];

        transform = new Matrix2(otherElements[0], otherElements[1], otherElements[2], otherElements[3], oldDpi.getX(), oldDpi.getY());

        PointF2 newDpi = convertUnits(new PointF2(horizontalResolution, verticalResolution), graphics);
        transform.translate(newDpi.getX(), newDpi.getY(), 0);
        return transform;
    }

    /**
     * Converts each coordinate with MathUtil according to the page unit, then multiplies by the
     * page scale. The passed point is modified, and a new point is returned. Units 0 and 3 get
     * only the scale applied, and unknown units throw. Example: unit 3 with scale 2 maps (5,7) to
     * (10,14).
     */
    private static PointF2 convertUnits(PointF2 point, RecordingGraphics graphics) {
        switch (graphics.getPageUnit()) {
            case 1:
                // Both DPIs must be 300 or more to use the fixed 100; at 300x200 the device DPIs
                // are used instead.
                if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300) {
                    point.setX((float) MathUtil.convertUnit(point.getX(), 100.0));
                    point.setY((float) MathUtil.convertUnit(point.getY(), 100.0));
                    break;
                } else {
                    point.setX((float) MathUtil.convertUnit(point.getX(), graphics.getDpiX()));
                    point.setY((float) MathUtil.convertUnit(point.getY(), graphics.getDpiY()));
                    break;
                }
            case 2:
                point.setX((float) MathUtil.convertUnit(point.getX(), graphics.getDpiX()));
                point.setY((float) MathUtil.convertUnit(point.getY(), graphics.getDpiY()));
                break;
            case 5:
                point.setX((float) MathUtil.convertUnit(point.getX(), 300.0));
                point.setY((float) MathUtil.convertUnit(point.getY(), 300.0));
                break;
            case 4:
                point.setX((float) MathUtil.convertInch(point.getX()));
                point.setY((float) MathUtil.convertInch(point.getY()));
                break;
            case 6:
                point.setX((float) MathUtil.convertMillimeter(point.getX()));
                point.setY((float) MathUtil.convertMillimeter(point.getY()));
                break;
            case 0:
            case 3:
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        // Page scale is applied after the unit conversion, in every non-throwing case.
        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    /**
     * Converting (1,1) gives the size of one unit on each axis, and dividing by it reverses
     * convertUnits for the current unit and scale.
     */
    private static PointF2 inverseUnitScale(PointF2 point, RecordingGraphics graphics) {
        PointF2 dpi = convertUnits(new PointF2(1.0f, 1.0f), graphics);
        return new PointF2(point.getX() / dpi.getX(), point.getY() / dpi.getY());
    }

    /**
     * The transform and clip checks are independent. The transform is saved as a six-element copy,
     * so multiplyTransform cannot alter the saved matrix. The clip is saved as a deep clone
     * because it is intersected in place.
     */
    private void pushState(Styleable shape) {
        if (ContentChecks.hasRestriction(shape)) {
            Matrix2 matrix = graphics.getTransform();
            float[] elements = new float[4];
            elements[0] = matrix.getM11();
            elements[1] = matrix.getM12();
            elements[2] = matrix.getM21();
            elements[3] = matrix.getM22();
            // save transformation state for restore after rendering object
            transformStates.push(new Matrix2(elements[0], elements[1], elements[2], elements[3], matrix.getM31(), matrix.getM32()));

            // apply new transformation
            Matrix2 transform = GeometryConverter.toMatrix(shape.getTransform());
            // Composes the shape's transform with the current one instead of replacing it, so
            // nested shapes accumulate transforms.
            graphics.multiplyTransform(transform, 0);
        }
        if (ContentChecks.hasEntries(shape)) {
            // save clip state for restore after rendering object
            clipStates.push(graphics.getClip() == null ? null : graphics.getClip().deepClone());

            PathUnionBuilder builder = new PathUnionBuilder();
            // The builder merges the shape's clip geometry into one combined region.
            shape.getClip().accept(builder);

            // apply new clip to current clipping
            if (graphics.getClip() == null) {
                graphics.setClip(builder.getCombinedRegion());
            } else {
                // Intersecting in place narrows the clip, which is why a deep clone was saved
                // above.
                graphics.getClip().intersect(builder.getCombinedRegion());
            }
        }
    }

    /**
     * Restores the clip and then the transform, the reverse of pushState. It tests the same
     * predicates, so the stacks stay balanced only if the shape gives the same answers at push and
     * pop.
     */
    private void popState(Styleable shape) {
        if (ContentChecks.hasEntries(shape)) {
            // restore old clip state
            graphics.setClip(clipStates.pop());
        }

        if (ContentChecks.hasRestriction(shape)) {
            // restore old transformation
            graphics.setTransform(transformStates.pop());
        }
    }

    /**
     * Decodes the image bytes through a memory stream, adds a color key when a transparency range
     * exists, and maps the source rectangle onto the destination rectangle. The decoded image is
     * kept alive until renderNode disposes it.
     */
    private void drawImage(RasterImage2 image) {
        ImageDataOptions options = new ImageDataOptions();
        options.setDirty(true);
        options.setBufferSizeHint(graphics.getImage().getBufferSizeHint());
        FloatValue img = FloatValue.load(new MemoryStream2(image.getData()), 0L, options);

        ImageFormatDetector mask = image.getColorTable();
        ImageAttributes2 attributes = null;
        if (image.getTransparency() != null) {
            attributes = new ImageAttributes2();
            attributes.setColorKey(
                    GeometryConverter.toColor(image.getTransparency().getLow()),
                    GeometryConverter.toColor(image.getTransparency().getHigh()));
        }

        int units = 2;
        RectangleF2 srcRect = RectangleF2.to_RectangleF(img.getBounds());
        RectangleF2 newRect = GeometryConverter.toRectangleF(image.createRectangle());
        PointF2[] transform = new PointF2[3];
        // Top-left, top-right and bottom-left points; a rectangle (10,20,100,50) gives (10,20),
        // (110,20) and (10,70).
        transform[0] = newRect.getLocation();
        transform[1] = new PointF2(newRect.getX() + newRect.getWidth(), newRect.getY());
        transform[2] = new PointF2(newRect.getX(), newRect.getY() + newRect.getHeight());

        if (!ImageFormatDetector.isEmpty(mask)) {
            // With a non-empty color table, the source rectangle is replaced in place by its
            // transformed bounds.
            GeometryConverter.toRectangleF(mask.transform(RectangleConverter.toDoubleRect(srcRect))).CloneTo(srcRect);
        }

        graphics.drawImage(img, transform, srcRect, units, attributes);
        disposables.addItem(img);
    }

    /**
     * Builds the brush from its definition; when the source is a PathShape, its transform is
     * copied onto the brush through BrushBase.
     */
    private static Brush2 createBrush(BrushDefinition source) {
        Brush2 result = BrushFactory.create(source);
        if (TypeHelper.isAssignable(source, PathShape.class)) {
            Matrix2 transform = GeometryConverter.toMatrix(((PathShape) source).getTransform());
            ((BrushBase) result).setTransform(transform);
        }
        return result;
    }
}
